package button;

import touch.TouchHandler;

/**
 * A button of the GL toolkit: a centre and size, visibility, an enabled flag and the press state
 * the widget holding it drives.
 */
public abstract class AbstractButton implements TouchHandler {
    private float centerX;
    private float centerY;
    private float width;
    private float height;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean pressed;
    private boolean compact;

    protected AbstractButton(float centerX, float centerY, float width, float height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            setPressed(false);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            setPressed(false);
        }
    }

    @Override
    public boolean isPressed() {
        return this.pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /** A compact button is drawn with a narrower frame. */
    public boolean isCompact() {
        return this.compact;
    }

    /** Visible, enabled and (x, y) inside its unscaled bounds. */
    @Override
    public boolean onClick(float x, float y) {
        return this.visible && this.enabled
                && Math.abs(x - this.centerX) <= this.width / 2.0f
                && Math.abs(y - this.centerY) <= this.height / 2.0f;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        setPressed(onClick(x, y));
        return this.pressed;
    }

    /** Moving off the button gives the press up. */
    @Override
    public boolean onTouchMove(float x, float y) {
        if (this.pressed && !onClick(x, y)) {
            setPressed(false);
        }
        return this.pressed;
    }

    /** True when a press is released on the button: a click. */
    @Override
    public boolean onTouchUp(float x, float y) {
        boolean clicked = this.pressed && onClick(x, y);
        setPressed(false);
        return clicked;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
