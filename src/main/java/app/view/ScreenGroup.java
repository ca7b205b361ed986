package app.view;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import animation.AnimationCallback;
import animation.FadeAnimation;
import app.scroll.AbstractWidget;
import app.scroll.FeatureFlags;
import app.texture.TextureListener;
import feedback.ClickFeedback;
import touch.CellSelectListener;
import touch.TouchHandler;

/**
 * The base of every screen: an ordered list of GL parts drawn back to front. Touches go to the
 * touchable parts front to back; a part that clicks is reported to the parts listener.
 */
public class ScreenGroup implements Iterable<FeatureFlags>, TextureListener, TouchHandler {
    private final Context context;
    private final List<FeatureFlags> parts = new CopyOnWriteArrayList<>();
    private volatile boolean visible = true;
    private volatile boolean touchEnabled = true;
    private volatile boolean consumeTouch;
    private volatile boolean animating;
    private CellSelectListener partsListener;
    private ClickFeedback clickFeedback;
    private TouchHandler touchedPart;
    private float alpha = 1.0f;
    private volatile boolean editable;
    private volatile FadeAnimation fade;

    private final AnimationCallback animationCallback = new AnimationCallback() {
        @Override
        public void onFrameInFinished() {
        }

        @Override
        public void onFrameOutFinished() {
            setVisible(false);
        }

        @Override
        public void onAnimatingChanged(boolean isAnimating) {
            animating = isAnimating;
        }
    };

    public ScreenGroup(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getString(int resId) {
        return this.context.getString(resId);
    }

    public void addPart(FeatureFlags part) {
        this.parts.add(part);
    }

    public void addParts(Collection c) {
        for (Object part : c) {
            this.parts.add((FeatureFlags) part);
        }
    }

    @Override
    public Iterator<FeatureFlags> iterator() {
        return this.parts.iterator();
    }

    /** The first part of the given class, or null. */
    public final <T> T findPart(Class<T> type) {
        for (FeatureFlags part : this.parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        return null;
    }

    /** Draws the visible parts in the order they were added. */
    public void draw(GL10 gl) {
        if (!isVisible()) {
            return;
        }
        updateLayout();
        for (FeatureFlags part : this.parts) {
            part.render(gl);
        }
    }

    /** Hands the texture lifecycle on to the parts that hold textures. */
    @Override
    public void unload(GL10 gl) {
        for (FeatureFlags part : this.parts) {
            if (part instanceof TextureListener) {
                ((TextureListener) part).unload(gl);
            }
        }
    }

    @Override
    public void load(Context context, GL10 gl) {
        for (FeatureFlags part : this.parts) {
            if (part instanceof TextureListener) {
                ((TextureListener) part).load(context, gl);
            }
        }
    }

    @Override
    public void reset() {
        for (FeatureFlags part : this.parts) {
            if (part instanceof TextureListener) {
                ((TextureListener) part).reset();
            }
        }
    }

    /** Runs the fade on the screen's opacity, one step a frame, until it is done. */
    public void startAnimation(FadeAnimation fade) {
        this.fade = fade;
        setAlpha(fade.getAlpha());
    }

    /** Advances the parts one frame, and a running fade. */
    public void update() {
        FadeAnimation running = this.fade;
        if (running != null) {
            running.update();
            setAlpha(Math.min(1.0f, running.getAlpha()));
            if (running.getAlpha() >= 1.0f) {
                this.fade = null;
            }
        }
        for (FeatureFlags part : this.parts) {
            if (part instanceof AbstractWidget) {
                ((AbstractWidget) part).updateFrame();
            } else {
                part.update();
            }
        }
    }

    /** Called before each draw; screens that place their parts per frame override it. */
    public void updateLayout() {
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void show() {
        setVisible(true);
        onShow();
    }

    public void onShow() {
    }

    public void hide() {
        setVisible(false);
    }

    public void dismiss() {
        hide();
    }

    public final boolean isClosed() {
        return !isVisible();
    }

    public float getAlpha() {
        return this.alpha;
    }

    /** Sets the opacity of every part. */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        for (FeatureFlags part : this.parts) {
            part.setOpacity(alpha);
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** A screen that consumes touches takes every touch while visible, even one no part took. */
    public void setConsumeTouch(boolean consumeTouch) {
        this.consumeTouch = consumeTouch;
    }

    /** Whether the user may change the values the screen shows. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnPartsListener(CellSelectListener listener) {
        this.partsListener = listener;
    }

    /** Clicks reported to the parts listener give this feedback too. */
    public void setClickFeedback(ClickFeedback feedback) {
        this.clickFeedback = feedback;
    }

    /**
     * Reports an event of a screen (a dialog closed, a choice made) to the parts listener, with
     * that screen as the part and the event id as the action.
     */
    public void notifyEvent(TouchHandler source, int eventId) {
        CellSelectListener listener = this.partsListener;
        if (listener != null) {
            listener.onSelect(source, eventId);
        }
    }

    /** A screen reports the clicks of its parts, not clicks of its own. */
    @Override
    public boolean onClick(float x, float y) {
        return false;
    }

    public final AnimationCallback getAnimationCallback() {
        return this.animationCallback;
    }

    /** Starts hiding the screen over the given number of frames; screens that slide override it. */
    public void setFrameInset(int frames) {
        hide();
    }

    /** Starts showing the screen over the given number of frames; screens that slide override it. */
    public void setScrollSpeed(int frames) {
        show();
    }

    /** Brings a running show or hide animation one frame on. */
    public void syncScroller() {
    }

    /**
     * Hands a touch to the parts. Touches are ignored while hidden, disabled or animating.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!isVisible() || !this.touchEnabled || this.animating) {
            return dispatchTouchDefault();
        }
        float x = event.getX();
        float y = event.getY();
        boolean taken;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                taken = onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                taken = onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                taken = onTouchUp(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(x, y);
                taken = false;
                break;
            default:
                taken = false;
                break;
        }
        return taken || this.consumeTouch;
    }

    /** The answer for a touch the screen does not handle. */
    public boolean dispatchTouchDefault() {
        return isVisible() && this.consumeTouch;
    }

    /** The front-most visible part that takes the touch keeps it until the finger lifts. */
    public boolean onTouchDown(float x, float y) {
        this.touchedPart = null;
        for (int i = this.parts.size() - 1; i >= 0; i--) {
            FeatureFlags part = this.parts.get(i);
            if (part instanceof TouchHandler && part.isVisible() && ((TouchHandler) part).onTouchDown(x, y)) {
                this.touchedPart = (TouchHandler) part;
                return true;
            }
        }
        return false;
    }

    public boolean onTouchMove(float x, float y) {
        TouchHandler part = this.touchedPart;
        return part != null && part.onTouchMove(x, y);
    }

    /** A release the touched part reports as a click goes to the parts listener with action 0. */
    public boolean onTouchUp(float x, float y) {
        TouchHandler part = this.touchedPart;
        this.touchedPart = null;
        if (part == null) {
            return false;
        }
        boolean clicked = part.onTouchUp(x, y);
        if (clicked && !(part instanceof AbstractWidget) && this.partsListener != null) {
            if (this.clickFeedback != null) {
                this.clickFeedback.perform(this.context);
            }
            this.partsListener.onSelect(part, 0);
        }
        return clicked;
    }

    public void onTouchCancel(float x, float y) {
        this.touchedPart = null;
    }

    /** Offers the back key to the parts, front first. */
    public boolean onBackPressed() {
        if (!isVisible()) {
            return false;
        }
        for (int i = this.parts.size() - 1; i >= 0; i--) {
            FeatureFlags part = this.parts.get(i);
            if (part instanceof TouchHandler && part.isVisible() && ((TouchHandler) part).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
