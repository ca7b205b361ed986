package app.game;

/** Told when the clear celebration has run its course, with the mode it ran in. */
public interface OnGameEndListener {
    void onGameEnd(GameEffect.EffectMode mode);
}
