package app.scroll;

import android.content.Context;

import animation.AnimationCallback;
import animation.FrameAnimation;
import animation.FrameDirection;

/**
 * A tinted quad between edges, top above bottom. It can slide in from or out to a side of the
 * screen (frameIn/frameOut along the direction set), one step per update; the edge getters follow
 * the slide.
 */
public abstract class QuadSprite extends FeatureFlags {
    private final FrameAnimation frame;
    private float red = 1.0f;
    private float green = 1.0f;
    private float blue = 1.0f;
    private float alpha = 1.0f;

    /** The slide starts and ends just outside the screen of the given size. */
    protected QuadSprite(Context context, int screenWidth, int screenHeight, float left, float top, float right, float bottom) {
        super(context);
        this.frame = new FrameAnimation(new AnimationCallback() {
            @Override
            public void onFrameInFinished() {
            }

            @Override
            public void onFrameOutFinished() {
            }

            @Override
            public void onAnimatingChanged(boolean isAnimating) {
            }
        }, screenWidth, screenHeight, left, top, right, bottom);
    }

    /** The side the quad slides in from and out to. */
    public void setDirection(FrameDirection direction) {
        this.frame.setDirection(direction);
    }

    public void frameIn(int frames) {
        this.frame.frameIn(frames);
    }

    public void frameOut(int frames) {
        this.frame.frameOut(frames);
    }

    /** Moves a running slide on by one frame. */
    @Override
    public void update() {
        this.frame.update();
    }

    public float getLeft() {
        return this.frame.getX();
    }

    /** FrameAnimation keeps the bottom edge as its y and reports y plus the height as its bottom. */
    public float getTop() {
        return this.frame.getBottom();
    }

    public float getRight() {
        return this.frame.getRight();
    }

    public float getBottom() {
        return this.frame.getY();
    }

    public float getRed() {
        return this.red;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public float getGreen() {
        return this.green;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public float getBlue() {
        return this.blue;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
