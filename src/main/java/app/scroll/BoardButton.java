package app.scroll;

import android.content.Context;

import touch.TouchHandler;

/**
 * A tinted, pressable box given by its centre and size. Pressing dims it; a disabled box is drawn
 * faded.
 */
public class BoardButton extends FeatureFlags implements TouchHandler {
    private float x;
    private float y;
    private float width;
    private float height;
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
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getLeft() {
        return this.x - this.width / 2.0f;
    }

    public float getTop() {
        return this.y + this.height / 2.0f;
    }

    public float getRight() {
        return this.x + this.width / 2.0f;
    }

    public float getBottom() {
        return this.y - this.height / 2.0f;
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

    public void setShift(float shiftX, float shiftY) {
        this.shiftX = shiftX;
        this.shiftY = shiftY;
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
        return isVisible() && this.enabled && Math.abs(x - this.x) <= this.width / 2.0f && Math.abs(y - this.y) <= this.height / 2.0f;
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
