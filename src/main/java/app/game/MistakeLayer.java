package app.game;

import android.content.Context;
import android.graphics.Typeface;

import com.talderix.easysudoku.core.GameConfig;

import animation.Easing;
import app.atlas.Textures;
import app.gl.CellGeometry;
import app.gl.GlTextRenderer;
import app.scroll.AbstractScrollBar;
import app.scroll.FeatureFlags;
import app.scroll.GlContainer;
import app.texture.TextureRegion;
import language.Language;
import app.solver.Board;
import res.StringRes;
import sudoku.render.IconSprite;
import text.Anchor;
import text.TextAlign;
import app.text.TextBlock;
import text.VerticalAlign;
import app.random.RandomSource;

import javax.microedition.khronos.opengles.GL10;

/**
 * Overlay that slides in over the game board to show the mistakes found in the current puzzle.
 */
public final class MistakeLayer extends GlContainer {

    private int firstMistakeIndex;

    private final BoardView gameBoard;

    private final IconSprite counterIcon;
    private final IconSprite mistakeIcon;

    private float rectLeft;
    private float rectTop;
    private float rectRight;
    private float rectBottom;

    private final CellGeometry startRect = new CellGeometry(0f, 0f, 0f, 0f);
    private final CellGeometry endRect = new CellGeometry(0f, 0f, 0f, 0f);

    private int animFrame;
    private int animDuration;
    private boolean animating;

    private final TextBlock titleText;
    private final TextBlock subtitleText;

    private boolean hasFirstGroup;
    private boolean hasSecondGroup;

    private float textHeight;

    private boolean flashing;
    private int flashFrame;

    public MistakeLayer(Context context, Typeface typeface, Language lang, int screenWidth, int screenHeight,
                        BoardView gameBoard) {
        super(context, screenWidth, screenHeight, AbstractScrollBar.ScrollDirection.VERTICAL, Textures.Companion.getCommon());

        this.gameBoard = gameBoard;

        // One of nine rows of the board's height. It sizes the text and both icons.
        float cellSize = (gameBoard.getTop() - gameBoard.getBottom()) / 9.0f;

        float fitTextSize = GlTextRenderer.drawer.fitTextSize(typeface, 0.7f * cellSize);

        TextAlign align = FeatureFlags.Companion.isRightToLeft() ? TextAlign.RIGHT : TextAlign.LEFT;

        titleText = createAlignedAlbString("", fitTextSize, typeface, lang.getFontSet(), align, 0f, 1f);
        subtitleText = createAlignedAlbString("", fitTextSize, typeface, lang.getFontSet(), align, 0f, 1f);

        TextureRegion counterTexture = Textures.Companion.getCommon().getCounterIcon();

        counterIcon = new IconSprite(0f, 0f, cellSize, counterTexture);

        counterIcon.setAlpha(0.6f);

        TextureRegion arrowTexture = FeatureFlags.Companion.isRightToLeft() ? Textures.Companion.getCommon().getArrowLeft() : Textures.Companion.getCommon().getArrowRight();

        float layoutScale = 1.2f;

        mistakeIcon = new IconSprite(0f, 0f, cellSize * layoutScale, arrowTexture);

        addChild(counterIcon);
        addChild(mistakeIcon);

        // Stays hidden until showMistakes makes it visible.
        setVisible(false);
    }

    @Override
    public boolean onDown(float x, float y) {
        // While the slide-in runs, every touch is consumed and kept from the scroll container so
        // no scrolling starts mid-animation.
        if (!animating) {
            super.onDown(x, y);
        }
        return true;
    }

    @Override
    protected void onDraw(final GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        // Blending uses premultiplied alpha (source factor ONE). It is switched off again at the
        // end of onDraw so later draws are unaffected.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        int commonTextureId = Textures.Companion.getCommon().getTextureId();

        float alpha = getOpacity();

        if (flashing) {
            // 300 frames in total: a 15-frame fade-in, a 270-frame hold, then a 15-frame fade-out
            // starting at frame 285. onUp relies on that 285 value.
            int flashDuration = 3 * 100;
            int flashIn = 15;
            int flashHold = flashDuration - 2 * flashIn;
            int flashOut = flashIn;

            float flashAlpha = 1.0f;

            if (flashFrame <= flashIn) {
                flashAlpha = flashFrame / (float) flashIn;
            }
            else if (flashFrame >= flashDuration) {
                flashing = false;
                flashAlpha = 0.0f;
            }
            else if (flashFrame >= flashIn + flashHold) {
                flashAlpha = 1.0f - (flashFrame - (flashIn + flashHold)) / (float) flashOut;
            }

            float maxAlpha = 0.95f;

            // Dims rather than brightens. At full flash with a base alpha of 1, the overlay drops
            // to 1 - 0.95 = 0.05.
            alpha -= flashAlpha * maxAlpha * getOpacity();

            flashFrame++;
        }

        // width is half the mistake icon, which is 1.2 cells, so 0.6 cells. The nine-slice corners
        // are 1.5 * width = 0.9 cells. Only the edges and centre stretch with the rectangle.
        float width = mistakeIcon.getWidth() * 0.5f;
        float height = width;

        float red = GameConfig.Companion.getConfig().getRed();
        float green = GameConfig.Companion.getConfig().getGreen();
        float blue = GameConfig.Companion.getConfig().getBlue();

        // Y grows upward (top > bottom), so the top inset subtracts and the bottom inset adds.
        float cornerX1 = rectLeft + (1.5f * width);
        float cornerX2 = rectRight - (1.5f * width);
        float cornerX3 = rectTop - (1.5f * width);
        float cornerX4 = rectBottom + (1.5f * width);

        GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;

        // top left
        drawer.drawTextureRegion(gl, rectLeft, rectTop, cornerX1, cornerX3, commonTextureId, Textures.Companion.getCommon().getTopLeft(), red, green, blue, alpha);
        // top
        drawer.drawTextureRegion(gl, cornerX1, rectTop, cornerX2, cornerX3, commonTextureId, Textures.Companion.getCommon().getTop(), red, green, blue, alpha);
        // top right
        drawer.drawTextureRegion(gl, cornerX2, rectTop, rectRight, cornerX3, commonTextureId, Textures.Companion.getCommon().getTopRight(), red, green, blue, alpha);
        // left
        drawer.drawTextureRegion(gl, rectLeft, cornerX3, cornerX1, cornerX4, commonTextureId, Textures.Companion.getCommon().getMiddleLeft(), red, green, blue, alpha);
        // center
        drawer.drawTextureRegion(gl, cornerX1, cornerX3, cornerX2, cornerX4, commonTextureId, Textures.Companion.getCommon().getMiddleCenter(), red, green, blue, alpha);
        // right
        drawer.drawTextureRegion(gl, cornerX2, cornerX3, rectRight, cornerX4, commonTextureId, Textures.Companion.getCommon().getMiddleRight(), red, green, blue, alpha);
        // bottom left
        drawer.drawTextureRegion(gl, rectLeft, cornerX4, cornerX1, rectBottom, commonTextureId, Textures.Companion.getCommon().getBottomLeft(), red, green, blue, alpha);
        // bottom
        drawer.drawTextureRegion(gl, cornerX1, cornerX4, cornerX2, rectBottom, commonTextureId, Textures.Companion.getCommon().getBottomCenter(), red, green, blue, alpha);
        // bottom right
        drawer.drawTextureRegion(gl, cornerX2, cornerX4, rectRight, rectBottom, commonTextureId, Textures.Companion.getCommon().getBottomRight(), red, green, blue, alpha);

        // top left
        drawer.drawTextureRegion(gl, rectLeft, rectTop, cornerX1, cornerX3, commonTextureId, Textures.Companion.getCommon().getHighlightTopLeft(), 1, 1, 1, alpha);
        // top
        drawer.drawTextureRegion(gl, cornerX1, rectTop, cornerX2, cornerX3, commonTextureId, Textures.Companion.getCommon().getHighlightTop(), 1, 1, 1, alpha);
        // top right
        drawer.drawTextureRegion(gl, cornerX2, rectTop, rectRight, cornerX3, commonTextureId, Textures.Companion.getCommon().getHighlightTopRight(), 1, 1, 1, alpha);
        // left
        drawer.drawTextureRegion(gl, rectLeft, cornerX3, cornerX1, cornerX4, commonTextureId, Textures.Companion.getCommon().getHighlightLeft(), 1, 1, 1, alpha);
        // right
        drawer.drawTextureRegion(gl, cornerX2, cornerX3, rectRight, cornerX4, commonTextureId, Textures.Companion.getCommon().getHighlightRight(), 1, 1, 1, alpha);
        // bottom left
        drawer.drawTextureRegion(gl, rectLeft, cornerX4, cornerX1, rectBottom, commonTextureId, Textures.Companion.getCommon().getHighlightBottomLeft(), 1, 1, 1, alpha);
        // bottom
        drawer.drawTextureRegion(gl, cornerX1, cornerX4, cornerX2, rectBottom, commonTextureId, Textures.Companion.getCommon().getHighlightBottom(), 1, 1, 1, alpha);
        // bottom right
        drawer.drawTextureRegion(gl, cornerX2, cornerX4, rectRight, rectBottom, commonTextureId, Textures.Companion.getCommon().getHighlightBottomRight(), 1, 1, 1, alpha);

        if (!animating) {

            float fontHeight = 0.4f * mistakeIcon.getHeight();
            float fontLineY = rectTop - 1.25f * width;

            float indicatorX = (FeatureFlags.Companion.isRightToLeft() ?
                    rectRight - 1.25f * width - fontHeight
                    : rectLeft + 1.25f * width + fontHeight);
            float fontX = FeatureFlags.Companion.isRightToLeft() ?
                    indicatorX - fontHeight
                    : indicatorX + fontHeight;

            Anchor anchor = FeatureFlags.Companion.isRightToLeft() ? Anchor.END : Anchor.START;

            // Width left for text: the gap between the marker and the mistake icon's x, minus one
            // font height on each side.
            float maxTextWidth =
                    Math.abs(indicatorX - mistakeIcon.getX()) -
                    2.0f * fontHeight;

            boolean hasText = false;

            float totalTextHeight = 0f;

            // Each group draws its marker icon, then its text sized to fit between the marker and
            // the mistake icon. Once hasText is true, it stays true for the second group.
            if (hasFirstGroup) {

                drawTextureAt(gl, indicatorX, fontLineY - 0.7f * fontHeight, fontHeight, fontHeight, commonTextureId, Textures.Companion.getCommon().getMistakeIcon(), 1.0f, 0.34117648f, 0.34117648f, alpha);

                setStringSize(titleText, maxTextWidth);

                hasText |= drawScrollAlbString(gl, titleText, fontX, fontLineY, anchor, VerticalAlign.TOP, 0f, 1f, 1f, 1f, alpha);

                if (hasText) {
                    totalTextHeight = textHeight = measureAlbString(titleText);
                }
            }

            if (hasSecondGroup) {

                // the second line starts below the last measured title height
                fontLineY -= textHeight;

                drawTextureAt(gl, indicatorX, fontLineY - 0.7f * fontHeight, fontHeight, fontHeight, commonTextureId, Textures.Companion.getCommon().getMistakeIcon(), 1.0f, 0.34117648f, 0.34117648f, alpha);

                setStringSize(subtitleText, maxTextWidth);

                hasText |= drawScrollAlbString(gl, subtitleText, fontX, fontLineY, anchor, VerticalAlign.TOP, 0f, 1f, 1f, 1f, alpha);

                if (hasText) {
                    totalTextHeight += measureAlbString(subtitleText);
                }
            }

            if (hasText) {
                // The scrollable area spans from 1.25 * width below the top to 1.25 * width above
                // the bottom, with the combined height of both texts as content.
                setScrollBounds(rectTop - (1.25f * width), rectBottom + 1.25f * width, totalTextHeight);
            }

            float trackX = FeatureFlags.Companion.isRightToLeft() ? rectLeft + 1.05f * width : rectRight - width;

            drawTrackDefault(gl, trackX, 5f, 1f, 1f, 1f, alpha);
        }

        // The counter icon is centred on the right edge, a quarter of its width below the top.
        counterIcon.setX(rectRight - (counterIcon.getWidth() / 2.0f));
        counterIcon.setY(rectTop - 0.25f * (counterIcon.getWidth()));

        counterIcon.drawShaded(gl, commonTextureId, alpha);

        if (FeatureFlags.Companion.isRightToLeft()) {
            mistakeIcon.setX(rectLeft + (mistakeIcon.getWidth() / 2.0f) + width);
        }
        else {
            mistakeIcon.setX(rectRight - (mistakeIcon.getWidth() / 2.0f) - width);
        }

        // The mistake icon sits one width in from the bottom corner, on the left for right-to-left
        // layouts and on the right otherwise.
        mistakeIcon.setY(rectBottom + (mistakeIcon.getHeight() / 2.0f) + height);

        mistakeIcon.drawIndexed(gl, commonTextureId, 1, alpha);

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public synchronized void onUpdate() {
        super.onUpdate();

        if (animating) {
            // The rectangle is interpolated from endRect (eased 0) toward startRect (eased 1), so
            // it grows from the zero-height strip at y = 0 up to the inset board area. Once
            // animFrame passes animDuration, eased snaps to 1 so the final rect is exactly
            // startRect.
            float percent = (float) animFrame / animDuration;

            float eased = Easing.IN_QUAD.ease(percent);

            if (animFrame > animDuration) {
                animating = false;
                eased = 1.0f;
            }

            rectLeft = endRect.getLeft() + (startRect.getLeft() - endRect.getLeft()) * eased;
            rectTop = endRect.getTop() + (startRect.getTop() - endRect.getTop()) * eased;
            rectRight = endRect.getRight() + (startRect.getRight() - endRect.getRight()) * eased;
            rectBottom = endRect.getBottom() + (startRect.getBottom() - endRect.getBottom()) * eased;

            animFrame++;
        }
    }

    public void triggerFlash() {
        flashFrame = 0;
        flashing = true;
    }

    public IconSprite getMistakeIcon() {
        return mistakeIcon;
    }

    public IconSprite getCounterIcon() {
        return counterIcon;
    }

    /**
     * Resets scroll and text state, picks the label wording, and restarts the slide-in animation.
     * A count above 1 uses the plural string, exactly 1 the singular, and 0 an empty string with
     * that group hidden.
     */
    public synchronized void showMistakes(Board.BoardState mistakeIndexes) {
        textHeight = 0f;

        setScrollOffset(0f);

        // Animation length in frames, from 0 to 9. Each showMistakes call draws a new length.
        animDuration = RandomSource.Companion.getInstance().nextInt(10);

        hasFirstGroup = mistakeIndexes.firstCount > 0;

        titleText.setText(mistakeIndexes.firstCount > 1 ?
                getString(StringRes.FIRST_GROUP_PLURAL) : mistakeIndexes.firstCount > 0 ?
                getString(StringRes.FIRST_GROUP_SINGULAR) : "");
        titleText.refresh();

        hasSecondGroup = mistakeIndexes.secondCount > 0;

        subtitleText.setText(mistakeIndexes.secondCount > 1 ?
                getString(StringRes.SECOND_GROUP_PLURAL) : mistakeIndexes.secondCount > 0 ?
                getString(StringRes.SECOND_GROUP_SINGULAR) : "");
        subtitleText.refresh();

        // Index of the first set flag. It stays 0 when no flag is set, the same value as a mistake
        // at index 0.
        firstMistakeIndex = 0;

        for (int i = 0, flagsLength = mistakeIndexes.flags.length; i < flagsLength; i++) {
            boolean flag = mistakeIndexes.flags[i];

            if (flag) {
                firstMistakeIndex = i;
                break;
            }
        }

        float boardBottom = gameBoard.getBottom();

        startRect.setLeft(0f);
        startRect.setRight(getWidth());
        // Both edges are inset by 3% of the board bottom. For example, boardBottom 500 gives top
        // 485 and bottom 15.
        startRect.setTop(boardBottom - 0.03f * boardBottom);
        startRect.setBottom(0.03f * boardBottom);

        endRect.setLeft(startRect.getLeft());
        endRect.setRight(startRect.getRight());
        // Zero-height strip at y = 0 with the same horizontal span as startRect.
        endRect.setTop(0f);
        endRect.setBottom(0f);

        animFrame = 0;
        animating = true;

        setVisible(true);
    }

    @Override
    public boolean onMove(float x, float y) {
        if (!animating) {
            super.onMove(x, y);
        }
        return true;
    }

    @Override
    public boolean onUp(float x, float y) {
        if (!animating) {
            // A tap during the flash skips straight to the fade-out (frame 285) instead of
            // reaching the scroll container. A tap that arrives during the fade-out is swallowed.
            if (flashing && flashFrame < 285) {
                flashFrame = 285;
            }
            else if (!flashing) {
                super.onUp(x, y);
            }
        }
        return true;
    }

    @Override
    public boolean onCancel(float x, float y) {
        if (!animating) {
            super.onCancel(x, y);
        }
        return true;
    }

    @Override
    public void releaseResources() {
        titleText.refresh();
        subtitleText.refresh();
    }
}
