package app.game;

/** The restart the pause dialog asks for: the same puzzle from its givens. */
public interface GameEngineControl {
    void restart();
}
