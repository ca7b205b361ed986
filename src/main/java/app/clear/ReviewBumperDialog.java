/*
 * Shows a rating panel with five star buttons, a submit row and a later row over the frame's
 * nine-patch background. show() resets the rating and slides the panel in through the frame's
 * bottom direction, and close() slides it out. selectStar turns a tapped star into a rating of one
 * to five. getStarCount reports that rating, and draw uses it to fill the stars and dim the submit
 * label. Submit and later are exposed through getters so their taps are handled elsewhere, and the
 * back key is routed to the later button.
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
import touch.TouchHandler;
import widget.Button2;

/**
 * The first step of the review prompt: the player rates the game with one to five stars, then
 * submits or puts it off. Back acts as later.
 */
public final class ReviewBumperDialog extends NinePatchFrame {
    private final TextLabel titleLabel;
    private final TextLabel2 submitLabel;
    private final TextLabel2 laterLabel;
    private final Button2[] starButtons;
    private final Button2 submitButton;
    private final Button2 laterButton;
    /**
     * Number of stars chosen, from 0 to 5; draw fills that many stars from the left.
     */
    private int starCount;

    public ReviewBumperDialog(Context context, Typeface typeface, float textSize, Language lang, int width, int height) {
        super(context, width, height, 1280f, 1920f, 0.93f, 50f, 370f,
                new BitmapResource[]{Textures.Companion.getCommon()});
        titleLabel = createAlignedText(getString(StringRes.reviewBumperTitle), textSize * 0.8f, typeface, lang.getFontSet(), TextAlign.CENTER, 1120f, 0.8f);
        submitLabel = createPlainString(getString(StringRes.reviewBumperSubmit), textSize, typeface);
        laterLabel = createPlainString(getString(StringRes.later), textSize, typeface);
        // Five 180-wide stars, 200 apart, centred on x 640.
        starButtons = new Button2[5];
        for (int i = 0; i < starButtons.length; i++) {
            // Centres run 240, 440, 640, 840 and 1040, so with 180-wide buttons the row spans 150
            // to 1130 with a 20 gap between stars.
            starButtons[i] = new Button2(240f + i * 200f, 1050f, 180f, 180f, new TextureRegion[0]);
            addChild(starButtons[i]);
        }
        submitButton = new Button2(640f, 700f, 1040f, 200f, new TextureRegion[0]);
        laterButton = new Button2(640f, 440f, 1040f, 200f, new TextureRegion[0]);
        addChild(submitButton);
        addChild(laterButton);
    }

    public final Button2 getSubmitButton() {
        return submitButton;
    }

    public final Button2 getLaterButton() {
        return laterButton;
    }

    /** Stars chosen so far, 0 before any star is tapped. */
    public final int getStarCount() {
        return starCount;
    }

    /** A tap on the n-th star sets the rating to n; any other part leaves it. */
    public final void selectStar(TouchHandler parts) {
        // Parts are matched by identity, so a tap on the third star (index 2) gives a rating of 3,
        // and a later tap on another star overwrites it.
        for (int i = 0; i < starButtons.length; i++) {
            if (starButtons[i] == parts) {
                starCount = i + 1;
            }
        }
        // Once a star is chosen the rating stays above zero, so submit stays enabled until show()
        // resets it.
        submitButton.setEnabled(starCount > 0);
    }

    public final void show() {
        // Each opening starts unrated with submit disabled, so a rating from an earlier showing
        // never carries over.
        starCount = 0;
        submitButton.setEnabled(false);
        super.showFrame(FrameDirection.BOTTOM);
    }

    public final void close() {
        super.hideFrame(FrameDirection.BOTTOM);
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        // Premultiplied-alpha blending covers the text and stars, and it is switched off again
        // before returning.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        int textureId = Textures.Companion.getCommon().getTextureId();
        drawAlbStringPlain(gl, titleLabel, 640f, 1400f, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        for (int i = 0; i < starButtons.length; i++) {
            // Stars below the count are drawn on: with starCount 3, indices 0 to 2 are on and 3
            // and 4 are off.
            TextureRegion star = i < starCount ? Textures.Companion.getCommon().getStarOnRegion() : Textures.Companion.getCommon().getStarOffRegion();
            drawTextureOnButton(gl, starButtons[i], 0f, 0f, 160f, 160f, textureId, star, 1f, 1f, 1f, 1f);
        }
        // The submit row is dimmed until a star is chosen.
        float submitAlpha = starCount > 0 ? 1f : 0.4f;
        drawButton(gl, submitButton);
        drawStringOnButton(gl, submitLabel, submitButton, Anchor.CENTER, 0f, 1f, 1f, 1f, submitAlpha);
        drawButton(gl, laterButton);
        drawStringOnButton(gl, laterLabel, laterButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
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
        submitLabel.refresh();
        laterLabel.refresh();
    }
}
