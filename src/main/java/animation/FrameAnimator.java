/*
 * Contract for frame-in and frame-out runs measured in frames, plus enable flags.
 */
package animation;

public interface FrameAnimator extends FrameAnimated {
    public void frameIn(int duration);
    public void frameOut(int duration);
    public boolean isFrameInEnabled();
    public boolean isFrameOutEnabled();
}
