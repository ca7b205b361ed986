package animation;

/**
 * Something advanced once per drawn frame.
 */
public interface FrameAnimated {
    void update();
}
