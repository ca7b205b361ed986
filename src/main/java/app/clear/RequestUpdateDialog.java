/*
 * Shows an update request whose text can change on each call: show installs the given message or
 * the default string, then slides the frame in from the bottom, and close slides it back out. The
 * two buttons are exposed so the owner can react to them. Back is routed through handleButton on
 * the close button, so it takes the same path as a tap.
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
import widget.SizeMode;

/**
 * Asks the player to update the app: the message from the remote config, a store row and the red
 * close corner. Back acts as close.
 */
public final class RequestUpdateDialog extends NinePatchFrame {
    private final TextLabel messageLabel;
    private final TextLabel2 goLabel;
    private final Button2 closeButton;
    private final Button2 goPlayStoreButton;

    public RequestUpdateDialog(Context context, Typeface typeface, float textSize, Language lang, int width, int height) {
        super(context, width, height, 1280f, 1920f, 0.93f, 50f, 370f,
                new BitmapResource[]{Textures.Companion.getCommon()});
        messageLabel = createAlignedText(getString(StringRes.requestUpdate), textSize * 0.7f, typeface, lang.getFontSet(), TextAlign.CENTER, 1040f, 0.9f);
        goLabel = createPlainString(getString(StringRes.requestUpdateGo), textSize, typeface);
        // Sized from its 200 height, then scaled to 0.8, and placed in the upper-right corner.
        closeButton = new Button2(1090f, 1410f, SizeMode.HEIGHT, 200f, Textures.Companion.getCommon().getButtonRegion());
        goPlayStoreButton = new Button2(640f, 550f, 1040f, 200f, new TextureRegion[0]);
        closeButton.setScale(0.8f);
        addChild(closeButton);
        addChild(goPlayStoreButton);
    }

    public final Button2 getCloseButton() {
        return closeButton;
    }

    public final Button2 getGoPlayStoreButton() {
        return goPlayStoreButton;
    }

    /** An empty message keeps the default update text. */
    public final void show(String message) {
        // message must not be null, since isEmpty is called on it; an empty string falls back to
        // the resource text.
        messageLabel.setText(message.isEmpty() ? getString(StringRes.requestUpdate) : message);
        messageLabel.refresh();
        super.showFrame(FrameDirection.BOTTOM);
    }

    public final void close() {
        super.hideFrame(FrameDirection.BOTTOM);
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Tints the close button's texture to 1, 0.2, 0.2, which gives the red corner.
        drawButtonTextures(gl, closeButton, 1f, 0.2f, 0.2f, Textures.Companion.getCommon().getTextureId(), 0, 0.7f);
        drawAlbStringPlain(gl, messageLabel, 640f, 1000f, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawButton(gl, goPlayStoreButton);
        // The store icon sits 400 left of the row's centre, beside the centred label.
        drawTextureOnButtonMirrored(gl, goPlayStoreButton, -400f, 0f, 140f, 140f, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getPlayStoreIcon(), 1f, 1f, 1f, 1f);
        drawStringOnButton(gl, goLabel, goPlayStoreButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public boolean onBackPressed() {
        // Anything attached to the close button therefore also runs for back; returning true marks
        // the event as handled.
        handleButton(closeButton);
        return true;
    }

    @Override
    public void release() {
        messageLabel.refresh();
        goLabel.refresh();
    }
}
