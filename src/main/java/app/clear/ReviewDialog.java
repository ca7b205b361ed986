/*
 * Shows a panel with three stacked rows (rate now, later, no thanks) over the frame's nine-patch
 * background, sliding in and out through the frame's bottom direction. show() and close() toggle a
 * shown flag that isShown reports. The three buttons are exposed through getters so their taps are
 * handled elsewhere. The back key is routed to the later button and consumed.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import animation.FrameDirection;
import app.atlas.Textures;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import language.Language;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import widget.Button2;

/**
 * After a five-star rating: asks for a store review, with rate now, later and no-thanks rows.
 * Back acts as later.
 */
public final class ReviewDialog extends NinePatchFrame {
    private final TextLabel titleLabel;
    private final TextLabel2 okLabel;
    private final TextLabel2 laterLabel;
    private final TextLabel2 declineLabel;
    private final Button2 okButton;
    private final Button2 laterButton;
    private final Button2 declineButton;
    /**
     * Set before the slide-in starts and cleared before the slide-out starts, so it tracks the
     * requested state rather than the end of the animation.
     */
    private boolean shown;

    public ReviewDialog(Context context, Typeface typeface, float textSize, Language lang, int width, int height) {
        super(context, width, height, 1280f, 1920f, 0.93f, 50f, 370f,
                new BitmapResource[]{Textures.Companion.getCommon()});
        titleLabel = createAlignedText(getString(StringRes.reviewTitle), textSize * 0.8f, typeface, lang.getFontSet(), TextAlign.CENTER, 1120f, 0.8f);
        okLabel = createPlainString(getString(StringRes.reviewOk), textSize, typeface);
        laterLabel = createPlainString(getString(StringRes.later), textSize, typeface);
        declineLabel = createPlainString(getString(StringRes.reviewDecline), textSize, typeface);
        // Row centres at y 960, 700 and 440 are 260 apart, so with a 200 height each gap is 60.
        okButton = new Button2(640f, 960f, 1040f, 200f, new TextureRegion[0]);
        laterButton = new Button2(640f, 700f, 1040f, 200f, new TextureRegion[0]);
        declineButton = new Button2(640f, 440f, 1040f, 200f, new TextureRegion[0]);
        addChild(okButton);
        addChild(laterButton);
        addChild(declineButton);
    }

    public final Button2 getOkButton() {
        return okButton;
    }

    public final Button2 getLaterButton() {
        return laterButton;
    }

    public final Button2 getDeclineButton() {
        return declineButton;
    }

    /** True from show() until close(). */
    public final boolean isShown() {
        return shown;
    }

    public final void show() {
        shown = true;
        super.showFrame(FrameDirection.BOTTOM);
    }

    public final void close() {
        shown = false;
        super.hideFrame(FrameDirection.BOTTOM);
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        // Premultiplied-alpha blending is enabled only around this overlay's drawing and disabled
        // again before returning.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        drawAlbStringPlain(gl, titleLabel, 640f, 1300f, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawButton(gl, okButton);
        drawStringOnButton(gl, okLabel, okButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawButton(gl, laterButton);
        drawStringOnButton(gl, laterLabel, laterButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        // The no-thanks row uses the grey button style, which sets it apart from the other two
        // rows.
        drawGreyButton(gl, declineButton);
        drawStringOnButton(gl, declineLabel, declineButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public boolean onBackPressed() {
        handleButton(laterButton);
        // Returning true reports the back key as handled.
        return true;
    }

    @Override
    public void release() {
        titleLabel.refresh();
        okLabel.refresh();
        laterLabel.refresh();
        declineLabel.refresh();
    }
}
