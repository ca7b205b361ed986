/*
 * Shows a panel centred on a large number in a frame: when the refill state's heart count is zero
 * it shows the remaining time as seconds with two offer panels below, otherwise it shows the heart
 * count with a single list button. The constructor loads the common atlas plus the NumericType's
 * number-font bitmap and builds the labels and four buttons. draw reads the refill state on every
 * frame and switches panel and button visibility from it, so the display follows live values.
 * refreshState stores a SudokuCell and slides the frame in; resetSelection clears it and slides
 * out, and the list button text depends on whether one is held.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import app.atlas.Textures;
import app.gamedata.SudokuCell;
import app.propertydata.PlayerStats;
import app.texture.BitmapResource;

import animation.FrameDirection;

import com.talderix.easysudoku.core.EasySudokuApplication;
import com.talderix.easysudoku.core.GameConfig;

import app.gl.GlTextRenderer;

import numeric.NumericType;

import res.StringRes;

import text.Anchor;
import text.TextLabel2;

import widget.Button2;
import widget.SizeMode;

import javax.microedition.khronos.opengles.GL10;

public final class NumericPackScene extends NinePatchFrame {

    private final NumericType numericType;
    private final TextLabel2 titleLabel;
    private final TextLabel2 subtitleLabel;
    private final TextLabel2 captionLabel;
    private final TextLabel2 valueLabel;
    private final TextLabel2 emptyLabel;
    private final TextLabel2 filledLabel;
    private final TextLabel2 priceLabel;
    private final float priceOffset;
    private final float priceSpacing;
    private final Button2 mainButton;
    private final Button2 listButton;
    private final Button2 upperPanel;
    private final Button2 lowerPanel;
    /**
     * Null selects emptyLabel for listButton, and any other value selects filledLabel.
     */
    private SudokuCell selectedPack;

    public NumericPackScene(final Context context,
                            final Typeface typeface,
                            final float f,
                            final NumericType _numericType,
                            final int w, final int h) {
        // The number-font bitmap is loaded with the frame so drawSeconds, drawInteger and
        // drawIntegerOnButton can use it.
        super(context, w, h, 1280, 1920, 0.93f, new BitmapResource[]{Textures.Companion.getCommon(), _numericType.getNumberFont().getBitmapRes()});
        numericType = _numericType;
        titleLabel = createLabel(getString(StringRes.numericPackTitle), f * 0.65f, typeface);
        subtitleLabel = createLabel(getString(StringRes.numericPackSubtitle), f * 0.65f, typeface);
        captionLabel = createLabel(getString(StringRes.numericPackCaption), 0.55f * f, typeface);
        valueLabel = createLabel(getString(StringRes.numericPackValue), 0.55f * f, typeface);
        emptyLabel = createLabel(getString(StringRes.numericPackEmpty), f, typeface);
        filledLabel = createLabel(getString(StringRes.numericPackFilled), f, typeface);
        priceLabel = createLabel(getString(StringRes.numericPackPrice), f * 0.65f, typeface);
        final float priceTextLabelWidth = measureLabelWidth(priceLabel);
        // priceOffset is the x offset shared by the number on upperPanel and the price label on
        // lowerPanel. priceSpacing puts the price icon half the label width plus 14.4 to its
        // right, so a 100-wide label gives 64.4.
        priceOffset = -74.4f;
        priceSpacing = priceTextLabelWidth / 2f + 14.400001f;
        mainButton = new Button2(1140f, 1780f, SizeMode.HEIGHT, 200f, Textures.Companion.getCommon().getCorner());
        // listButton (y 320) shares space with the two panels (y 650 and 290), but draw only ever
        // shows one side at a time.
        listButton = new Button2(640, 320f, 1040f, 200f);
        upperPanel = new Button2(640, 640f + 10, 1040f, 300f);
        lowerPanel = new Button2(640f, 350f - 60f, 1040f, 300f);
        mainButton.setScale(0.8f);
        addChild(mainButton);
        addChild(listButton);
        addChild(upperPanel);
        addChild(lowerPanel);
    }

    public final Button2 getLowerPanel() {
        return lowerPanel;
    }

    public final void refreshState(final boolean skip, final SudokuCell pack) {
        setSkipBaseDraw(skip);
        selectedPack = pack;
        layoutLabels();
        super.showFrame(FrameDirection.TOP);
    }

    @Override
    protected void draw(final GL10 gl) {
        super.draw(gl);
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        int texCommonId = Textures.Companion.getCommon().getTextureId();
        // Read on every frame, so the big number and the panel visibility update without another
        // refreshState.
        PlayerStats playerStats = EasySudokuApplication.Companion.getInstance().getPropertyData().getRefillState();
        int gamesPlayed = playerStats.getHearts();
        long bestTimeMillis = playerStats.getRemainingTime();
        boolean hasGames = gamesPlayed != 0;
        drawButtonTextures(gl, mainButton, 1f, 0.2f, 0.2f, texCommonId, 0, 0.7f);
        drawTextureCentered(gl, 640f, 1780f - 280f, 380f, 380f, texCommonId, Textures.Companion.getCommon().getFrameTexture(), 1f, 1f, 1f, 1f);
        float FRAGMENTS_WIDTH = 300f;
        float leftX = 640f - FRAGMENTS_WIDTH;
        float rightX = 640f + FRAGMENTS_WIDTH;
        // Three-slice bar from x 340 to 940 between y 900 and 1100: two end caps about 66.7 wide
        // and a stretched middle from about 406.7 to 873.3.
        float middleStart = leftX + 200f / 3f;
        float middleEnd = rightX - 200f / 3f;
        drawTextureRect(gl, leftX, 1100f, middleStart, 900f, texCommonId, Textures.Companion.getCommon().getPanelLeft(), 1f, 1f, 1f, 0.4f);
        drawTextureRect(gl, middleStart, 1100f, middleEnd, 900f, texCommonId, Textures.Companion.getCommon().getPanelMiddle(), 1f, 1f, 1f, 0.4f);
        drawTextureRect(gl, middleEnd, 1100f, rightX, 900f, texCommonId, Textures.Companion.getCommon().getPanelRight(), 1f, 1f, 1f, 0.4f);
        // Zero hearts shows titleLabel with the remaining time; any other count shows
        // subtitleLabel with the heart count.
        if (!hasGames) {
            drawString(gl, titleLabel, 640f, 1000f + 160f, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
            drawSeconds(gl, 640f, 1000f, 140f, 140f, numericType.getNumberFont(), bestTimeMillis, GlTextRenderer.NumericAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        } else {
            drawString(gl, subtitleLabel, 640f, 1000f + 160f, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
            drawInteger(gl, 640f, 1000f, 200f, 200f, numericType.getNumberFont(), gamesPlayed, true, GlTextRenderer.NumericAlign.CENTER, false, 0f, 1f, 1f, 1f, 1f);
        }
        // Visibility is set here, during drawing, rather than in refreshState, so it always
        // matches the current heart count.
        upperPanel.setVisible(!hasGames);
        lowerPanel.setVisible(!hasGames);
        listButton.setVisible(hasGames);
        GameConfig.Companion gameConfig = GameConfig.Companion;
        // Caption colours come from GameConfig; the other texts are drawn white.
        float textRed = gameConfig.getConfig().getRed();
        float textGreen = gameConfig.getConfig().getGreen();
        float textBlue = gameConfig.getConfig().getBlue();
        drawButton(gl, upperPanel);
        drawStringOnButtonMirrored(gl, captionLabel, upperPanel, 0f, 54f, Anchor.CENTER, 0f, textRed, textGreen, textBlue, 1f);
        // upperPanel always shows the fixed number 80, with its icon at a fixed 80.4 rather than
        // priceSpacing.
        drawIntegerOnButton(gl, upperPanel, priceOffset, -50f, 132.00002f, 132.00002f, numericType.getNumberFont(), 80, true, GlTextRenderer.NumericAlign.CENTER, true, 0f, 1f, 1f, 1f, 1f);
        drawTextureOnButtonMirrored(gl, upperPanel, 80.40001f, -50f, 120.00001f, 120.00001f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
        drawButton(gl, lowerPanel);
        drawStringOnButtonMirrored(gl, valueLabel, lowerPanel, 0f, 54f, Anchor.CENTER, 0f, textRed, textGreen, textBlue, 1f);
        drawStringOnButtonMirrored(gl, priceLabel, lowerPanel, priceOffset, -50f, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawTextureOnButtonMirrored(gl, lowerPanel, priceSpacing, -50f, 120.00001f, 120.00001f, texCommonId, Textures.Companion.getCommon().getPriceTexture(), 1f, 1f, 1f, 1f);
        drawButton(gl, listButton);
        // Chooses the list button text from whether a selection is held.
        drawStringOnButton(gl, selectedPack == null ? emptyLabel : filledLabel, listButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        gl.glDisable(3042);
    }

    /**
     * Back acts as a tap on mainButton and is always reported as handled.
     */
    @Override
    public boolean onBackPressed() {
        handleButton(mainButton);
        return true;
    }

    public final void slideOut() {
        super.hideFrame(FrameDirection.TOP);
    }

    /**
     * Refreshes each of the seven labels.
     */
    @Override
    public void release() {
        titleLabel.refresh();
        valueLabel.refresh();
        subtitleLabel.refresh();
        captionLabel.refresh();
        emptyLabel.refresh();
        filledLabel.refresh();
        priceLabel.refresh();
    }

    /**
     * Clears the selection before sliding out, so the next showing without a pack uses emptyLabel.
     */
    public final void resetSelection() {
        selectedPack = null;
        super.hideFrame(FrameDirection.TOP);
    }

    public final Button2 getListButton() {
        return listButton;
    }

    public final Button2 getUpperPanel() {
        return upperPanel;
    }

    public final Button2 getMainButton() {
        return mainButton;
    }

    public final SudokuCell getSelectedPack() {
        return selectedPack;
    }
}
