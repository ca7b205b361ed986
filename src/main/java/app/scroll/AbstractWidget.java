/*
 * Keeps a list of buttons and a texture group for one GL widget, and runs touch down, move and up
 * through overridable checks (canPress, canDrag, canScroll, canRelease, containsPoint, onDrag), so
 * subclasses decide which touches it takes and when a touch becomes a drag. The only touch state
 * kept between calls is the pressed button: touch down sets it, and a drag or touch up clears it.
 * Texture load, unload and reset go straight to the texture group. Each update steps the Button2
 * children if children are managed, then the subclass's transition.
 */
package app.scroll;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.button.ActionButton;
import app.texture.BitmapResource;
import app.texture.TextureGroup;
import app.texture.TextureListener;
import button.AbstractButton;
import touch.CellSelectListener;
import touch.TouchHandler;
import widget.Button2;

/**
 * A GL part holding buttons and its own textures. It turns touches into drags and button presses:
 * a press goes to the first visible, enabled button under the finger, a drag past the threshold
 * gives the press up, and a release on the pressed button clicks it.
 */
public abstract class AbstractWidget extends FeatureFlags implements Iterable<AbstractButton>, TouchHandler, TextureListener {
    private final TextureGroup textures;
    /**
     * The copy-on-write list lets addChild run while update or a touch handler is iterating; each
     * of those loops sees the list as it was when the loop began.
     */
    private final List<AbstractButton> buttons = new CopyOnWriteArrayList<>();
    /**
     * The button the current touch went down on, or null if the touch hit no button or has become
     * a drag.
     */
    private AbstractButton pressedButton;
    private CellSelectListener partsClickListener;
    private boolean interactive = true;
    private boolean childrenManaged = true;

    protected AbstractWidget(Context context, BitmapResource... bitmapRes) {
        super(context);
        this.textures = new TextureGroup(bitmapRes);
    }

    @Override
    public Iterator<AbstractButton> iterator() {
        return this.buttons.iterator();
    }

    public void addChild(AbstractButton button) {
        this.buttons.add(button);
    }

    /** Whether update() also steps the buttons' press animation. */
    public void setChildrenManaged(boolean childrenManaged) {
        this.childrenManaged = childrenManaged;
    }

    /** Told of each button click, with action 0. */
    public void setOnPartsClickListener(CellSelectListener listener) {
        this.partsClickListener = listener;
    }

    @Override
    public void unload(GL10 gl) {
        this.textures.unload(gl);
    }

    @Override
    public void load(Context context, GL10 gl) {
        this.textures.load(context, gl);
    }

    @Override
    public void reset() {
        this.textures.reset();
    }

    /** The per-frame step screens call. */
    public void updateFrame() {
        update();
    }

    /** Advances the buttons' press animation and the widget's own transition. */
    @Override
    public void update() {
        for (AbstractButton button : this.buttons) {
            // Only Button2 children have a press animation stepped here; other button types are
            // skipped.
            if (this.childrenManaged && button instanceof Button2) {
                ((Button2) button).update();
            }
        }
        updateTransition();
    }

    public void updateTransition() {
    }

    @Override
    protected void draw(GL10 gl) {
        drawContents(gl);
    }

    protected void drawContents(GL10 gl) {
    }

    /** Whether a touch at (x, y) falls on the widget itself; the touch is then taken. */
    protected boolean containsPoint(float x, float y) {
        return true;
    }

    public boolean canPress(float x, float y) {
        return isVisible();
    }

    /** A widget that is not interactive takes no drags or scrolls; its buttons still click. */
    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean canDrag(float x, float y) {
        return isVisible() && interactive;
    }

    public boolean canScroll(float x, float y) {
        return isVisible() && interactive;
    }

    public boolean canRelease(float x, float y) {
        return isVisible();
    }

    public void onDragStart(float x, float y) {
    }

    public void onDragEnd() {
    }

    /** Returns true once the touch has become a drag. */
    public boolean onDrag(float x, float y) {
        return false;
    }

    public void onDragRelease(float x, float y) {
    }

    public boolean hitsButton(Button2 button, float x, float y) {
        return button.onClick(x, y);
    }

    public boolean hitsScrollButton(ActionButton button, float x, float y) {
        return button.onClick(x, y);
    }

    private boolean hits(AbstractButton button, float x, float y) {
        // Hidden or disabled buttons are never hit. A button disabled during a touch therefore
        // cannot be clicked on release.
        if (!button.isVisible() || !button.isEnabled()) {
            return false;
        }
        // An ActionButton goes to hitsScrollButton even if it is also a Button2, because this
        // check comes first.
        if (button instanceof ActionButton) {
            return hitsScrollButton((ActionButton) button, x, y);
        }
        if (button instanceof Button2) {
            return hitsButton((Button2) button, x, y);
        }
        return button.onClick(x, y);
    }

    protected void handleButton(AbstractButton button) {
        CellSelectListener listener = this.partsClickListener;
        if (listener != null) {
            // The action passed is always 0, whichever button was clicked.
            listener.onSelect(button, 0);
        }
    }

    @Override
    public boolean onClick(float x, float y) {
        // The base containsPoint always returns true, so by default any touch on a visible widget
        // counts.
        return canPress(x, y) && containsPoint(x, y);
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        if (!canPress(x, y)) {
            return false;
        }
        // The drag start is recorded on every accepted press, even one that lands on a button, so
        // a later drag can still take over from the press.
        onDragStart(x, y);
        this.pressedButton = null;
        // Buttons are checked in the order they were added, and the first hit wins, so an earlier
        // button beats a later one that overlaps it.
        for (AbstractButton button : this.buttons) {
            if (hits(button, x, y)) {
                button.setPressed(true);
                this.pressedButton = button;
                break;
            }
        }
        return this.pressedButton != null || containsPoint(x, y);
    }

    @Override
    public boolean onTouchMove(float x, float y) {
        if (!canDrag(x, y)) {
            return false;
        }
        AbstractButton button = this.pressedButton;
        // Once onDrag reports a drag, the press is dropped for good, so lifting the finger later
        // cannot click. Until then the press follows the finger: sliding off the button unpresses
        // it, and sliding back presses it again.
        if (canScroll(x, y) && onDrag(x, y)) {
            if (button != null) {
                button.setPressed(false);
                this.pressedButton = null;
            }
        } else if (button != null) {
            button.setPressed(hits(button, x, y));
        }
        return true;
    }

    @Override
    public boolean onTouchUp(float x, float y) {
        AbstractButton button = this.pressedButton;
        // The field is cleared before any check, so every return path leaves no pressed button
        // behind for the next touch.
        this.pressedButton = null;
        if (!canRelease(x, y)) {
            if (button != null) {
                button.setPressed(false);
            }
            return false;
        }
        onDragRelease(x, y);
        if (button != null) {
            // A click needs the button still pressed and still under the finger. For example,
            // press a button, slide off, slide back and release on it: that is a click.
            boolean clicked = button.isPressed() && hits(button, x, y);
            button.setPressed(false);
            if (clicked) {
                handleButton(button);
                return true;
            }
        }
        // If there was no click, the touch counts as taken only when it falls on the widget
        // itself.
        return containsPoint(x, y);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
