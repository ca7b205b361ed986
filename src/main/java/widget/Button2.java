package widget;

import java.util.Arrays;

import app.texture.TextureRegion;
import button.AbstractButton;
import touch.CellSelectListener;
import touch.CellTouchListener;
import touch.TouchHandler;

/**
 * A textured button. Pressing dims it and shrinks it a little; update() eases the size change
 * over a few frames. A disabled button is drawn faded.
 */
public class Button2 extends AbstractButton {
    /** Drawn size while pressed, as a fraction of the full size. */
    private static final float PRESSED_SCALE = 0.95f;
    /** Size change per update while easing towards the pressed or released size. */
    private static final float PRESS_STEP = 0.01f;

    private final TextureRegion[] textures;
    private float scale = 1.0f;
    private float pressScale = 1.0f;
    private boolean mirrorable = true;
    private boolean clipped;
    private boolean horizontal;
    private boolean clickable = true;
    private boolean hapticFeedback;
    private float angle;
    private float cornerRadius;
    private float strokeWidth;
    private float spacing;
    private float radius;
    private TouchHandler stateHandler;
    private CellTouchListener touchListener;
    private CellSelectListener dragListener;

    public Button2(float centerX, float centerY, float width, float height, TextureRegion... textures) {
        super(centerX, centerY, width, height);
        this.textures = Arrays.copyOf(textures, textures.length);
    }

    /** The side mode names is length; the other side follows the first texture's aspect ratio. */
    public Button2(float centerX, float centerY, SizeMode mode, float length, TextureRegion... textures) {
        this(centerX, centerY, SizeMode.Companion.widthFor(mode, length, textures[0]), SizeMode.Companion.heightFor(mode, length, textures[0]), textures);
    }

    public float getX() {
        return getCenterX();
    }

    public float getY() {
        return getCenterY();
    }

    public void setX(float x) {
        setCenterX(x);
    }

    public void setY(float y) {
        setCenterY(y);
    }

    public TextureRegion[] getTextures() {
        return this.textures;
    }

    /** Numbers start at 1: getTexture(1) is the first region. */
    public TextureRegion getTexture(int num) {
        return this.textures[num - 1];
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScaleX() {
        return this.scale * this.pressScale;
    }

    public float getScaleY() {
        return this.scale * this.pressScale;
    }

    public float getDrawWidth() {
        return getWidth() * getScaleX();
    }

    public float getDrawHeight() {
        return getHeight() * getScaleY();
    }

    /** Colour factor: 1, or 0.8 while pressed. */
    public float getBrightness() {
        return isPressed() ? 0.8f : 1.0f;
    }

    /** Colour factor: 1, or 0.5 while disabled. */
    public float getFade() {
        return isEnabled() ? 1.0f : 0.5f;
    }

    /** Whether the button moves to its mirrored place under a right-to-left layout. */
    public boolean isMirrorable() {
        return this.mirrorable;
    }

    public boolean isClipped() {
        return this.clipped;
    }

    public boolean isHorizontal() {
        return this.horizontal;
    }

    public float getAngle() {
        return this.angle;
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setHapticFeedback(boolean hapticFeedback) {
        this.hapticFeedback = hapticFeedback;
    }

    /** The handler is given this button's touches after the button itself. */
    public void setOnStateChange(TouchHandler handler) {
        this.stateHandler = handler;
    }

    public void setOnTouch(CellTouchListener listener) {
        this.touchListener = listener;
    }

    /** Told of each click with action 0. */
    public void setOnDrag(CellSelectListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onClick(float x, float y) {
        return this.clickable && super.onClick(x, y);
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        boolean pressed = super.onTouchDown(x, y);
        if (pressed && this.touchListener != null) {
            this.touchListener.onPress();
        }
        if (this.stateHandler != null) {
            this.stateHandler.onTouchDown(x, y);
        }
        return pressed;
    }

    @Override
    public boolean onTouchMove(float x, float y) {
        boolean wasPressed = isPressed();
        boolean pressed = super.onTouchMove(x, y);
        if (wasPressed && !pressed && this.touchListener != null) {
            this.touchListener.onCancel();
        }
        if (this.stateHandler != null) {
            this.stateHandler.onTouchMove(x, y);
        }
        return pressed;
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        boolean clicked = super.onTouchUp(x, y);
        if (clicked) {
            if (this.touchListener != null) {
                this.touchListener.onRelease();
            }
            if (this.dragListener != null) {
                this.dragListener.onSelect(this, 0);
            }
        }
        if (this.stateHandler != null) {
            this.stateHandler.onTouchUp(x, y);
        }
        return clicked;
    }

    /** Eases the drawn size towards the pressed or released size, one step a frame. */
    public void update() {
        float target = isPressed() ? PRESSED_SCALE : 1.0f;
        if (this.pressScale > target) {
            this.pressScale = Math.max(target, this.pressScale - PRESS_STEP);
        } else if (this.pressScale < target) {
            this.pressScale = Math.min(target, this.pressScale + PRESS_STEP);
        }
    }

    /** Back to the released, full-size state. */
    public void reset() {
        setPressed(false);
        this.pressScale = 1.0f;
    }
}
