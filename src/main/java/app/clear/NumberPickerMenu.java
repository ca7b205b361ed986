/*
 * Builds a colour settings panel that slides in from the bottom, with a close button, a grid of
 * theme swatches and a grid of digit swatches. The constructor creates one ThemeButton per
 * GameConfig value and one DigitButton per DigitColor value, and each button keeps the value it
 * stands for so a tap handler can read it back. animateTitle shrinks the title to fit and opens
 * the frame, while hideMenu slides it out and the back key goes through the close button's
 * handler. draw tints each swatch with its value's red, green and blue and marks the entry equal
 * to the current GameConfig or DigitColor.
 */
package app.clear;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;
import android.content.Context;
import android.graphics.Typeface;

import animation.FrameDirection;
import app.atlas.Textures;
import app.scroll.AbstractDialogParts;
import app.sudoku.model.DigitColor;
import app.texture.TextureRegion;
import com.talderix.easysudoku.core.GameConfig;
import language.Language;
import javax.microedition.khronos.opengles.GL10;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import widget.Button2;
import widget.SizeMode;

public final class NumberPickerMenu extends NinePatchFrame {
    private final Button2 backButton;
    /**
     * Swatch buttons are 1.15 times the 200 cell, so 230 units, which makes the touch area larger
     * than the 200 swatch that draw paints. With 270 spacing, neighbouring areas are still 40
     * units apart.
     */
    private final float buttonScale;
    private final DigitButton[] digitButtons;
    /**
     * Vertical centres of the two grids, 360 for digits and 1350 for themes; draw puts their
     * headings 520 and 260 above these.
     */
    private final float digitGridTop;
    private final TextLabel promptLabel;
    private final TextLabel2 subtitleLabel;
    private final TextLabel2 titleLabel;
    private final ThemeButton[] themeButtons;
    private final float themeGridTop;

    /**
     * Square swatch button of side size that keeps its DigitColor; touches use the full size while
     * draw paints the swatch at size divided by buttonScale.
     */
    public static final class DigitButton extends Button2 {
        private final DigitColor digitColor;

        public DigitButton(float x, float y, float size, DigitColor digitColor) {
            super(x, y, size, size, new TextureRegion[]{Textures.Companion.getCommon().getSwatch()});
            Intrinsics.checkNotNullParameter(digitColor, "digitColor");
            this.digitColor = digitColor;
        }

        public final DigitColor getDigitColor() {
            return this.digitColor;
        }
    }

    /**
     * Square swatch button that keeps its GameConfig, sized and drawn in the same way as
     * DigitButton.
     */
    public static final class ThemeButton extends Button2 {
        private final GameConfig themeColor;

        public ThemeButton(float x, float y, float size, GameConfig themeColor) {
            super(x, y, size, size, new TextureRegion[]{Textures.Companion.getCommon().getSwatch()});
            Intrinsics.checkNotNullParameter(themeColor, "themeColor");
            this.themeColor = themeColor;
        }

        public final GameConfig getThemeColor() {
            return this.themeColor;
        }
    }

    public NumberPickerMenu(Context context, Typeface typeface, float textSize, Language language, int surfaceWidth, int surfaceHeight) {
        super(context, surfaceWidth, surfaceHeight, 1280.0f, 1920.0f, 0.93f, Textures.Companion.getCommon());
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        Intrinsics.checkNotNullParameter(language, "lang");
        this.titleLabel = createSingleLineLabel(getString(StringRes.colorSettingsTitle), textSize, typeface);
        this.subtitleLabel = createSingleLineLabel(getString(StringRes.themeColorLabel), textSize * 0.8f, typeface);
        this.promptLabel = createMultilineLabel(getString(StringRes.digitColorLabel), textSize * 0.8f, typeface, language.getFontSet(), TextAlign.LEFT, 1000.0f, 1.1f);
        // Close button at x 1140, y 1780, on the title row, and scaled to 0.8 just below.
        this.backButton = new Button2(1140.0f, 1780.0f, SizeMode.HEIGHT, 200.0f, new TextureRegion[]{Textures.Companion.getCommon().getCloseIcon()});
        this.themeGridTop = 1350.0f;
        this.digitGridTop = 360.0f;
        this.buttonScale = 1.15f;
        this.backButton.setScale(0.8f);
        // Theme swatches: two columns of 200-wide cells with a 70 gap, centred on the 1280-wide screen
        float themeColumns = 2;
        // (1280 - (2*200 + 70)) / 2 = 405, so the column centres are 405 + 100 = 505 and 505 + 270
        // = 775, which average to 640.
        float paddingWidth = (1280.0f - (themeColumns * 200.0f + 1 * 70.0f)) / 2.0f;
        GameConfig[] gameConfigValues = GameConfig.values();
        // The division is done in float, so an odd count rounds up to a new row. Half the extra
        // rows' height is added so the grid centres on themeGridTop: with 4 values, ceil(4/2) - 1
        // = 1, so top = 1350 + 135 = 1485 and the rows sit at 1485 and 1215.
        float top = this.themeGridTop + ((int) (float) Math.ceil(gameConfigValues.length / themeColumns) - 1) * 270.0f / 2.0f;
        int length = gameConfigValues.length;
        ThemeButton[] themeButtonArray = new ThemeButton[length];
        for (int i = 0; i < length; i++) {
            // i % 2 picks the column and i / 2 the row, filling left to right and then downward;
            // the 2 here must match themeColumns.
            float x = paddingWidth + 100.0f + i % 2 * 270.0f;
            float y = top - i / 2 * 270.0f;
            GameConfig gameConfig = gameConfigValues[i];
            themeButtonArray[i] = new ThemeButton(x, y, this.buttonScale * 200.0f, gameConfig);
        }
        this.themeButtons = themeButtonArray;
        // Digit swatches: four columns laid out the same way
        float digitColumns = 4;
        // (1280 - (4*200 + 3*70)) / 2 = 135, which gives column centres at 235, 505, 775 and 1045.
        float paddingWidth2 = (1280.0f - (digitColumns * 200.0f + 70.0f * 3)) / 2.0f;
        DigitColor[] digitColorValues = DigitColor.values();
        // Centred the same way: with 8 colours, ceil(8/4) - 1 = 1, so top2 = 360 + 135 = 495 and
        // the rows sit at 495 and 225; i % 4 and i / 4 below must match digitColumns.
        float top2 = this.digitGridTop + 270.0f * ((int) (float) Math.ceil(digitColorValues.length / digitColumns) - 1) / 2.0f;
        int length2 = digitColorValues.length;
        DigitButton[] digitButtonArray = new DigitButton[length2];
        for (int i = 0; i < length2; i++) {
            float x = paddingWidth2 + 100.0f + i % 4 * 270.0f;
            float y = top2 - i / 4 * 270.0f;
            DigitColor digitColor = digitColorValues[i];
            digitButtonArray[i] = new DigitButton(x, y, this.buttonScale * 200.0f, digitColor);
        }
        this.digitButtons = digitButtonArray;
        // Children are added in this order: the back button first, then the themes, then the
        // digits, each in array order.
        addChild(this.backButton);
        for (ThemeButton themeButton : this.themeButtons) {
            addChild(themeButton);
        }
        for (DigitButton digitButton : this.digitButtons) {
            addChild(digitButton);
        }
    }

    public final void animateTitle() {
        // The new size is fitScale times the measured scale, capped at the measured scale, so the
        // title can only shrink: a fitScale of 0.8 with a measured scale of 1.0 gives 0.8, while
        // 1.3 is capped at 1.0. The label is refreshed after resizing and before the frame is
        // prepared and shown from the bottom.
        float fitScale = AbstractDialogParts.sizer.fitScale(this.titleLabel.getWidth(), this.titleLabel.getHeight(), 950.0f);
        float labelScale = measureAbstractString(this.titleLabel);
        setTextSize(this.titleLabel, RangesKt.coerceAtMost(fitScale * labelScale, labelScale));
        this.titleLabel.refresh();
        prepareShow();
        super.showFrame(FrameDirection.BOTTOM);
    }

    public final Button2 getBackButton() {
        return this.backButton;
    }

    public final void hideMenu() {
        super.hideFrame(FrameDirection.BOTTOM);
    }

    /**
     * Sends the back key through the same handler as a tap on the close button, and returns true
     * so the key counts as handled.
     */
    @Override
    public boolean onBackPressed() {
        handleButton(this.backButton);
        return true;
    }

    @Override
    public void release() {
        // Refreshes the three labels built in the constructor.
        this.titleLabel.refresh();
        this.subtitleLabel.refresh();
        this.promptLabel.refresh();
    }

    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        super.draw(gl);
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        int textureId = Textures.Companion.getCommon().getTextureId();
        // Header icon at x 140, on the same row (y 1780) as the title and the close button.
        drawTextureCenteredFlipped(gl, 140.0f, 1780.0f, 120.00001f, 120.00001f, textureId, Textures.Companion.getCommon().getHeaderIcon(), 1.0f, 1.0f, 1.0f, 1.0f);
        drawString(gl, this.titleLabel, 640.0f, 1780.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButtonTextures(gl, this.backButton, 1.0f, 0.2f, 0.2f, textureId, 0, 0.7f);
        // The theme heading is drawn 260 above themeGridTop, at y 1610.
        drawStringMirrored(gl, this.subtitleLabel, 640.0f, this.themeGridTop + 260.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        for (ThemeButton themeButton : this.themeButtons) {
            // Dividing by buttonScale turns the 230 button size back into the 200 swatch size.
            float width = themeButton.getWidth() / this.buttonScale;
            float height = themeButton.getHeight() / this.buttonScale;
            float red = themeButton.getThemeColor().getRed();
            float green = themeButton.getThemeColor().getGreen();
            float blue = themeButton.getThemeColor().getBlue();
            drawButtonTextureArray(gl, themeButton, textureId, 1, 1.0f, 1.0f, 1.0f, 1.0f);
            drawTextureOnButton(gl, themeButton, 0.0f, 0.0f, width, height, textureId, Textures.Companion.getCommon().getSwatch(), red, green, blue, 1.0f);
            // The selection mark is black on light themes and white on others, for contrast with
            // the swatch underneath.
            if (themeButton.getThemeColor() == GameConfig.Companion.getCurrent()) {
                float shade = themeButton.getThemeColor().isLight() ? 0.0f : 1.0f;
                drawTextureOnButton(gl, themeButton, 0.0f, 0.0f, width, height, textureId, Textures.Companion.getCommon().getSelectionMark(), shade, shade, shade, 1.0f);
            }
        }
        // The digit heading is drawn at digitGridTop + 520, which is y 880.
        drawAlbStringMirrored(gl, this.promptLabel, 640.0f, this.digitGridTop + 520.0f, Anchor.CENTER, VerticalAlign.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        for (DigitButton digitButton : this.digitButtons) {
            float width = digitButton.getWidth() / this.buttonScale;
            float height = digitButton.getHeight() / this.buttonScale;
            float red = digitButton.getDigitColor().getRed();
            float green = digitButton.getDigitColor().getGreen();
            float blue = digitButton.getDigitColor().getBlue();
            drawButtonTextureArray(gl, digitButton, textureId, 1, 1.0f, 1.0f, 1.0f, 1.0f);
            drawTextureOnButton(gl, digitButton, 0.0f, 0.0f, width, height, textureId, Textures.Companion.getCommon().getSwatch(), red, green, blue, 1.0f);
            // Marks the current DigitColor the same way, black on bright colours and white on the
            // rest.
            if (digitButton.getDigitColor() == DigitColor.Companion.getCurrent()) {
                float shade = digitButton.getDigitColor().isBright() ? 0.0f : 1.0f;
                drawTextureOnButton(gl, digitButton, 0.0f, 0.0f, width, height, textureId, Textures.Companion.getCommon().getSelectionMark(), shade, shade, shade, 1.0f);
            }
        }
        // Blending is switched off only after the last digit swatch has been drawn.
        gl.glDisable(3042);
    }
}
