/*
 * Draws a confirmation panel on GL: a title, a content row with an icon beside reward text, and
 * yes and no rows, all as children of a NinePatchFrame. refreshLayout asks the LanriVia instance
 * whether it is enabled, then moves the title, rewraps it and shows the content row only when it
 * is. draw paints everything between one glEnable and glDisable of blending. quit and dismiss both
 * hide the frame toward the bottom and differ only in the hidden flag that callers read through
 * getHidden.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

import language.Language;
import animation.FrameDirection;
import app.atlas.Textures;
import app.lanrivia.LanriVia;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import widget.Button2;
import widget.SizeMode;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;

public final class ConfirmScreen extends NinePatchFrame {
    public static final Companion Companion = new Companion();
    private final TextLabel titleLabel;
    private float titleY;
    private final Button2 mainPanel;
    private final TextLabel2 rewardLabel;
    private final float iconX;
    private final float iconGap;
    private final Button2 yesPanel;
    private final TextLabel2 yesLabel;
    private final Button2 noPanel;
    private final TextLabel2 noLabel;
    /**
     * Set true by quit and false by dismiss, so after the frame hides a caller can tell which of
     * the two closed it.
     */
    private boolean hidden;
    private final Button2 contentPanel;

    public ConfirmScreen(Context context, Typeface typeface, float scale, Language lang,
                  int width, int height) {
        super(context, width, height, 1280, 1920, 0.93f, 50, 370,
                new BitmapResource[]{Textures.Companion.getCommon()});
        titleLabel = createLabel(getResString(StringRes.confirmTitle), scale, typeface, lang.getFontSet(), TextAlign.CENTER, 1120, 0.8f);
        rewardLabel = createLabel2(getResString(StringRes.rewardText), scale, typeface);
        yesLabel = createLabel2(getResString(StringRes.yesText), scale, typeface);
        noLabel = createLabel2(getResString(StringRes.noText), scale, typeface);
        titleY = 1200;
        iconGap = 20;
        // Icon sits left of the centered reward label
        iconX = -measureLabelWidth(rewardLabel) / 2 - iconGap;
        mainPanel = new Button2(1090, 1410, SizeMode.HEIGHT, 200, new TextureRegion[]{Textures.Companion.getCommon().getButtonRegion()});
        // The three rows share x 640, the middle of the 1280 design width, and step down by 270
        // (1090, 820, 550). Their empty region arrays give them no texture of their own.
        contentPanel = new Button2(640, 1090, 1040, 200, new TextureRegion[0]);
        yesPanel = new Button2(640, 820, 1040, 200, new TextureRegion[0]);
        noPanel = new Button2(640, 550, 1040, 200, new TextureRegion[0]);
        mainPanel.setScale(0.8f);
        addChild(mainPanel);
        addChild(contentPanel);
        addChild(yesPanel);
        addChild(noPanel);
    }

    public final void refreshLayout() {
        boolean hasAd = LanriVia.Companion.getInstance(getContext()).isEnabled();
        // With the LanriVia instance enabled, the title moves up to 1410, the main panel's y, and
        // wraps at 700 instead of 1120, so the content row below it has room.
        titleY = hasAd ? 1410 : 1200;
        contentPanel.setVisible(hasAd);
        setStringSize(titleLabel, hasAd ? 700 : 1120);
        titleLabel.refresh();
        // State is reset and opacity forced to 1 before showFrame, so the frame never reappears
        // with a leftover fade or state from its last hide.
        resetState();
        super.setOpacity(1f);
        super.showFrame(FrameDirection.BOTTOM);
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        // Source colour is added unscaled and the destination is scaled by 1 - source alpha, so
        // textures are expected with premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        drawButtonTextures(gl, mainPanel, 1f, 0.2f, 0.2f, Textures.Companion.getCommon().getTextureId(), 0, 0.7f);
        drawAlbStringPlain(gl, titleLabel, 640, titleY, Anchor.CENTER, VerticalAlign.CENTER, 0, 1, 1f, 1f, 1f);
        drawButton(gl, contentPanel);
        // The arrow icon is 140 px square at offset iconX, and the reward text is pushed right by
        // iconGap + 70 (half the icon width), which keeps the icon and text apart around the panel
        // centre.
        drawTextureOnButtonMirrored(gl, contentPanel, iconX, 0, 140, 140, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getArrowRegion(), 1f, 1f, 1f, 1f);
        drawStringOnButtonMirrored(gl, rewardLabel, contentPanel, iconGap + 70, 0, Anchor.CENTER, 0, 1f, 1f, 1f, 1f);
        drawButton(gl, yesPanel);
        drawStringOnButton(gl, yesLabel, yesPanel, Anchor.CENTER, 0, 1f, 1f, 1f, 1);
        drawButton(gl, noPanel);
        drawStringOnButton(gl, noLabel, noPanel, Anchor.CENTER, 0, 1f, 1f, 1f, 1);
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled as a press on the main panel and always reported as consumed.
        handleButton(mainPanel);
        return true;
    }

    @Override
    public void release() {
        titleLabel.refresh();
        rewardLabel.refresh();
        yesLabel.refresh();
        noLabel.refresh();
    }

    public final boolean getHidden() {
        return hidden;
    }

    public final void quit() {
        hidden = true;
        super.hideFrame(FrameDirection.BOTTOM);
    }

    public final void dismiss() {
        hidden = false;
        super.hideFrame(FrameDirection.BOTTOM);
    }

    public final Button2 getMainPanel() {
        return mainPanel;
    }

    public final Button2 getYesPanel() {
        return yesPanel;
    }

    public final Button2 getContentPanel() {
        return contentPanel;
    }

    public final Button2 getNoPanel() {
        return noPanel;
    }

    /**
     * Has only a private constructor and no members; the static Companion field is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
