/*
 * Frame-in and frame-out animation of a Button2 shape. It reuses FrameAnimation's state,
 * direction, frame count and easing, but moves the shape's centre instead of the inherited x and
 * y. The geometry getters read the shape's current centre and draw size. Touch events reach the
 * shape only while no run is in progress, and update advances the shape before any movement.
 * originX and originY are the centre the shape reaches when easing is 1.
 */
package animation;

import app.texture.TextureRegion;
import touch.CellSelectListener;
import touch.CellTouchListener;
import touch.TouchHandler;
import widget.Button2;

public final class ShapeFrameAnimation extends FrameAnimation implements TouchHandler {
    private final Button2 shape;
    private final float originX;
    private final float originY;

    public ShapeFrameAnimation(
            AnimationCallback animationCallback,
            int pivotX, int pivotY,
            float originX, float originY,
            float width, float height
    ) {
        // The inherited position fields are all 0 because update and the bounds getters are
        // overridden to work on the shape; the int pivots widen to float.
        super(animationCallback, pivotX, pivotY, 0.0f, 0.0f, 0.0f, 0.0f);
        // Built from the origin, width and height with an empty TextureRegion array.
        this.shape = new Button2(originX, originY, width, height, new TextureRegion[0]);
        this.originX = originX;
        this.originY = originY;
    }

    @Override
    public boolean isPressed() {
        return this.shape.isPressed();
    }

    @Override
    public float getCenterX() {
        return shape.getCenterX();
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        // Touch is refused while a run is active, checked through the synchronized isAnimating, so
        // a moving shape cannot be pressed. The same guard covers move, up and click.
        return !super.isAnimating() && this.shape.onTouchDown(x, y);
    }

    @Override
    public float getCenterY() {
        return shape.getCenterY();
    }

    public float getCornerRadius() {
        return shape.getCornerRadius();
    }

    public float getHeight() {
        return shape.getHeight();
    }

    public boolean isClipped() {
        return shape.isClipped();
    }

    /**
     * These edge getters use the fixed origin, not the shape's current centre. During a run they
     * give the rest bounds, while getX, getRight and the like give the moving bounds.
     */
    public float getLeft() {
        return getOriginX() - shape.getWidth() / 2;
    }

    public float getTop() {
        return getOriginY() - shape.getHeight() / 2;
    }

    public float getRight2() {
        return getOriginX() + shape.getWidth() / 2;
    }

    public float getBottom2() {
        return getOriginY() + shape.getHeight() / 2;
    }

    public float getOriginY() {
        return this.originY;
    }

    public float getOriginX() {
        return this.originX;
    }

    public float getStrokeWidth() {
        return shape.getStrokeWidth();
    }

    public float getSpacing() {
        return shape.getSpacing();
    }

    public boolean isHorizontal() {
        return shape.isHorizontal();
    }

    public float getAngle() {
        return shape.getAngle();
    }

    /**
     * These setters forward straight to the shape; this class keeps no copy, so values read back
     * come from the shape.
     */
    public void setRadius(float radius) {
        shape.setRadius(radius);
    }

    public void setCornerRadius(float cornerRadius) {
        shape.setCornerRadius(cornerRadius);
    }

    public void setStrokeWidth(float strokeWidth) {
        shape.setStrokeWidth(strokeWidth);
    }

    public void setClickable(boolean clickable) {
        shape.setClickable(clickable);
    }

    public void setHapticFeedback(boolean hapticFeedback) {
        shape.setHapticFeedback(hapticFeedback);
    }

    public void setOnStateChange(TouchHandler handler) {
        shape.setOnStateChange(handler);
    }

    public void setOnTouch(CellTouchListener listener) {
        shape.setOnTouch(listener);
    }

    public void setOnDrag(CellSelectListener listener) {
        shape.setOnDrag(listener);
    }

    /**
     * The overridden bounds use the shape's draw width and height around its current centre, so
     * they follow the shape as it moves.
     */
    @Override
    public float getHeightDelta() {
        return shape.getDrawHeight();
    }

    @Override
    public float getBottom() {
        return shape.getCenterY() + shape.getDrawHeight() / 2;
    }

    @Override
    public float getWidthDelta() {
        return shape.getDrawWidth();
    }

    @Override
    public float getX() {
        return shape.getCenterX() - shape.getDrawWidth() / 2;
    }

    @Override
    public float getRight() {
        return shape.getCenterX() + shape.getDrawWidth() / 2;
    }

    @Override
    public float getY() {
        return shape.getCenterY() - shape.getDrawHeight() / 2;
    }

    @Override
    public boolean onTouchMove(float x, float y) {
        return !super.isAnimating() && this.shape.onTouchMove(x, y);
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        return !super.isAnimating() && this.shape.onTouchUp(x, y);
    }

    /**
     * Back press skips the animating check and always reaches the shape.
     */
    @Override
    public boolean onBackPressed() {
        return this.shape.onBackPressed();
    }

    @Override
    public boolean onClick(float x, float y) {
        return !super.isAnimating() && this.shape.onClick(x, y);
    }

    @Override
    public synchronized void update() {
        // Runs on every call, idle or not, before the state check.
        shape.update();

        if (getState() == FrameState.NONE) {
            return;
        }

        float easing = 0.0F;
        // Uses the same progress and easing as the base update; the start methods coerce
        // frameCount to at least 1.
        float progress = (float) this.getFrameIndex() / (float) this.getFrameCount();

        switch (this.getState()) {
            case NONE: {
                easing = 0.0F;
                break;
            }
            case FRAME_IN: {
                easing = this.getInFunction().ease(progress);
                break;
            }
            case FRAME_OUT: {
                easing = 1.0F - this.getOutFunction().ease(progress);
                break;
            }
        }

        switch (this.getDirection()) {
            case LEFT_TOP: {
                // LEFT x and BOTTOM y use this form, starting at minus half the size so the far
                // edge sits at 0, and reaching the origin at easing 1. With width 200 and originX
                // 540, easing 0 gives -100, 0.5 gives 220 and 1 gives 540.
                shape.setCenterX(easing * (this.getOriginX() + shape.getWidth() / 2.0F) - shape.getWidth() / 2.0F);
                shape.setCenterY(this.getPivotY() + shape.getHeight() / 2.0F + (easing * (this.getOriginY() - this.getPivotY() - shape.getHeight() / 2.0F)));
                break;
            }
            case TOP: {
                shape.setCenterX(this.getOriginX());
                shape.setCenterY(this.getPivotY() + shape.getHeight() / 2.0F + (easing * (this.getOriginY() - this.getPivotY() - shape.getHeight() / 2.0F)));
                break;
            }
            case RIGHT_TOP: {
                // RIGHT x and TOP y start half the size past the pivot, which puts the near edge
                // on it. With pivotX 1080, width 200 and originX 540, easing 0 gives 1180, 0.5
                // gives 860 and 1 gives 540.
                shape.setCenterX(this.getPivotX() + shape.getWidth() / 2.0F + (easing * (this.getOriginX() - this.getPivotX() - shape.getWidth() / 2.0F)));
                shape.setCenterY(this.getPivotY() + shape.getHeight() / 2.0F + (easing * (this.getOriginY() - this.getPivotY() - shape.getHeight() / 2.0F)));
                break;
            }
            case RIGHT: {
                shape.setCenterX(this.getPivotX() + shape.getWidth() / 2.0F + (easing * (this.getOriginX() - this.getPivotX() - shape.getWidth() / 2.0F)));
                shape.setCenterY(this.getOriginY());
                break;
            }
            case RIGHT_BOTTOM: {
                shape.setCenterX(this.getPivotX() + shape.getWidth() / 2.0F + (easing * (this.getOriginX() - this.getPivotX() - shape.getWidth() / 2.0F)));
                shape.setCenterY(easing * (this.getOriginY() + shape.getHeight() / 2.0F) - shape.getHeight() / 2.0F);
                break;
            }
            case BOTTOM: {
                shape.setCenterX(this.getOriginX());
                shape.setCenterY(easing * (this.getOriginY() + shape.getHeight() / 2.0F) - shape.getHeight() / 2.0F);
                break;
            }
            case LEFT_BOTTOM: {
                shape.setCenterX(easing * (this.getOriginX() + shape.getWidth() / 2.0F) - shape.getWidth() / 2.0F);
                shape.setCenterY(easing * (this.getOriginY() + shape.getHeight() / 2.0F) - shape.getHeight() / 2.0F);
                break;
            }
            case LEFT: {
                shape.setCenterX(easing * (this.getOriginX() + shape.getWidth() / 2.0F) - shape.getWidth() / 2.0F);
                shape.setCenterY(this.getOriginY());
                break;
            }
            // Direction NONE snaps the shape to its origin and clears the state, so the end check
            // below finds NONE and fires no callback.
            case NONE: {
                shape.setCenterX(this.getOriginX());
                shape.setCenterY(this.getOriginY());
                this.setState(FrameState.NONE);
                break;
            }
        }
        this.setFrameIndex(this.getFrameIndex() + 1);
        // Ends on the update after progress reaches 1, as in the base class. A finished frame-in
        // sends only onFrameInFinished, and a finished frame-out sends onAnimatingChanged(false)
        // and then onFrameOutFinished.
        if (this.getFrameIndex() > this.getFrameCount()) {
            if (this.getState() == FrameState.FRAME_IN) {
                this.getCallback().onFrameInFinished();
            } else if (this.getState() == FrameState.FRAME_OUT) {
                this.getCallback().onAnimatingChanged(false);
                this.getCallback().onFrameOutFinished();
            }
            this.setState(FrameState.NONE);
        }
    }
}
