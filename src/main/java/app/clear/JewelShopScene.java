/*
 * Builds a full-screen jewel shop panel: a corner close button, a top button with a header, a
 * center offer button, one button per jewel pack stacked below it, and a bottom button. The
 * constructor creates every label and places the buttons top-down, 260 units apart, then registers
 * them as children. refreshState switches between two layouts depending on whether
 * IabItem.JEWEL_A_PACK reports available, fills in pack quantities and prices, then slides the
 * frame in from the top. draw paints everything each frame and emits spark particles at random
 * frame intervals into a shared pool that it renders last.
 */
package app.clear;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Typeface;

import app.atlas.Textures;
import app.propertydata.IabItem;
import sudoku.render.ArrayPools;
import app.sudoku.util.BillingMessages;

import animation.Easing;
import animation.FrameDirection;

import com.talderix.easysudoku.core.EasySudokuApplication;

import app.scroll.AbstractDialogParts;

import language.Language;

import app.particle.Particle;

import res.StringRes;

import app.random.RandomSource;

import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;

import widget.Button2;
import widget.SizeMode;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import kotlin.NoWhenBranchMatchedException;

public final class JewelShopScene extends NinePatchFrame {

    /**
     * Number of draw calls since the last refreshState; draw tests it against random divisors to
     * time particle bursts.
     */
    private int frameCount;
    private final TextLabel2 titleLabel;
    private final TextLabel infoLabel;
    private final TextLabel2 headerLabel;
    private final TextLabel amountLabel;
    private final TextLabel2 priceLabel;
    private final TextLabel quantityLabel;
    private final TextLabel2 countLabel;
    private final Button2 mainButton;
    private final Button2 topButton;
    private final Button2 centerButton;
    /**
     * One button per JewelPack constant, in enum order, placed from top to bottom.
     */
    private final JewelButton[] jewelButtons;
    private final Button2 bottomButton;

    public JewelShopScene(final Context context,
                          final Typeface typeface,
                          final float f,
                          final Language language,
                          final int w, final int h) {
        // Coordinates in this class are in the 1280 by 1920 space passed here, with x 640 as the
        // horizontal middle.
        super(context, w, h, 1280, 1920, 0.93f, Textures.Companion.getCommon());
        // Zero price written in the currency of the language
        final String symbol;
        // Any Language constant not listed reaches default and throws
        // NoWhenBranchMatchedException, so each new language needs a case here.
        switch (language) {
            case pt:
            case en:
            case es:
            case zh_TW:
            case ms:
            case in:
            case zh_CN:
                symbol = "$0";
                break;
            case nl:
            case de:
            case hu:
            case fr:
            case it:
            case ar:
                symbol = "€0";
                break;
            case ko:
                symbol = "\u20a90";
                break;
            case ru:
                symbol = "0₽";
                break;
            case ja:
                symbol = "￥0";
                break;
            case tr:
                symbol = "0₺";
                break;
            case hi:
                symbol = "₨0";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        String string = getString(StringRes.jewelShopTitle);
        // The title size is f capped by the value sizer.textWidth returns for this string,
        // typeface and 800; with f 90 and a returned 70, the title uses 70.
        titleLabel = createLabel(string, RangesKt.coerceAtMost(f, AbstractDialogParts.sizer.textWidth(string, typeface, 800f)), typeface);
        infoLabel = createTextLabel(getString(StringRes.jewelShopInfo), f * 0.8f, typeface, language.getFontSet(), TextAlign.LEFT, 1040, 1.2f);
        headerLabel = createLabel(getString(StringRes.jewelShopHeader), f, typeface);
        amountLabel = createTextLabel(getString(StringRes.jewelShopAmount), f * 0.65f, typeface, language.getFontSet(), TextAlign.CENTER, 360, 0.8f);
        priceLabel = createLabel(symbol, f * 0.65f, typeface);
        quantityLabel = createTextLabel(getString(StringRes.jewelShopQuantity), 0.55f * f, typeface, language.getFontSet(), TextAlign.CENTER, 360, 0.9f);
        countLabel = createLabel("", f * 0.65f, typeface);
        // Sized by height 200 with the corner texture at the top-right; onBackPressed routes to
        // this button.
        mainButton = new Button2(1140f, 1780f, SizeMode.HEIGHT, 200f, Textures.Companion.getCommon().getCorner());
        topButton = new Button2(640f,  960 - 720f, 1040f, 200f);
        mainButton.setScale(0.8f);
        centerButton = new Button2(640, 1510f, 1040f, 240.00002f);
        final JewelPack[] jewelPackArray = JewelPack.values();
        // Starts 260 below centerButton: with centerButton at 1510 the packs land at 1250, 990,
        // 730 and 470, and positionY ends at 210 for bottomButton.
        float positionY = centerButton.getY() - 260f;
        final JewelButton[] jewelButtonArray = new JewelButton[jewelPackArray.length];
        int i = 0;
        int N = jewelPackArray.length;
        while(i < N) {
            JewelPack jewelPack = jewelPackArray[i];
            // Each pack button owns two empty labels; refreshState fills them only while the packs
            // are shown.
            TextLabel2 quantityTextLabel2 = this.createLabel("", f * 0.8f, typeface);
            TextLabel2 priceTextLabel2 = this.createLabel("", f * 0.65f, typeface);
            JewelButton jewelButton = new JewelButton(640f, positionY, 1040f, 240.00002f, jewelPack, quantityTextLabel2, priceTextLabel2);
            positionY -= 260f;
            jewelButtonArray[i] = jewelButton;
            ++i;
        }
        jewelButtons = jewelButtonArray;
        bottomButton = new Button2(640, positionY, 1040f, 240.00002f);
        // Each button is added as a child here; draw still paints them explicitly in its own
        // order.
        addChild(mainButton);
        addChild(topButton);
        addChild(centerButton);
        addChild(bottomButton);
        int iLength = jewelButtons.length;
        i = 0;
        while(i < iLength) {
            JewelButton jewelButton = jewelButtons[i];
            addChild(jewelButton);
            ++i;
        }
    }

    /**
     * Emits one spark into the shared pool at a random offset of up to half of count on each axis,
     * so count 80 spreads within ±40 of the point; the other random values fall in 15..44,
     * 0.3..0.8 and 40..59.
     */
    private final void spawnParticles(final float positionX,
                                      final float positionY,
                                      final int count) {
        final Random random = BillingMessages.random;
        Particle.companion.emit(ArrayPools.Companion.getBigPoolB(),
                Textures.Companion.getParticles().getSpark(),
                positionX + (random.nextFloat() - 0.5f) * count,
                positionY + (random.nextFloat() - 0.5f) * count,
                (float) (random.nextInt(30) + 15), Easing.ZERO, Easing.ZERO, 0f, 0f,
                1f + random.nextFloat() / 100f, 10, 0f,
                (random.nextFloat() - 0.5f) * 12f, Easing.OUT_CUBIC, Easing.OUT_CUBIC,
                1f, 1f, 1f, random.nextInt(6) / 10f + 0.3f, 0, random.nextInt(20) + 40);
    }

    /**
     * Slides the frame out toward the top.
     */
    public final void slideOut() {
        super.hideFrame(FrameDirection.TOP);
    }

    /**
     * Prepares the panel for showing: entitled is forwarded to setSkipBaseDraw, and ArrayPools and
     * frameCount are reset so draw starts counting from zero.
     */
    public final void refreshState(final boolean entitled) {
        setSkipBaseDraw(entitled);
        ArrayPools.Companion.clear();
        frameCount = 0;
        // When true, the pack buttons, centerButton and bottomButton are shown and infoLabel and
        // topButton are hidden; when false, the reverse.
        final boolean isOwned = IabItem.JEWEL_A_PACK.isAvailable();
        infoLabel.setVisible(!isOwned);
        topButton.setVisible(!isOwned);
        // The REMOVE_ADS price is drawn on the right side of bottomButton.
        countLabel.setText(IabItem.REMOVE_ADS.getPrice());
        countLabel.refresh();
        bottomButton.setVisible(isOwned);
        centerButton.setVisible(isOwned);
        // bottomButton stays visible per isOwned but becomes untappable once the property data
        // reports ready.
        final boolean premium = EasySudokuApplication.Companion.getInstance().getPropertyData().isReady();
        bottomButton.setEnabled(!premium);
        final int length = jewelButtons.length;
        int i = 0;
        while(i < length) {
            JewelButton jewelButton = jewelButtons[i];
            jewelButton.setVisible(isOwned);
            // Only visible pack buttons get fresh texts; hidden ones keep whatever they last held.
            if (isOwned) {
                TextLabel2 priceTextLabel22 = jewelButton.getQuantityLabel();
                Locale locale = Locale.getDefault();
                int quantity2 = jewelButton.getJewelPack().getIabItem().getQuantity();
                // Formats the pack quantity with the default locale's digits, e.g. 100 becomes
                // "100" in an English locale.
                String string2 = String.format(locale, "%d", Arrays.copyOf(new Object[]{quantity2}, 1));
                priceTextLabel22.setText(string2);
                jewelButton.getPriceLabel().setText(jewelButton.getJewelPack().getIabItem().getPrice());
                jewelButton.getQuantityLabel().refresh();
                jewelButton.getPriceLabel().refresh();
            }
            ++i;
        }

        // Labels are laid out before showFrame starts the slide-in.
        layoutLabels();
        super.showFrame(FrameDirection.TOP);
    }

    @Override
    protected void draw(final GL10 gl) {
        // The base frame is drawn first so everything below paints over it.
        super.draw(gl);
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        int texCommonId = Textures.Companion.getCommon().getTextureId();
        // Icon at the top-left, on the same row (y 1780) as the title and mainButton.
        drawTextureCenteredFlipped(gl, 140f, 1780f, 160f, 160f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
        drawString(gl, titleLabel, 640f, 1780f, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        // The divisor is drawn anew each frame, so bursts come at irregular intervals; frameCount
        // 10 with a divisor of 5 fires. On the first frame frameCount is 0, which passes for any
        // divisor.
        if (frameCount % RandomSource.Companion.getInstance().nextInt(25) == 0) {
            spawnParticles(140f, 1780f, 30 + 50);
        }
        drawButtonTextures(gl, mainButton, 1f, 0.2f, 0.2f, texCommonId, 0, 0.7f);
        drawButton(gl, centerButton);
        // An offset of 175 - 495 = -320 puts the icon left of the button's middle, and +320 puts
        // the price on the right; both fit inside the 520 half-width of a 1040-wide button.
        drawTextureOnButtonMirrored(gl, centerButton, 175f - 495f, 0f, 130f, 130f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
        drawAlbStringOnButton(gl, amountLabel, centerButton, 0f, 0F, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawStringOnButtonMirrored(gl, priceLabel, centerButton, 495f - 175f, 0f, Anchor.CENTER, 0F, 1f, 1f, 1f, 1f);
        // Bursts here only while centerButton is shown, with a spread of 60 around x 340.
        if (centerButton.isVisible() && frameCount % RandomSource.Companion.getInstance().nextInt(30) == 0) {
            spawnParticles(340f, centerButton.getY(), 60);
        }
        for (JewelButton jewelButton : jewelButtons) {
            drawButton(gl, jewelButton);
            drawStringOnButtonMirrored(gl, jewelButton.getQuantityLabel(), jewelButton, 0f, 0f, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
            drawStringOnButtonMirrored(gl, jewelButton.getPriceLabel(), jewelButton, 495f - 175f, 0f, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
            // Larger packs show more icons: A draws 2, B 3, C 4 and D 6; only D adds its own
            // particle bursts, with a spread of 160.
            switch (jewelButton.getJewelPack()) {
                case D:
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f, 59f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f - 46f, 1f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f + 46f, 1f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f - 90f, -57f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f, -57f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f + 90f, -57f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    if (jewelButton.isVisible() && frameCount % RandomSource.Companion.getInstance().nextInt(20) == 0) {
                        spawnParticles(340f, jewelButton.getY(), 160);
                    }
                    break;
                case C:
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f, 52f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f - 54f, 0f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f + 54f, 0f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f, -52f, 97.5f, 97.5f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    break;
                case B:
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f, 34f, 104f, 104f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f - 50f, -32f, 104f, 104f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f + 50f, -32f, 104f, 104f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    break;
                case A:
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f - 50f, 0f, 117f, 117f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    drawTextureOnButtonMirrored(gl, jewelButton, 175f - 495f + 50f, 0f, 117f, 117f, texCommonId, Textures.Companion.getCommon().getButtonTexture(), 1f, 1f, 1f, 1f);
                    break;
                default:
                    break;
            }
        }
        drawButton(gl, bottomButton);
        drawTextureOnButtonMirrored(gl, bottomButton, 175f - 495f, 0f, 130f, 130f, texCommonId, Textures.Companion.getCommon().getButtonTextureAlt(), 1f, 1f, 1f, 1f);
        drawAlbStringOnButton(gl, quantityLabel, bottomButton, 0f, 0F, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawStringOnButtonMirrored(gl, countLabel, bottomButton, 495f - 175f, 0f, Anchor.CENTER, 0F, 1f, 1f, 1f, 1f);
        // infoLabel sits at y 960, above topButton at y 240; refreshState shows both or neither.
        drawAlbStringPlain(gl, infoLabel, 640f, 540f + 420f, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        drawButton(gl, topButton);
        drawStringOnButton(gl, headerLabel, topButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        // Particles are drawn last so they appear over every button. frameCount is incremented
        // after all the tests above, so each test in one frame sees the same value.
        drawParticlesMirrored(gl, ArrayPools.Companion.getBigPoolB(), Textures.Companion.getParticles().getTextureId(), 1f);
        ++frameCount;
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

    /**
     * Refreshes every label, including the two owned by each pack button.
     */
    @Override
    public void release() {
        titleLabel.refresh();
        infoLabel.refresh();
        headerLabel.refresh();
        amountLabel.refresh();
        priceLabel.refresh();
        quantityLabel.refresh();
        countLabel.refresh();
        for (JewelButton jewelButton : jewelButtons) {
            jewelButton.getQuantityLabel().refresh();
            jewelButton.getPriceLabel().refresh();
        }

    }

    public final Button2 getMainButton() {
        return mainButton;
    }

    public final Button2 getCenterButton() {
        return centerButton;
    }

    public final Button2 getBottomButton() {
        return bottomButton;
    }

    public final Button2 getTopButton() {
        return topButton;
    }

    /**
     * Disables bottomButton but leaves its visibility unchanged.
     */
    public final void hideBottomButton() {
        bottomButton.setEnabled(false);
    }

    /**
     * Button that carries its JewelPack and the two labels draw prints on it.
     */
    public static final class JewelButton extends Button2 {
        private final JewelPack jewelPack;
        private TextLabel2 quantityLabel;
        private TextLabel2 priceLabel;

        public JewelButton(final float positionX,
                           final float positionY,
                           final float width,
                           final float height,
                           final JewelPack jewelPack,
                           final TextLabel2 quantityUglString,
                           final TextLabel2 priceUglString) {
            super(positionX, positionY, width, height);
            this.jewelPack = jewelPack;
            this.quantityLabel = quantityUglString;
            this.priceLabel = priceUglString;
        }

        public final JewelPack getJewelPack() {
            return jewelPack;
        }

        public final TextLabel2 getPriceLabel() {
            return priceLabel;
        }

        public final TextLabel2 getQuantityLabel() {
            return quantityLabel;
        }
    }

    /**
     * Constant order sets the top-to-bottom order on screen, because the constructor iterates
     * values().
     */
    public static enum JewelPack {
        A(IabItem.JEWEL_A_PACK),
        B(IabItem.JEWEL_B_PACK),
        C(IabItem.JEWEL_C_PACK),
        D(IabItem.JEWEL_D_PACK);

        private final IabItem iabItem;

        private JewelPack(IabItem iabItem) {
            this.iabItem = iabItem;
        }

        public final IabItem getIabItem() {
            return iabItem;
        }
    }
}
