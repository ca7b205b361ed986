/*
 * Offers more of one item: the constructor makes one ItemButton per Price constant and stacks a
 * store button below them. show stamps the chosen item onto the dialog and every button, then
 * slides the frame in from the top. draw paints the item's icon, the title and each row's amount,
 * cost and currency icon. Until show runs, the dialog and its buttons hold AUTO_PENCILMARK.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import animation.FrameDirection;
import app.atlas.Textures;
import app.gl.GlTextRenderer;
import app.propertydata.ItemType;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import language.Language;
import numeric.NumericType;
import res.StringRes;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import widget.Button2;

/**
 * Offers more of one item: a pack for jewels, a single one for stars, and a way to the jewel
 * shop. Each offer is an ItemButton that carries its price. Back closes it.
 */
public final class ItemPurchaseDialog extends NinePatchFrame {

    /** What an offer costs and how many items it gives. */
    public enum Price {
        /**
         * Each constant yields one row, in declaration order: JEWEL_PACK gives 3 items for 30
         * jewels, STAR_SINGLE gives 1 item for 10 stars; adding a constant adds a row and pushes
         * the store button 260 lower.
         */
        JEWEL_PACK(Currency.JEWEL, 30, 3),
        STAR_SINGLE(Currency.STAR, 10, 1);

        public enum Currency {
            JEWEL,
            STAR
        }

        private final Currency currency;
        private final int cost;
        private final int amount;

        Price(Currency currency, int cost, int amount) {
            this.currency = currency;
            this.cost = cost;
            this.amount = amount;
        }

        public final Currency getCurrency() {
            return currency;
        }

        public final int getCost() {
            return cost;
        }

        public final int getAmount() {
            return amount;
        }
    }

    /** One offer row; the item is set each time the dialog is shown. */
    public static final class ItemButton extends Button2 {
        private final Price price;
        private final TextLabel2 amountLabel;
        /**
         * Written directly by the enclosing dialog's show, so every row reports the same item
         * through getItem.
         */
        private ItemType item = ItemType.AUTO_PENCILMARK;

        public ItemButton(float x, float y, float width, float height, Price price, TextLabel2 amountLabel) {
            super(x, y, width, height, new TextureRegion[0]);
            this.price = price;
            this.amountLabel = amountLabel;
        }

        public final ItemType getItem() {
            return item;
        }

        public final Price getPrice() {
            return price;
        }

        public final int getCost() {
            return price.getCost();
        }

        public final int getAmount() {
            return price.getAmount();
        }
    }

    private final NumericType numericType;
    private final TextLabel titleLabel;
    private final TextLabel2 storeLabel;
    private final ItemButton[] itemButtons;
    private final Button2 storeButton;
    /**
     * Picks the icon drawn at the top of the frame; each button keeps its own copy.
     */
    private ItemType item = ItemType.AUTO_PENCILMARK;

    public ItemPurchaseDialog(Context context, Typeface typeface, float textSize, Language lang, int width, int height, NumericType numericType) {
        // The numeric type's bitmap is loaded with the common atlas so the prices can use its
        // digits.
        super(context, width, height, 1280f, 1920f, 0.93f,
                new BitmapResource[]{Textures.Companion.getCommon(), numericType.getNumberFont().getBitmapRes()});
        this.numericType = numericType;
        titleLabel = createAlignedText(getString(StringRes.itemPurchaseTitle), textSize * 0.8f, typeface, lang.getFontSet(), TextAlign.CENTER, 1120f, 0.8f);
        storeLabel = createPlainString(getString(StringRes.itemPurchaseStore), textSize, typeface);
        Price[] prices = Price.values();
        itemButtons = new ItemButton[prices.length];
        // Row i is centred at y = 900 − 260·i, so with two prices the rows sit at 900 and 640,
        // each 240 tall with a 20-unit gap; the amount text is formatted in the default locale,
        // for example the count string filled with 3 for the jewel pack.
        for (int i = 0; i < prices.length; i++) {
            TextLabel2 amountLabel = createPlainString(String.format(Locale.getDefault(), getString(StringRes.itemPurchaseCount), prices[i].getAmount()), textSize, typeface);
            itemButtons[i] = new ItemButton(640f, 900f - i * 260f, 1040f, 240f, prices[i], amountLabel);
            addChild(itemButtons[i]);
        }
        // One step below the last row: with two prices, 900 − 2·260 = 380.
        storeButton = new Button2(640f, 900f - prices.length * 260f, 1040f, 200f, new TextureRegion[0]);
        addChild(storeButton);
    }

    public final Button2 getStoreButton() {
        return storeButton;
    }

    public final void show(ItemType item) {
        this.item = item;
        for (ItemButton itemButton : itemButtons) {
            // Sets the private field directly, because ItemButton has no setter for it.
            itemButton.item = item;
        }
        super.showFrame(FrameDirection.TOP);
    }

    public final void closeForStore() {
        super.hideFrame(FrameDirection.TOP);
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        // Adds the source colour unscaled, which suits textures whose colour is already multiplied
        // by alpha; blending is switched off at the end so it does not carry into later drawing.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        int textureId = Textures.Companion.getCommon().getTextureId();
        // The item's art is the one the purchase result shows for it.
        TextureRegion icon = PurchaseScreen.PurchaseItem.valueOf(item.name()).getIcon();
        drawTextureCentered(gl, 640f, 1500f, 300f, 300f, textureId, icon, 1f, 1f, 1f, 1f);
        drawAlbStringPlain(gl, titleLabel, 640f, 1230f, Anchor.CENTER, VerticalAlign.CENTER, 0f, 1f, 1f, 1f, 1f);
        for (ItemButton itemButton : itemButtons) {
            Price price = itemButton.getPrice();
            // Any currency other than JEWEL gets the star icon.
            TextureRegion currencyIcon = price.getCurrency() == Price.Currency.JEWEL
                    ? Textures.Companion.getCommon().getJewelRegion()
                    : Textures.Companion.getCommon().getStarRegion();
            drawButton(gl, itemButton);
            // In each row the amount text sits 260 left of centre, the cost is right-aligned at
            // 180 right of centre, and the currency icon follows at 300.
            drawStringOnButtonMirrored(gl, itemButton.amountLabel, itemButton, -260f, 0f, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
            drawIntegerOnButton(gl, itemButton, 180f, 0f, 120f, 120f, numericType.getNumberFont(), price.getCost(), true, GlTextRenderer.NumericAlign.RIGHT, false, 0f, 1f, 1f, 1f, 1f);
            drawTextureOnButtonMirrored(gl, itemButton, 300f, 0f, 120f, 120f, textureId, currencyIcon, 1f, 1f, 1f, 1f);
        }
        drawGreyButton(gl, storeButton);
        drawStringOnButton(gl, storeLabel, storeButton, Anchor.CENTER, 0f, 1f, 1f, 1f, 1f);
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public boolean onBackPressed() {
        super.hideFrame(FrameDirection.TOP);
        // Returning true marks back as handled; the frame leaves the same way as in closeForStore.
        return true;
    }

    @Override
    public void release() {
        titleLabel.refresh();
        storeLabel.refresh();
        for (ItemButton itemButton : itemButtons) {
            itemButton.amountLabel.refresh();
        }
    }
}
