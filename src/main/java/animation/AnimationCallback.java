/*
 * Receives frame-in and frame-out completions and animating-state changes from frame animations.
 */
package animation;

public interface AnimationCallback {
    public void onFrameInFinished();
    public void onFrameOutFinished();
    public void onAnimatingChanged(boolean isAnimating);
}
