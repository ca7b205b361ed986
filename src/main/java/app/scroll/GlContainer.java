package app.scroll;

import android.content.Context;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import app.texture.BitmapResource;

/**
 * A full-screen scroll widget for the game's overlays, drawn at scale 1 and mirrored about its own
 * width under a right-to-left layout. show(frames) fades it in over that many frames. A modal
 * container takes every touch while visible; otherwise only touches on its buttons.
 */
public abstract class GlContainer extends AbstractScrollBar {
    private boolean modal;
    private int fadeFrames;
    private int fadeFrame;

    protected GlContainer(Context context, int width, int height, AbstractScrollBar.ScrollDirection scrollDirection, BitmapResource... bitmapRes) {
        super(context, width, height, width, 1.0f, true, scrollDirection, Arrays.copyOf(bitmapRes, bitmapRes.length));
    }

    public final void setModal(boolean modal) {
        this.modal = modal;
    }

    @Override
    protected boolean containsPoint(float x, float y) {
        return this.modal;
    }

    public final float getContentWidth() {
        return getWidth();
    }

    /** Makes the container visible, fading in from transparent over the given frames. */
    public void show(int frames) {
        this.fadeFrames = Math.max(0, frames);
        this.fadeFrame = 0;
        setOpacity(this.fadeFrames == 0 ? 1.0f : 0.0f);
        setVisible(true);
    }

    /** Drops an overlay's running animation; overlays that animate override it. */
    public void cancelAnimation() {
    }

    /** Advances the scroll offset and the fade-in one frame. */
    @Override
    public void update() {
        super.update();
        if (this.fadeFrame < this.fadeFrames) {
            this.fadeFrame++;
            setOpacity((float) this.fadeFrame / this.fadeFrames);
        }
    }

    @Override
    protected void drawContents(GL10 gl) {
        drawContent(gl);
    }

    /** The container's own drawing; by default the part's onDraw. */
    protected void drawContent(GL10 gl) {
        onDraw(gl);
    }
}
