package app.scroll;

import android.content.Context;

import animation.AnimationCallback;
import animation.FrameAnimation;
import animation.FrameDirection;
import touch.TouchHandler;

/**
 * A tinted, pressable box given by its centre and size. Pressing dims it; a disabled box is drawn
 * faded. It can slide in from or out to a side of the screen (frameIn/frameOut along the
 * direction set), one step per update; its position getters follow the slide.
 */
public class BoardButton extends FeatureFlags implements TouchHandler {
    private final FrameAnimation frame;
    private final float width;
    private final float height;
    private float scale = 1.0f;
    private boolean sliding;
    private boolean hidden;
    private float red = 1.0f;
    private float green = 1.0f;
    private float blue = 1.0f;
    private float alpha = 1.0f;
    private float shiftX;
    private float shiftY;
    private boolean pressed;
    private boolean enabled = true;

    /** The screen size is taken for the parts built on a screen's frame; the box is fixed. */
    public BoardButton(Context context, int screenWidth, int screenHeight, float x, float y, float width, float height) {
        super(context);
        this.width = width;
        this.height = height;
        this.frame = new FrameAnimation(new AnimationCallback() {
            @Override
            public void onFrameInFinished() {
            }

            @Override
            public void onFrameOutFinished() {
                hidden = true;
            }

            @Override
            public void onAnimatingChanged(boolean isAnimating) {
                sliding = isAnimating;
                if (isAnimating) {
                    hidden = false;
                }
            }
        }, screenWidth, screenHeight, x - width / 2.0f, y + height / 2.0f, x + width / 2.0f, y - height / 2.0f);
    }

    /** The centre, where the slide has it now. */
    public float getX() {
        return this.frame.getCenterX();
    }

    public float getY() {
        return this.frame.getCenterY();
    }

    /** The side the box slides in from and out to. */
    public void setDirection(FrameDirection direction) {
        this.frame.setDirection(direction);
    }

    public void frameIn(int frames) {
        this.frame.frameIn(frames);
    }

    public void frameOut(int frames) {
        this.frame.frameOut(frames);
        this.sliding = true;
    }

    /** Moves a running slide on by one frame. */
    @Override
    public void update() {
        this.frame.update();
        if (!this.frame.isAnimating()) {
            this.sliding = false;
        }
    }

    /** Sliding in or out. */
    public boolean isPaused() {
        return this.sliding;
    }

    /** Slid out and not yet slid in again. */
    public boolean isHidden() {
        return this.hidden;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** The drawn width: the width times the scale. */
    public float getSize() {
        return this.width * this.scale;
    }

    /** The drawn height: the height times the scale. */
    public float getUnitSize() {
        return this.height * this.scale;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getLeft() {
        return getX() - this.width / 2.0f;
    }

    public float getTop() {
        return getY() + this.height / 2.0f;
    }

    public float getRight() {
        return getX() + this.width / 2.0f;
    }

    public float getBottom() {
        return getY() - this.height / 2.0f;
    }

    public float getRed() {
        return this.red;
    }

    public float getGreen() {
        return this.green;
    }

    public float getBlue() {
        return this.blue;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** How far the content is moved, as a fraction of its travel. */
    public float getShiftX() {
        return this.shiftX;
    }

    public float getShiftY() {
        return this.shiftY;
    }

    /** Colour factor: 1, or 0.8 while pressed. */
    public float getBrightness() {
        return this.pressed ? 0.8f : 1.0f;
    }

    /** Colour factor: 1, or 0.5 while disabled. */
    public float getFade() {
        return this.enabled ? 1.0f : 0.5f;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            this.pressed = false;
        }
    }

    @Override
    public boolean isPressed() {
        return this.pressed;
    }

    /** Visible, enabled and (x, y) inside the box. */
    @Override
    public boolean onClick(float x, float y) {
        return isVisible() && this.enabled && Math.abs(x - getX()) <= this.width / 2.0f && Math.abs(y - getY()) <= this.height / 2.0f;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        this.pressed = onClick(x, y);
        return this.pressed;
    }

    @Override
    public boolean onTouchMove(float x, float y) {
        if (this.pressed && !onClick(x, y)) {
            this.pressed = false;
        }
        return this.pressed;
    }

    /** True when a press is released on the box: a click. */
    @Override
    public boolean onTouchUp(float x, float y) {
        boolean clicked = this.pressed && onClick(x, y);
        this.pressed = false;
        return clicked;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
