/*
 * Shows a two-row panel (send feedback, no thanks) over the frame's nine-patch background, sliding
 * in and out through the frame's bottom direction. show(stars) records the rating it is opened
 * with. sendFeedback later passes that rating to a feedback callback as the added text. The shown
 * flag follows show() and close(), the two buttons are exposed through getters, and the back key
 * is routed to the no-thanks button.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import animation.FrameDirection;
import app.atlas.Textures;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import feedback.FeedbackView;
import language.Language;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import widget.Button2;

/**
 * After a rating below five stars: offers the feedback form, or no thanks. Back acts as no
 * thanks.
 */
public final class ReviewFeedbackDialog extends NinePatchFrame {
    private final TextLabel titleLabel;
    private final TextLabel2 sendLabel;
    private final TextLabel2 declineLabel;
    private final Button2 sendButton;
    private final Button2 declineButton;
    private boolean shown;
    /**
     * The rating given to show(); close() does not clear it, so it stays until the next show().
     */
    private int stars;

    public ReviewFeedbackDialog(Context context, Typeface typeface, float textSize, Language lang, int width, int height) {
        super(context, width, height, 1280f, 1920f, 0.93f, 50f, 370f,
                new BitmapResource[]{Textures.Companion.getCommon()});
        titleLabel = createAlignedText(getString(StringRes.reviewFeedbackTitle), textSize * 0.8f, typeface, lang.getFontSet(), TextAlign.CENTER, 1120f, 0.8f);
        sendLabel = createPlainString(getString(StringRes.reviewFeedbackSend), textSize, typeface);
        declineLabel = createPlainString(getString(StringRes.reviewDecline), textSize, typeface);
        // Row centres at y 820 and 550 are 270 apart, so with a 200 height the gap is 70.
        sendButton = new Button2(640f, 820f, 1040f, 200f, new TextureRegion[0]);
        declineButton = new Button2(640f, 550f, 1040f, 200f, new TextureRegion[0]);
        addChild(sendButton);
        addChild(declineButton);
    }

    public final Button2 getSendButton() {
        return sendButton;
    }

    public final Button2 getDeclineButton() {
        return declineButton;
    }

    public final boolean isShown() {
        return shown;
    }

    /** Opens the feedback form, with the rating given in the bumper as its added text. */
    public final void sendFeedback(FeedbackView.FeedbackCallback callback) {
        // The rating is passed as text, so stars 3 gives "Stars: 3", and if show() has never run
        // the text is "Stars: 0".
        callback.onSubmit(FeedbackView.FeedbackType.FEEDBACK, "C", "Stars: " + stars);
    }

    public final void show(int stars) {
        this.stars = stars;
        // The flag is set before the slide-in begins, so isShown is true for the whole animation.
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
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        drawAlbStringPlain(gl, titleLabel, 640f, 1200f, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawButton(gl, sendButton);
        drawStringOnButton(gl, sendLabel, sendButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawGreyButton(gl, declineButton);
        drawStringOnButton(gl, declineLabel, declineButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public boolean onBackPressed() {
        handleButton(declineButton);
        // Returning true reports the back key as handled.
        return true;
    }

    @Override
    public void release() {
        titleLabel.refresh();
        sendLabel.refresh();
        declineLabel.refresh();
    }
}
