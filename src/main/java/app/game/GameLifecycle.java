package app.game;

/**
 * Told by the header clock when the game pauses and when it runs again; onTick gets the time
 * spent paused, so timers started before the pause can leave it out.
 */
public interface GameLifecycle {
    void onPause();

    void onTick(long elapsedTime);
}
