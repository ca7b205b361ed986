/*
 * Draws a dialog's frame and passes the base dialog's drawing helpers through a global scale taken
 * from the shared game config. draw paints the base content unless setSkipBaseDraw turned it off.
 * It then lays a nine-piece border over the frame rectangle, tinted with the configured colour,
 * and puts an untinted overlay grid on top. Almost every override multiplies a fixed group of
 * float arguments by that scale before calling the base. The variants tied to a button also shift
 * y by computeButtonOffset. The remaining protected members are alternative names that forward to
 * base helpers, so subclasses can call either name.
 */
package app.clear;

import android.content.Context;
import android.graphics.Typeface;

import app.atlas.Textures;
import button.AbstractButton;
import app.button.ActionButton;
import widget.Button2;
import app.gl.BitmapSprite;
import app.gl.GlTextRenderer;
import app.scroll.AbstractDialogParts;
import app.scroll.AbstractScrollBar;
import app.scroll.FeatureFlags;
import text.Anchor;
import text.ButtonLabel;
import app.text.TextBlock;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import font.FontSet;
import text.TextAlign;
import com.talderix.easysudoku.core.GameConfig;
import app.effect.FrameInEffect;
import app.effect.FrameOutEffect;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public abstract class NinePatchFrame extends AbstractDialogParts {
    /**
     * Full frame height in the caller's units. The top edge of the border is this value minus
     * borderBottom.
     */
    private final float height;
    /**
     * Full frame width. The right edge of the border is this value minus borderLeft, so the left
     * gap is repeated on the right.
     */
    private final float width;
    /**
     * Gap from the left edge, applied again from the right edge. It is zero when the shorter
     * constructor is used.
     */
    private final float borderLeft;
    /**
     * Gap from the bottom edge, applied again from the top edge. It is zero when the shorter
     * constructor is used.
     */
    private final float borderBottom;
    // When set, the base class background is not drawn before the frame.
    private boolean skipBaseDraw;
    /**
     * The one shared instance of the empty Companion holder.
     */
    public static final Companion companion = new Companion();

    /**
     * Takes the frame size and the two edge gaps. The raw width and height go to the base dialog
     * and are also kept here for the border geometry in draw.
     */
    protected NinePatchFrame(Context context, int mScrollWidth, int mScrollHeight, float widthRaw, float heightRaw, float dialogHeight, float leftGap, float bottomGap, BitmapResource... bitmapRes) {
        // Arrays.copyOf gives the base its own array, separate from the caller's varargs array.
        super(context, mScrollWidth, mScrollHeight, widthRaw, heightRaw, dialogHeight, Arrays.copyOf(bitmapRes, bitmapRes.length));
        width = widthRaw;
        height = heightRaw;
        borderLeft = leftGap;
        borderBottom = bottomGap;
    }

    protected NinePatchFrame(Context context, int mScrollWidth, int mScrollHeight, float widthRaw, float heightRaw, float dialogHeight, BitmapResource... bitmapRes) {
        // Builds a frame with no edge gaps, so the border is drawn flush with the full width and
        // height.
        this(context, mScrollWidth, mScrollHeight, widthRaw, heightRaw, dialogHeight, 0.0f, 0.0f, Arrays.copyOf(bitmapRes, bitmapRes.length));
    }

    /**
     * Draws the base content unless skipBaseDraw is set. Then it draws nine border pieces tinted
     * with the configured red, green and blue, followed by eight overlay pieces. Every piece uses
     * the fade from getAlpha.
     */
    @Override
    protected void draw(GL10 gl) {
        if (!skipBaseDraw) {
            super.draw(gl);
        }
        // The same GL capability is switched on here and switched off at the end, and the blend
        // factors are set once here. Every piece below depends on this, and drawing that comes
        // after the frame does not inherit it.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        Textures.Companion textures = Textures.companion;
        int textureId = textures.getCommon().getTextureId();
        GameConfig.Companion config = GameConfig.companion;
        float red = config.getInstance().getRed();
        float green = config.getInstance().getGreen();
        float blue = config.getInstance().getBlue();
        float left = this.borderLeft;
        float bottom = this.borderBottom;
        // Each gap is applied on both sides. The border spans left to width minus left across, and
        // bottom to height minus bottom up.
        float topEnd = this.height - bottom;
        float rightStart = this.width - left;
        // Corner size is 4% of the inner frame width.
        float scaledWidthX = (rightStart - left) * 0.04F;
        // The corner size is used on both axes, so the corners are square in these units. Example:
        // width 500, height 300 and gaps 0 give a corner of 20, columns at 0, 20, 480 and 500, and
        // rows at 300, 280, 20 and 0.
        float leftEnd = left + scaledWidthX;
        float topStart = topEnd - scaledWidthX;
        // Each rectangle is given as one x,y corner and then the opposite x,y corner, and the
        // first y is always the larger one.
        drawTextureRect(gl, left, topEnd, leftEnd, topStart, textureId, textures.getCommon().getFrameTopLeft(), red, green, blue, getAlpha());
        float rightEnd = rightStart - scaledWidthX;
        drawTextureRect(gl, leftEnd, topEnd, rightEnd, topStart, textureId, textures.getCommon().getFrameTopCenter(), red, green, blue, getAlpha());
        drawTextureRect(gl, rightEnd, topEnd, rightStart, topStart, textureId, textures.getCommon().getFrameTopRight(), red, green, blue, getAlpha());
        float bottomStart = bottom + scaledWidthX;
        drawTextureRect(gl, left, topStart, leftEnd, bottomStart, textureId, textures.getCommon().getFrameMiddleLeft(), red, green, blue, getAlpha());
        drawTextureRect(gl, leftEnd, topStart, rightEnd, bottomStart, textureId, textures.getCommon().getFrameCenter(), red, green, blue, getAlpha());
        drawTextureRect(gl, rightEnd, topStart, rightStart, bottomStart, textureId, textures.getCommon().getFrameMiddleRight(), red, green, blue, getAlpha());
        drawTextureRect(gl, left, bottomStart, leftEnd, bottom, textureId, textures.getCommon().getFrameBottomLeft(), red, green, blue, getAlpha());
        drawTextureRect(gl, leftEnd, bottomStart, rightEnd, bottom, textureId, textures.getCommon().getFrameBottomCenter(), red, green, blue, getAlpha());
        drawTextureRect(gl, rightEnd, bottomStart, rightStart, bottom, textureId, textures.getCommon().getFrameBottomRight(), red, green, blue, getAlpha());
        // The overlay repeats the same grid after the tinted pass, so it lands on top of it. It
        // has no centre piece, which leaves the tinted centre uncovered. It is drawn with 1,1,1
        // instead of the config colour.
        drawTextureRect(gl, left, topEnd, leftEnd, topStart, textureId, textures.getCommon().getOverlayTopLeft(), 1.0f, 1.0f, 1.0f, getAlpha());
        drawTextureRect(gl, leftEnd, topEnd, rightEnd, topStart, textureId, textures.getCommon().getOverlayTopCenter(), 1.0f, 1.0f, 1.0f, getAlpha());
        drawTextureRect(gl, rightEnd, topEnd, rightStart, topStart, textureId, textures.getCommon().getOverlayTopRight(), 1.0f, 1.0f, 1.0f, getAlpha());
        drawTextureRect(gl, left, topStart, leftEnd, bottomStart, textureId, textures.getCommon().getOverlayMiddleLeft(), 1.0f, 1.0f, 1.0f, getAlpha());
        drawTextureRect(gl, rightEnd, topStart, rightStart, bottomStart, textureId, textures.getCommon().getOverlayMiddleRight(), 1.0f, 1.0f, 1.0f, getAlpha());
        drawTextureRect(gl, left, bottomStart, leftEnd, bottom, textureId, textures.getCommon().getOverlayBottomLeft(), 1.0f, 1.0f, 1.0f, getAlpha());
        drawTextureRect(gl, leftEnd, bottomStart, rightEnd, bottom, textureId, textures.getCommon().getOverlayBottomCenter(), 1.0f, 1.0f, 1.0f, getAlpha());
        drawTextureRect(gl, rightEnd, bottomStart, rightStart, bottom, textureId, textures.getCommon().getOverlayBottomRight(), 1.0f, 1.0f, 1.0f, getAlpha());
        gl.glDisable(3042);
    }

    /**
     * Draws a text block on an action button. The three floats just before the last are multiplied
     * by the global scale; position, anchors, width and the last value pass through unchanged.
     */
    @Override
    protected boolean drawButtonAlbString(GL10 gl, TextBlock uglScrollAlbString, ActionButton uglScrollButton, float x, float y, Anchor horizonZero, VerticalAlign verticalZero, float width, float InitialY, float mScrollWidthD, float dialogWidth, float InitialDialogHeight) {
        // The scale is read from the shared config on every call, so a new scale takes effect on
        // the next draw without any rebuild.
        float sc = GameConfig.companion.getInstance().getScale();
        return super.drawButtonAlbString(gl, uglScrollAlbString, uglScrollButton, x, y, horizonZero, verticalZero, width, InitialY * sc, mScrollWidthD * sc, dialogWidth * sc, InitialDialogHeight);
    }

    /**
     * Mirrored form of drawButtonAlbString. It scales the same three arguments and adds no button
     * offset.
     */
    @Override
    protected boolean drawScrollAlbStringMirrored(GL10 gl, TextBlock uglScrollAlbString, float x, float y, Anchor horizonZero, VerticalAlign verticalZero, float width, float InitialY, float mScrollWidthD, float dialogWidth, float InitialDialogHeight) {
        float sc = GameConfig.companion.getInstance().getScale();
        return super.drawScrollAlbStringMirrored(gl, uglScrollAlbString, x, y, horizonZero, verticalZero, width, InitialY * sc, mScrollWidthD * sc, dialogWidth * sc, InitialDialogHeight);
    }

    /**
     * First shifts y by computeButtonOffset for this button, then scales scrollHeight,
     * mScrollHeightD and dialogHeight; x and scrollWidthY are not scaled.
     */
    @Override
    protected boolean drawButtonString(GL10 gl, ButtonLabel uglScrollString, ActionButton uglScrollButton, float x, float y, Anchor horizonZero, float scrollWidthY, float scrollHeight, float mScrollHeightD, float dialogHeight, float InitialDialogHeight) {
        float scrollOffset = computeButtonOffset(uglScrollButton);
        float sc = GameConfig.companion.getInstance().getScale();
        return super.drawButtonString(gl, uglScrollString, uglScrollButton, x, y + scrollOffset, horizonZero, scrollWidthY, scrollHeight * sc, mScrollHeightD * sc, dialogHeight * sc, InitialDialogHeight);
    }

    /**
     * Mirrored button label. It scales the same three values as drawButtonString but does not add
     * the button offset to y.
     */
    @Override
    protected boolean drawButtonStringMirrored(GL10 gl, ButtonLabel uglScrollString, ActionButton uglScrollButton, float x, float y, Anchor horizonZero, float scrollWidthY, float scrollHeight, float mScrollHeightD, float dialogHeight, float InitialDialogHeight) {
        float sc = GameConfig.companion.getInstance().getScale();
        return super.drawButtonStringMirrored(gl, uglScrollString, uglScrollButton, x, y, horizonZero, scrollWidthY, scrollHeight * sc, mScrollHeightD * sc, dialogHeight * sc, InitialDialogHeight);
    }

    /**
     * Scales the three floats that come just before currentOpacity. currentOpacity, the texture
     * and the geometry before it pass through unchanged.
     */
    @Override
    protected void drawScrollButtonTexture(GL10 gl, ActionButton uglScrollButton, float x, float y, float heightRaw, float mScrollWidth, int textureId, TextureRegion texture, float initialX, float initialY, float initialOpacity, float currentOpacity) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawScrollButtonTexture(gl, uglScrollButton, x, y, heightRaw, mScrollWidth, textureId, texture, initialX * sc, initialY * sc, initialOpacity * sc, currentOpacity);
    }

    /**
     * Mirrored form of drawScrollButtonTexture with the same scaling.
     */
    @Override
    protected void drawScrollButtonTextureMirrored(GL10 gl, ActionButton uglScrollButton, float x, float y, float heightRaw, float mScrollWidth, int textureId, TextureRegion texture, float initialX, float initialY, float initialOpacity, float currentOpacity) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawScrollButtonTextureMirrored(gl, uglScrollButton, x, y, heightRaw, mScrollWidth, textureId, texture, initialX * sc, initialY * sc, initialOpacity * sc, currentOpacity);
    }

    /**
     * Scales only dotScale, digitWidth and digitHeight. The number, the alignment flags and
     * dotBottomOffset reach the base unchanged.
     */
    @Override
    protected void drawInteger(GL10 gl, float x, float y, float heightRaw, float mScrollWidth, GlTextRenderer.NumericFont font, int number, boolean digitSpacing, GlTextRenderer.NumericAlign numericAlign, boolean fixedMinusOffsetX, float fixedMinusOffsetY, float dotScale, float digitWidth, float digitHeight, float dotBottomOffset) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawInteger(gl, x, y, heightRaw, mScrollWidth, font, number, digitSpacing, numericAlign, fixedMinusOffsetX, fixedMinusOffsetY, dotScale * sc, digitWidth * sc, digitHeight * sc, dotBottomOffset);
    }

    /**
     * Same scaling as drawInteger, with the button's computeButtonOffset added to y first.
     */
    @Override
    protected void drawIntegerOnButton(GL10 gl, Button2 uglButton, float x, float y, float heightRaw, float mScrollWidth, GlTextRenderer.NumericFont font, int number, boolean digitSpacing, GlTextRenderer.NumericAlign numericAlign, boolean fixedMinusOffsetX, float fixedMinusOffsetY, float dotScale, float digitWidth, float digitHeight, float dotBottomOffset) {
        float scrollOffset = computeButtonOffset(uglButton);
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawIntegerOnButton(gl, uglButton, x, y + scrollOffset, heightRaw, mScrollWidth, font, number, digitSpacing, numericAlign, fixedMinusOffsetX, fixedMinusOffsetY, dotScale * sc, digitWidth * sc, sc * digitHeight, dotBottomOffset);
    }

    /**
     * Scales scrollHeight, mScrollHeightD and dialogHeight; x and y pass through unchanged.
     */
    @Override
    protected void drawString(GL10 gl, TextLabel2 uglString, float x, float y, Anchor horizonZero, float scrollWidthY, float scrollHeight, float mScrollHeightD, float dialogHeight, float InitialDialogHeight) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawString(gl, uglString, x, y, horizonZero, scrollWidthY, scrollHeight * sc, mScrollHeightD * sc, dialogHeight * sc, InitialDialogHeight);
    }

    /**
     * Scales InitialY, mScrollWidthD and dialogWidth, the same group that the text-block overrides
     * scale.
     */
    @Override
    protected void drawAlbStringPlain(GL10 gl, TextLabel uglAlbString, float x, float y, Anchor horizonZero, VerticalAlign verticalZero, float width, float InitialY, float mScrollWidthD, float dialogWidth, float InitialDialogHeight) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawAlbStringPlain(gl, uglAlbString, x, y, horizonZero, verticalZero, width, InitialY * sc, mScrollWidthD * sc, dialogWidth * sc, InitialDialogHeight);
    }

    /**
     * Button form of drawAlbStringPlain. It adds computeButtonOffset to y, then scales the same
     * three values.
     */
    @Override
    protected void drawAlbStringOnButton(GL10 gl, TextLabel uglAlbString, Button2 uglButton, float x, float y, Anchor horizonZero, VerticalAlign verticalZero, float width, float InitialY, float mScrollWidthD, float dialogWidth, float InitialDialogHeight) {
        float scrollOffset = computeButtonOffset(uglButton);
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawAlbStringOnButton(gl, uglAlbString, uglButton, x, y + scrollOffset, horizonZero, verticalZero, width, InitialY * sc, mScrollWidthD * sc, dialogWidth * sc, InitialDialogHeight);
    }

    /**
     * Mirrored form of drawAlbStringPlain. There is no button, so no offset is added.
     */
    @Override
    protected void drawAlbStringMirrored(GL10 gl, TextLabel uglAlbString, float x, float y, Anchor horizonZero, VerticalAlign verticalZero, float width, float InitialY, float mScrollWidthD, float dialogWidth, float InitialDialogHeight) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawAlbStringMirrored(gl, uglAlbString, x, y, horizonZero, verticalZero, width, InitialY * sc, mScrollWidthD * sc, dialogWidth * sc, InitialDialogHeight);
    }

    /**
     * Mirrored button string. It adds the button offset to y and scales the three values before
     * the last.
     */
    @Override
    protected void drawStringOnButtonMirrored(GL10 gl, TextLabel2 uglString, Button2 uglButton, float x, float y, Anchor horizonZero, float scrollWidthY, float scrollHeight, float mScrollHeightD, float dialogHeight, float InitialDialogHeight) {
        float scrollOffset = computeButtonOffset(uglButton);
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawStringOnButtonMirrored(gl, uglString, uglButton, x, y + scrollOffset, horizonZero, scrollWidthY, scrollHeight * sc, mScrollHeightD * sc, dialogHeight * sc, InitialDialogHeight);
    }

    /**
     * Mirrored plain string with the same scaling as drawString.
     */
    @Override
    protected void drawStringMirrored(GL10 gl, TextLabel2 uglString, float x, float y, Anchor horizonZero, float scrollWidthY, float scrollHeight, float mScrollHeightD, float dialogHeight, float InitialDialogHeight) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawStringMirrored(gl, uglString, x, y, horizonZero, scrollWidthY, scrollHeight * sc, mScrollHeightD * sc, dialogHeight * sc, InitialDialogHeight);
    }

    /**
     * Scales initialX, initialY and initialOpacity. drawButtonTextures draws every button layer
     * through this override, and so does any subclass that calls it.
     */
    @Override
    protected void drawTextureCentered(GL10 gl, float x, float y, float heightRaw, float mScrollWidth, int textureId, TextureRegion texture, float initialX, float initialY, float initialOpacity, float currentOpacity) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawTextureCentered(gl, x, y, heightRaw, mScrollWidth, textureId, texture, initialX * sc, initialY * sc, initialOpacity * sc, currentOpacity);
    }

    /**
     * Mirrored texture on a button. It adds computeButtonOffset to y, then applies the same
     * scaling as drawTextureCentered.
     */
    @Override
    protected void drawTextureOnButtonMirrored(GL10 gl, Button2 uglButton, float x, float y, float heightRaw, float mScrollWidth, int textureId, TextureRegion texture, float initialX, float initialY, float initialOpacity, float currentOpacity) {
        float scrollOffset = computeButtonOffset(uglButton);
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawTextureOnButtonMirrored(gl, uglButton, x, y + scrollOffset, heightRaw, mScrollWidth, textureId, texture, initialX * sc, initialY * sc, initialOpacity * sc, currentOpacity);
    }

    /**
     * Flipped texture. dialogWidth passes through unscaled; only the three floats before
     * currentOpacity are scaled.
     */
    @Override
    protected void drawTextureFlipped(GL10 gl, float x, float y, float heightRaw, float mScrollWidth, float dialogWidth, int textureId, TextureRegion texture, float initialX, float initialY, float initialOpacity, float currentOpacity) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawTextureFlipped(gl, x, y, heightRaw, mScrollWidth, dialogWidth, textureId, texture, initialX * sc, initialY * sc, initialOpacity * sc, currentOpacity);
    }

    /**
     * Draws a panel centred on middleX, middleY, untinted and at 40% of the dialog fade, with a
     * fixed inset of 70 for the edge pieces. Example: centre 200,100 and size 400x200 give x at 0,
     * 70, 330 and 400, and y at 200, 130, 70 and 0. The centre column only has positive width when
     * the panel is wider than 140, and the same holds for height.
     */
    public final void drawNinePatchPanel(GL10 gl, float middleX, float middleY, float panelWidth, float panelHeight) {
        Textures.Companion textures = Textures.companion;
        int textureId = textures.getCommon().getTextureId();
        float minX = middleX - (panelWidth / 2);
        float maxX = middleX + (panelWidth / 2);
        float maxY = middleY + (panelHeight / 2.0f);
        float minY = middleY - (panelHeight / 2.0f);
        float xLeft = minX + 70.0f;
        float xRight = maxX - 70.0f;
        float yTopInner = maxY - 70.0f;
        float yBottomInner = minY + 70.0f;
        drawTextureRect(gl, minX, maxY, xLeft, yTopInner, textureId, textures.getCommon().getPanelTopLeft(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTextureRect(gl, xLeft, maxY, xRight, yTopInner, textureId, textures.getCommon().getPanelTopCenter(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTextureRect(gl, xRight, maxY, maxX, yTopInner, textureId, textures.getCommon().getPanelTopRight(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTextureRect(gl, minX, yTopInner, xLeft, yBottomInner, textureId, textures.getCommon().getPanelMiddleLeft(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTextureRect(gl, xLeft, yTopInner, xRight, yBottomInner, textureId, textures.getCommon().getPanelCenter(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTextureRect(gl, xRight, yTopInner, maxX, yBottomInner, textureId, textures.getCommon().getPanelMiddleRight(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTextureRect(gl, minX, yBottomInner, xLeft, minY, textureId, textures.getCommon().getPanelBottomLeft(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTextureRect(gl, xLeft, yBottomInner, xRight, minY, textureId, textures.getCommon().getPanelBottomCenter(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTextureRect(gl, xRight, yBottomInner, maxX, minY, textureId, textures.getCommon().getPanelBottomRight(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
    }

    // Kept under the name the dialogs call; the base draws it as drawTextureAt.
    protected void drawTextureQuad(GL10 gl, float x, float y, float heightRaw, float mScrollWidth, int textureId, TextureRegion texture, float initialX, float initialY, float initialOpacity, float currentOpacity) {
        // Scales the three floats before currentOpacity, as the other texture overrides do.
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawTextureAt(gl, x, y, heightRaw, mScrollWidth, textureId, texture, initialX * sc, initialY * sc, initialOpacity * sc, currentOpacity);
    }

    /**
     * Scales digitHeight, leadingZeros and fixedMinusOffsetX. The long value, the alignment,
     * dotBottomOffset and minusDotExtraKern pass through unchanged.
     */
    @Override
    protected void drawSeconds(GL10 gl, float x, float y, float digitSpacing, float alignmentOffset, GlTextRenderer.NumericFont font, long dotScale, GlTextRenderer.NumericAlign numericAlign, float dotBottomOffset, float digitHeight, float leadingZeros, float fixedMinusOffsetX, float minusDotExtraKern) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawSeconds(gl, x, y, digitSpacing, alignmentOffset, font, dotScale, numericAlign, dotBottomOffset, digitHeight * sc, leadingZeros * sc, fixedMinusOffsetX * sc, minusDotExtraKern);
    }

    // Kept under the name the dialogs call; the base draws it as drawValueOnButtonMirrored.
    protected void drawButtonFontTextAt(GL10 gl, Button2 uglButton, float x, float y, float digitSpacing, float alignmentOffset, GlTextRenderer.NumericFont font, long dotScale, GlTextRenderer.NumericAlign numericAlign, float dotBottomOffset, float digitHeight, float leadingZeros, float fixedMinusOffsetX, float minusDotExtraKern) {
        // Adds the button offset to y, then applies the same scaling as drawSeconds before calling
        // the base.
        float scrollOffset = computeButtonOffset(uglButton);
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawValueOnButtonMirrored(gl, uglButton, x, y + scrollOffset, digitSpacing, alignmentOffset, font, dotScale, numericAlign, dotBottomOffset, digitHeight * sc, leadingZeros * sc, fixedMinusOffsetX * sc, minusDotExtraKern);
    }

    /**
     * Draws the button frame at the configured button position and size. drawStyledButton uses
     * these values as they are, without the global scale that drawScaledButton applies.
     */
    public final void drawButton(GL10 gl, Button2 button) {
        GameConfig.Companion config = GameConfig.companion;
        drawStyledButton(gl, button, config.getInstance().getButtonX(), config.getInstance().getButtonY(), config.getInstance().getButtonSize());
    }

    /**
     * Draws the button frame through drawScaledButton, then the button's texture layers at the
     * button's own position, shifted by its offset. An invisible button draws nothing, including
     * the frame.
     */
    public final void drawButtonTextures(GL10 gl, Button2 uglButton, float x, float y, float sizeScalar, int invertXOverride, int count, float scrollDirection) {
        if (!uglButton.isVisible()) {
            return;
        }
        drawScaledButton(gl, uglButton, x, y, sizeScalar);
        float scrollOffset = computeButtonOffset(uglButton);
        // In right-to-left layouts, a mirrorable button's x is reflected as getFiller() minus its
        // x. Every other button keeps its own x.
        float drawX = (FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable()) ? getFiller() - uglButton.getX() : uglButton.getX();
        float drawY = uglButton.getY() + scrollOffset;
        // Both sides are multiplied by scrollDirection. A value of 1 keeps the button's size, and
        // any other value scales width and height by the same factor.
        float drawWidth = uglButton.getWidth() * scrollDirection;
        float drawHeight = uglButton.getHeight() * scrollDirection;
        // The fade multiplies the button brightness. The product is passed three times, in the
        // slots that follow the texture.
        float brightness = uglButton.getBrightness() * uglButton.getFade();
        if (count == 0) {
            // Index 0 draws every texture layer of the button.
            TextureRegion[] textures = uglButton.getTextures();
            for (TextureRegion texture : textures) {
                drawTextureCentered(gl, drawX, drawY, drawWidth, drawHeight, invertXOverride, texture, brightness, brightness, brightness, getAlpha());
            }
        } else {
            // Any count other than zero selects that one layer through getTexture.
            drawTextureCentered(gl, drawX, drawY, drawWidth, drawHeight, invertXOverride, uglButton.getTexture(count), brightness, brightness, brightness, getAlpha());
        }
    }

    // Kept under the name the dialogs call; the base draws it as drawSecondsOnButtonMirrored.
    protected void drawButtonFontTextMirroredAt(GL10 gl, Button2 uglButton, float x, float y, float digitSpacing, float alignmentOffset, GlTextRenderer.NumericFont font, long dotScale, GlTextRenderer.NumericAlign numericAlign, float dotBottomOffset, float digitHeight, float leadingZeros, float fixedMinusOffsetX, float minusDotExtraKern) {
        // Mirrored form of drawButtonFontTextAt, with the same offset and the same scaling.
        float scrollOffset = computeButtonOffset(uglButton);
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawSecondsOnButtonMirrored(gl, uglButton, x, y + scrollOffset, digitSpacing, alignmentOffset, font, dotScale, numericAlign, dotBottomOffset, digitHeight * sc, leadingZeros * sc, fixedMinusOffsetX * sc, minusDotExtraKern);
    }

    /**
     * Passes three fixed values through drawScaledButton, which multiplies each of them by the
     * global scale before the frame is drawn.
     */
    public final void drawCyanButton(GL10 gl, Button2 button) {
        drawScaledButton(gl, button, 0.2f, 0.7f, 0.9f);
    }

    /**
     * Same path as drawCyanButton, with a different set of fixed values.
     */
    public final void drawGreyButton(GL10 gl, Button2 button) {
        drawScaledButton(gl, button, 0.5f, 0.6f, 0.6f);
    }

    /**
     * Uses the same geometry, the 70 inset and the 40% fade as drawNinePatchPanel, but draws each
     * of the nine pieces with drawTexturePartAt instead of drawTextureRect.
     */
    public final void drawNinePatchOutline(GL10 gl, float middleX, float middleY, float panelWidth, float panelHeight) {
        Textures.Companion textures = Textures.companion;
        int textureId = textures.getCommon().getTextureId();
        float minX = middleX - (panelWidth / 2);
        float maxX = middleX + (panelWidth / 2);
        float maxY = middleY + (panelHeight / 2.0f);
        float minY = middleY - (panelHeight / 2.0f);
        float xLeft = minX + 70.0f;
        float xRight = maxX - 70.0f;
        float yTopInner = maxY - 70.0f;
        float yBottomInner = minY + 70.0f;
        drawTexturePartAt(gl, minX, maxY, xLeft, yTopInner, textureId, textures.getCommon().getPanelTopLeft(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTexturePartAt(gl, xLeft, maxY, xRight, yTopInner, textureId, textures.getCommon().getPanelTopCenter(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTexturePartAt(gl, xRight, maxY, maxX, yTopInner, textureId, textures.getCommon().getPanelTopRight(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTexturePartAt(gl, minX, yTopInner, xLeft, yBottomInner, textureId, textures.getCommon().getPanelMiddleLeft(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTexturePartAt(gl, xLeft, yTopInner, xRight, yBottomInner, textureId, textures.getCommon().getPanelCenter(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTexturePartAt(gl, xRight, yTopInner, maxX, yBottomInner, textureId, textures.getCommon().getPanelMiddleRight(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTexturePartAt(gl, minX, yBottomInner, xLeft, minY, textureId, textures.getCommon().getPanelBottomLeft(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTexturePartAt(gl, xLeft, yBottomInner, xRight, minY, textureId, textures.getCommon().getPanelBottomCenter(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
        drawTexturePartAt(gl, xRight, yBottomInner, maxX, minY, textureId, textures.getCommon().getPanelBottomRight(), 1.0f, 1.0f, 1.0f, getAlpha() * 0.4f);
    }

    /**
     * Action-button form of drawButton. It uses the same configured position and size and the same
     * set of button textures.
     */
    public final void drawScrollButton(GL10 gl, ActionButton button) {
        GameConfig.Companion config = GameConfig.companion;
        drawStyledScrollButton(gl, button, config.getInstance().getButtonX(), config.getInstance().getButtonY(), config.getInstance().getButtonSize());
    }

    /**
     * Passes 0 as x and the button offset as y to the base. It scales yStartPx, lineSpacing and
     * bareFontWidthPx, while xStartPx and mScrollWidthD pass through unchanged.
     */
    protected void drawStringOnButton(GL10 gl, TextLabel2 uglString, Button2 uglButton, Anchor horizonZero, float xStartPx, float yStartPx, float lineSpacing, float bareFontWidthPx, float mScrollWidthD) {
        float scrollOffset = computeButtonOffset(uglButton);
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawStringOnButton(gl, uglString, uglButton, 0.0f, scrollOffset, horizonZero, xStartPx, yStartPx * sc, lineSpacing * sc, bareFontWidthPx * sc, mScrollWidthD);
    }

    /**
     * draw reads this flag at its start, so a change applies from the next frame.
     */
    protected final void setSkipBaseDraw(boolean skipBaseDraw) {
        this.skipBaseDraw = skipBaseDraw;
    }

    // Calls the default-argument variant; the mask 262144 leaves the last float at its default.
    private final void drawStyledButton(GL10 gl, Button2 uglButton, float positionX, float positionY, float scalar) {
        // The twelve button pieces all come from the common texture sheet. drawStyledScrollButton
        // uses the same set of pieces.
        Textures.Companion textures = Textures.companion;
        AbstractDialogParts.drawButtonDefault(this, gl, uglButton, textures.getCommon().getTextureId(), textures.getCommon().getButtonTopLeft(), textures.getCommon().getButtonTopMiddle(), textures.getCommon().getButtonTopRight(), textures.getCommon().getButtonLeft(), textures.getCommon().getButtonCenter(), textures.getCommon().getButtonRight(), textures.getCommon().getButtonBottomLeft(), textures.getCommon().getButtonBottomMiddle(), textures.getCommon().getButtonBottomRight(), textures.getCommon().getButtonHighlight(), textures.getCommon().getButtonShadow(), textures.getCommon().getButtonGlow(), positionX, positionY, scalar, 0.0f, 262144, null);
    }

    /**
     * Multiplies position and size by the global scale, then draws. Example: with scale 2, the
     * values 0.5, 0.6 and 0.6 become 1.0, 1.2 and 1.2.
     */
    private final void drawScaledButton(GL10 gl, Button2 button, float positionX, float positionY, float scalar) {
        GameConfig.Companion config = GameConfig.companion;
        drawStyledButton(gl, button, positionX * config.getInstance().getScale(), positionY * config.getInstance().getScale(), scalar * config.getInstance().getScale());
    }

    // Calls the default-argument variant; the mask 262144 leaves the last float at its default.
    private final void drawStyledScrollButton(GL10 gl, ActionButton actionButton, float positionX, float positionY, float scalar) {
        // Uses the same textures, zero and mask as drawStyledButton, but goes through the
        // scroll-bar helper that takes an ActionButton.
        Textures.Companion textures = Textures.companion;
        AbstractScrollBar.drawScrollButtonDefault(this, gl, actionButton, textures.getCommon().getTextureId(), textures.getCommon().getButtonTopLeft(), textures.getCommon().getButtonTopMiddle(), textures.getCommon().getButtonTopRight(), textures.getCommon().getButtonLeft(), textures.getCommon().getButtonCenter(), textures.getCommon().getButtonRight(), textures.getCommon().getButtonBottomLeft(), textures.getCommon().getButtonBottomMiddle(), textures.getCommon().getButtonBottomRight(), textures.getCommon().getButtonHighlight(), textures.getCommon().getButtonShadow(), textures.getCommon().getButtonGlow(), positionX, positionY, scalar, 0.0f, 262144, null);
    }

    // Vertical offset for content drawn on a button, based on its height and compact state.
    private final float computeButtonOffset(AbstractButton button) {
        // Works out to height times 5 or 10, divided by 192. Example: height 192 gives 64 native
        // units and an offset of 10, or 5 when the button is compact.
        float buttonNativeHeight = (button.getHeight() * 64.0f) / 192.0f;
        float buttonExpansion = button.isCompact() ? 5.0f : 10.0f;
        return (buttonNativeHeight * buttonExpansion) / 64.0f;
    }

    /**
     * Scales Height, tiltZoom and tiltScroller. PixelSize, dy and tiltLimit pass through
     * unchanged.
     */
    @Override
    protected void drawTrackMirrored(GL10 gl, float PixelSize, float dy, float Height, float tiltZoom, float tiltScroller, float tiltLimit) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawTrackMirrored(gl, PixelSize, dy, Height * sc, tiltZoom * sc, tiltScroller * sc, tiltLimit);
    }

    /**
     * Scales bitmapPaddingMax, minAsideOffset and invert_scale_y. The sprite position, scale,
     * centre and minVerticalOffset pass through unchanged.
     */
    @Override
    protected void drawBitmapItem(GL10 gl, BitmapSprite uglBitmap, float sprite_x, float itemScale, float desiredImageCenterX, float desiredImageCenterY, float bitmapPaddingMax, float minAsideOffset, float invert_scale_y, float minVerticalOffset) {
        float sc = GameConfig.companion.getInstance().getScale();
        super.drawBitmapItem(gl, uglBitmap, sprite_x, itemScale, desiredImageCenterX, desiredImageCenterY, bitmapPaddingMax * sc, minAsideOffset * sc, invert_scale_y * sc, minVerticalOffset);
    }

    /**
     * Holds no members. Its private constructor leaves the static companion field as its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /** The backdrop colour of the dialog, as an Android colour int (alpha ignored). */
    public final void applyTheme(int color) {
        setColor(color);
    }

    /**
     * Keeps only the effect's easing. A null effect throws NullPointerException when getEasing is
     * called.
     */
    public final void setFrameInEffect(FrameInEffect effect) {
        setInEasing(effect.getEasing());
    }

    /**
     * Outgoing counterpart of setFrameInEffect; the same null rule applies.
     */
    public final void setFrameOutEffect(FrameOutEffect effect) {
        setOutEasing(effect.getEasing());
    }

    /** The dialog's current fade, which every frame and panel piece is drawn with. */
    protected final float getAlpha() {
        return computeAlpha();
    }

    // The dialogs call several base helpers under their own names; each maps to the base member.

    protected final String resolveString(int resId) {
        // Looks the id up through the base getString. resolveString and getResString make the same
        // call.
        return getString(resId);
    }

    protected final String getResString(int resId) {
        return getString(resId);
    }

    /**
     * Formats through Context.getString, so args fill the resource's format specifiers in order.
     */
    protected final String getFormattedString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /** Multi-line text with its own alignment and wrap width. */
    protected final TextLabel createTextLabel(String text, float size, Typeface typeface, FontSet fontSet, TextAlign align, float wrapWidth, float lineSpacing) {
        // Same factory as createMultilineLabel and the seven-argument createLabel; the three names
        // differ only for the callers that use them.
        return createAlignedText(text, size, typeface, fontSet, align, wrapWidth, lineSpacing);
    }

    protected final TextLabel createMultilineLabel(String text, float size, Typeface typeface, FontSet fontSet, TextAlign align, float wrapWidth, float lineSpacing) {
        return createAlignedText(text, size, typeface, fontSet, align, wrapWidth, lineSpacing);
    }

    protected final TextLabel createLabel(String text, float size, Typeface typeface, FontSet fontSet, TextAlign align, float wrapWidth, float lineSpacing) {
        return createAlignedText(text, size, typeface, fontSet, align, wrapWidth, lineSpacing);
    }

    /** One line of text. */
    protected final TextLabel2 createLabel(String text, float size, Typeface typeface) {
        // This three-argument createLabel overload returns a single-line TextLabel2. The
        // seven-argument overload returns a wrapped TextLabel.
        return createPlainString(text, size, typeface);
    }

    /**
     * Same call as the three-argument createLabel, under another name.
     */
    protected final TextLabel2 createTextLabel2(String text, float size, Typeface typeface) {
        return createPlainString(text, size, typeface);
    }

    protected final TextLabel2 createSingleLineLabel(String text, float size, Typeface typeface) {
        return createPlainString(text, size, typeface);
    }

    protected final TextLabel2 createLabel2(String text, float size, Typeface typeface) {
        return createPlainString(text, size, typeface);
    }

    /** A label for a scrolling row button. */
    protected final ButtonLabel createButtonLabel(String text, float size, Typeface typeface) {
        // Built by the base createString; drawButtonString and drawButtonStringMirrored draw this
        // type.
        return createString(text, size, typeface);
    }

    /** Multi-line text in the scrolling area. */
    protected final TextBlock createTextBlock(String text, float size, Typeface typeface, FontSet fontSet, TextAlign align, float wrapWidth, float lineSpacing) {
        // The result is drawn by drawTextBlock or drawButtonAlbString, which scale it through the
        // overrides above.
        return createAlignedAlbString(text, size, typeface, fontSet, align, wrapWidth, lineSpacing);
    }

    /** Called right before a dialog is shown: the content scrolls back to the top. */
    protected final void resetState() {
        resetVisibleFrame();
    }

    /**
     * prepareShow, layout and layoutLabels each make the same resetVisibleFrame call as
     * resetState.
     */
    protected final void prepareShow() {
        resetVisibleFrame();
    }

    protected final void layout() {
        resetVisibleFrame();
    }

    protected final void layoutLabels() {
        resetVisibleFrame();
    }

    protected final void drawTextAt(GL10 gl, TextLabel label, float x, float y, Anchor anchor, VerticalAlign verticalAlign, float rotate, float r, float g, float b, float a) {
        // Goes through this class's drawAlbStringPlain override, so that override's scaling
        // applies.
        drawAlbStringPlain(gl, label, x, y, anchor, verticalAlign, rotate, r, g, b, a);
    }

    /**
     * Same forwarding as drawTextAt, under a second name.
     */
    protected final void drawText(GL10 gl, TextLabel label, float x, float y, Anchor anchor, VerticalAlign verticalAlign, float rotate, float r, float g, float b, float a) {
        drawAlbStringPlain(gl, label, x, y, anchor, verticalAlign, rotate, r, g, b, a);
    }

    protected final void drawTextBlock(GL10 gl, TextBlock block, float x, float y, Anchor anchor, VerticalAlign verticalAlign, float shadow, float r, float g, float b, float a) {
        // Goes through this class's drawScrollAlbStringMirrored override, which applies the global
        // scale.
        drawScrollAlbStringMirrored(gl, block, x, y, anchor, verticalAlign, shadow, r, g, b, a);
    }

    protected final void drawPanel(GL10 gl, float x, float y, float width, float height) {
        // Alias for drawNinePatchPanel, drawn at 40% of the dialog fade.
        drawNinePatchPanel(gl, x, y, width, height);
    }

    /** Adds a button to the dialog's touch targets, under the name some dialogs use. */
    protected final void setVisibilityHook(AbstractButton button) {
        // Forwards to the base addChild.
        addChild(button);
    }

    /** One line of text centred on a plain button. */
    protected final void drawButtonLabel(GL10 gl, TextLabel2 label, Button2 button, Anchor anchor, float rotate, float r, float g, float b, float a) {
        // Goes through this class's drawStringOnButton, which adds the button offset and the
        // scaling.
        drawStringOnButton(gl, label, button, anchor, rotate, r, g, b, a);
    }

    /** Frames are drawn continuously, so a change shows on the next frame; there is nothing to request. */
    protected final void requestRedraw() {
    }
}
