/*
 * Confirms a restart with two rows and records the answer in canceled: show clears it,
 * closeForRestart sets it and close clears it, each before the frame slides out to the bottom, so
 * the flag is settled before the animation ends. The owner wires the yes and no buttons through
 * their getters. Back goes through handleButton on noButton and so matches a tap on no.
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
 * Asks before the puzzle starts again: a question with yes and no rows. Back acts as no.
 */
public final class RestartDialog extends NinePatchFrame {
    private final TextLabel titleLabel;
    private final TextLabel2 yesLabel;
    private final TextLabel2 noLabel;
    private final Button2 yesButton;
    private final Button2 noButton;
    /**
     * Reset on every show, so a yes from an earlier opening cannot carry into the next close.
     */
    private boolean canceled;

    public RestartDialog(Context context, Typeface typeface, float textSize, Language lang, int width, int height) {
        super(context, width, height, 1280f, 1920f, 0.93f, 50f, 370f,
                new BitmapResource[]{Textures.Companion.getCommon()});
        titleLabel = createAlignedText(getString(StringRes.restartTitle), textSize * 0.8f, typeface, lang.getFontSet(), TextAlign.CENTER, 1120f, 0.8f);
        yesLabel = createPlainString(getString(StringRes.yesText), textSize, typeface);
        noLabel = createPlainString(getString(StringRes.noText), textSize, typeface);
        yesButton = new Button2(640f, 820f, 1040f, 200f, new TextureRegion[0]);
        // The rows are 270 apart, centred at 820 and 550, each 200 tall.
        noButton = new Button2(640f, 550f, 1040f, 200f, new TextureRegion[0]);
        addChild(yesButton);
        addChild(noButton);
    }

    public final Button2 getYesButton() {
        return yesButton;
    }

    public final Button2 getNoButton() {
        return noButton;
    }

    /** True when the last close was a "yes": the game under way is cancelled for a new start; read when the close animation ends. */
    public final boolean isCanceled() {
        return canceled;
    }

    public final void show() {
        canceled = false;
        super.showFrame(FrameDirection.BOTTOM);
    }

    public final void closeForRestart() {
        // Set before hideFrame, so it already reads true when the close finishes.
        canceled = true;
        super.hideFrame(FrameDirection.BOTTOM);
    }

    public final void close() {
        canceled = false;
        super.hideFrame(FrameDirection.BOTTOM);
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        // The blend is limited to this draw by the glDisable at its end.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        drawAlbStringPlain(gl, titleLabel, 640f, 1200f, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawButton(gl, yesButton);
        drawStringOnButton(gl, yesLabel, yesButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawButton(gl, noButton);
        drawStringOnButton(gl, noLabel, noButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public boolean onBackPressed() {
        handleButton(noButton);
        // Always returns true, so back is handled here once it has been routed to the no button.
        return true;
    }

    @Override
    public void release() {
        titleLabel.refresh();
        yesLabel.refresh();
        noLabel.refresh();
    }
}
