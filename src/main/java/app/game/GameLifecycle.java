package app.game;

/** Told when the game clock pauses and resumes; the resume passes how long the pause lasted. */
public interface GameLifecycle {
    void onPause();

    void onResume(long pausedMillis);
}
