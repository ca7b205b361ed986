/*
 * Slides a rectangular frame into or out of its rest position over a fixed number of frames, along
 * one of eight directions. A start method records the direction, frame count and state. Each
 * update call then turns frameIndex / frameCount into an eased factor, places x and y from it and
 * advances the index. After the last frame it fires the callback and returns to NONE. The
 * rectangle's size stays fixed at endX - startX by endY - startY, and the edge and centre getters
 * derive from the current x and y.
 */
package animation;

import display.Display;
import app.random.RandomSource;

import kotlin.ranges.RangesKt;

public class FrameAnimation implements FrameAnimator {
    private final float pivotX, pivotY;

    private FrameState state;
    private FrameDirection direction;
    private int frameIndex, frameCount;
    private float x, y, endX, endY, startX, startY;
    private boolean frameInEnabled, frameOutEnabled;

    /**
     * Read from Display once at construction; with no setter, a run always uses the curves that
     * were current when this object was built.
     */
    private Easing inFunction = Display.Companion.getInEasing();
    private Easing outFunction = Display.Companion.getOutEasing();

    private final AnimationCallback animationCallback;

    /**
     * Arguments arrive in the order x, endY, endX, y. The x and y values become both the current
     * and the start position, and the size is fixed as endX - x by endY - y.
     */
    public FrameAnimation(
            AnimationCallback animationCallback,
            float pivotX, float pivotY,
            float x, float endY,
            float endX, float y
    ) {
        this.animationCallback = animationCallback;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.state = FrameState.NONE;
        this.direction = FrameDirection.NONE;
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
        this.endX = endX;
        this.endY = endY;
        this.frameInEnabled = true;
        this.frameOutEnabled = true;
    }

    /**
     * Size comes from end minus start, not from x and y, so the centre and far edges move with the
     * frame while its size stays the same.
     */
    public float getCenterX() {
        return x + (endX - startX) / 2;
    }

    public float getCenterY() {
        return y + (endY - startY) / 2;
    }

    public float getHeightDelta() {
        return endY - startY;
    }

    public float getWidthDelta() {
        return endX - startX;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRight() {
        return x + (endX - startX);
    }

    public float getBottom() {
        return y + (endY - startY);
    }

    public synchronized boolean isAnimating() {
        return getState() != FrameState.NONE;
    }

    public final float getPivotX() {
        return pivotX;
    }

    public final float getPivotY() {
        return pivotY;
    }

    public final AnimationCallback getCallback() {
        return animationCallback;
    }

    public final FrameState getState() {
        return state;
    }

    public final void setState(FrameState state) {
        this.state = state;
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    public final void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public final FrameDirection getDirection() {
        return direction;
    }

    public void setDirection(FrameDirection frameIoDirection) {
        direction = frameIoDirection;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final Easing getInFunction() {
        return inFunction;
    }

    public final Easing getOutFunction() {
        return outFunction;
    }

    /**
     * Reuses the direction from the last start, or NONE if none was set. The FrameDirection
     * overloads take the default frame count from the RandomSource instance instead.
     */
    @Override
    public void frameIn(int frameCount) {
        startFrameIn(direction, frameCount);
    }

    public void frameIn(FrameDirection frameIoDirection) {
        startFrameIn(frameIoDirection, RandomSource.Companion.getInstance().getDefaultFrames());
    }

    public synchronized void startFrameIn(FrameDirection frameIoDirection, int frameCount) {
        direction = frameIoDirection;
        frameIndex = 0;
        // Counts of 0 or below become 1, so a started run never divides by zero when computing
        // progress.
        this.frameCount = RangesKt.coerceAtLeast(frameCount, 1);
        // Only a frame-in start reports animating true, and only a finished frame-out reports
        // false; startFrameOut sends nothing.
        animationCallback.onAnimatingChanged(true);
        this.state = FrameState.FRAME_IN;
    }

    public void frameOut(FrameDirection frameIoDirection) {
        startFrameOut(frameIoDirection, RandomSource.Companion.getInstance().getDefaultFrames());
    }

    @Override
    public void frameOut(int frameCount) {
        startFrameOut(direction, frameCount);
    }

    public synchronized void startFrameOut(FrameDirection frameIoDirection, int frameCount) {
        direction = frameIoDirection;
        frameIndex = 0;
        this.frameCount = RangesKt.coerceAtLeast(frameCount, 1);
        this.state = FrameState.FRAME_OUT;
    }

    @Override
    public boolean isFrameOutEnabled() {
        return this.frameOutEnabled;
    }

    @Override
    public boolean isFrameInEnabled() {
        return this.frameInEnabled;
    }

    @Override
    public synchronized void update() {
        if (state == FrameState.NONE) return;

        // 1 places the frame at its start position, 0 fully outside along the direction
        float easing = 0.0f;
        // frameIndex runs from 0 to frameCount. With frameCount 3, progress is 0, 1/3, 2/3 and 1
        // over four updates, and the run ends on the fourth.
        float progress = frameIndex / (float) frameCount;

        switch (state) {
            case NONE:
                easing = 0.0f;
                break;
            case FRAME_IN:
                easing = inFunction.ease(progress);
                break;
            case FRAME_OUT:
                // A curve giving 0 at progress 0 and 1 at progress 1 makes this move the frame
                // from its start position to fully outside.
                easing = 1 - outFunction.ease(progress);
                break;
        }

        switch (direction) {
            case LEFT: {
                // LEFT-side x and BOTTOM-side y come in from minus the size, leaving the far edge
                // at 0. With startX 100 and endX 300, easing 0 gives -200, 0.5 gives -50 and 1
                // gives 100.
                x = easing * endX - (endX - startX);
                y = startY;
                break;
            }
            case LEFT_TOP: {
                x = easing * endX - (endX - startX);
                // RIGHT-side x and TOP-side y interpolate from the pivot straight to the start, so
                // the frame's x or y edge begins on the pivot.
                y = pivotY + easing * (startY - pivotY);
                break;
            }
            case TOP: {
                x = startX;
                y = pivotY + easing * (startY - pivotY);
                break;
            }
            case RIGHT_TOP: {
                x = pivotX + easing * (startX - pivotX);
                y = pivotY + easing * (startY - pivotY);
                break;
            }
            case RIGHT: {
                x = pivotX + easing * (startX - pivotX);
                y = startY;
                break;
            }
            case RIGHT_BOTTOM: {
                x = pivotX + easing * (startX - pivotX);
                y = easing * endY - (endY - startY);
                break;
            }
            case BOTTOM: {
                x = startX;
                y = easing * endY - (endY - startY);
                break;
            }
            case LEFT_BOTTOM: {
                x = easing * endX - (endX - startX);
                y = easing * endY - (endY - startY);
                break;
            }
            // Direction NONE snaps to the start position and clears the state, so the end check
            // below finds NONE and no finish callback fires.
            case NONE: {
                x = startX;
                y = startY;
                state = FrameState.NONE;
                break;
            }
        }

        frameIndex++;

        // Checked after the increment; the finish callbacks depend on the state, which is read
        // before it is reset to NONE.
        if (frameIndex > frameCount) {
            if (state == FrameState.FRAME_IN) {
                animationCallback.onFrameInFinished();
            } else if (state == FrameState.FRAME_OUT) {
                animationCallback.onAnimatingChanged(false);
                animationCallback.onFrameOutFinished();
            }

            state = FrameState.NONE;
        }
    }
}
