package app.game;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import language.Language;
import level.GameLevel;
import app.solver.Board;
import app.solver.HintGroup;
import app.solver.HintProvider;
import res.DebugFlags;
import app.random.RandomSource;
import text.Anchor;
import text.TextAlign;
import res.StringRes;
import app.text.TextBlock;
import app.text.TextLabel3;
import text.VerticalAlign;
import app.atlas.Textures;
import app.gl.CellGeometry;
import app.gl.GlTextRenderer;
import app.scroll.AbstractScrollBar;
import app.scroll.FeatureFlags;
import app.scroll.GlContainer;
import app.sudoku.model.MarkerMode;
import app.sudoku.model.NumLock;
import app.sudoku.model.PendingMode;
import app.gamedata.SudokuCell;
import app.texture.TextureRegion;
import sudoku.render.IconSprite;
import sudoku.render.LabelTile;
import animation.Easing;
import com.talderix.easysudoku.core.GameConfig;
import com.talderix.firebase.CrashReporter;
import com.talderix.MyFatalException;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Modal overlay drawn over the board to present a hint: shaded and tinted cells, arrows between
 * cells, a pointer, and an animated framed panel with a scrolling message and pencil, confirm and
 * description buttons. The static lock is shared by every instance and guards the animation and
 * message text.
 */
public final class GameView extends GlContainer {

    public static final Companion2 Companion = new Companion2(null);
    private static final Object lock = new Object();
    public int selectedCell;
    private boolean hintActive;
    private int lastMarkedCell;

    private float animLeft;
    private float animTop;
    private float animRight;
    private float animBottom;

    private int animFrame;
    private int animDuration;
    private boolean animating;
    private HintProvider hintProvider;
    private boolean flashing;
    private int flashFrame;
    private final GameScreen gameScreen;
    private final BoardView gameBoard;
    private boolean showingHints;
    public final Set highlightedCells;
    public final Set markedCells;
    public final Set secondaryCells;
    public final Set hiddenCells;
    private HintProvider.HintTechnique currentHintTechnique;


    private final float gridLeft;
    private final float gridTop;
    private final float cellWidth;
    private final float cellHeight;
    private final CellGeometry startRect;
    private final CellGeometry endRect;
    private final TextBlock messageLabel;
    private final TextLabel3 hintLabel;
    private final IconSprite pencilButton;
    private final IconSprite confirmButton;
    private final LabelTile descriptionButton;
    private MarkerMode savedMarker;
    private final Map hintLines;

    public GameView(Context context, Typeface typeface, Language language, int maxWidth, int maxHeight, GameScreen gameScreen, BoardView gameBoardView) {
        super(context, maxWidth, maxHeight, AbstractScrollBar.ScrollDirection.VERTICAL, Textures.companion.getCommon());
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        Intrinsics.checkNotNullParameter(language, "lang");
        Intrinsics.checkNotNullParameter(gameScreen, "_gameScreen");
        Intrinsics.checkNotNullParameter(gameBoardView, "_gameBoard");
        this.gameScreen = gameScreen;
        gameBoard = gameBoardView;
        highlightedCells = new HashSet();
        markedCells = new HashSet();
        secondaryCells = new HashSet();
        hiddenCells = new HashSet();
        gridLeft = gameBoardView.getLeft();
        gridTop = gameBoardView.getTop();
        // The y axis grows upward, so cell height is top minus bottom; both values are per cell of
        // a gridSize by gridSize board.
        cellWidth = (gameBoardView.getRight() - gridLeft) / gameBoardView.getGridSize();
        cellHeight = (gridTop - gameBoardView.getBottom()) / gameBoardView.getGridSize();
        startRect = new CellGeometry(0.0F, 0.0F, 0.0F, 0.0F, 15, null);
        endRect = new CellGeometry(0.0F, 0.0F, 0.0F, 0.0F, 15, null);
        // The icon size is a ninth of the board height, whatever the grid size. Text is fitted to
        // 70 percent of it, and the confirm and description buttons are 1.2 icons tall.
        float iconSize = ((gameBoardView.getTop() - gameBoardView.getBottom())) / 9;
        float textSize = GlTextRenderer.drawer.fitTextSize(typeface, iconSize * 0.7F);
        FeatureFlags.Companion flags = FeatureFlags.Companion;
        TextAlign alignment = flags.isRightToLeft() ? TextAlign.RIGHT : TextAlign.LEFT;
        messageLabel = createAlignedAlbString("", textSize, typeface, language.getFontSet(), alignment, 0.0F, 1.1F);
        String labelText = getString(StringRes.seeDescription);
        hintLabel = new TextLabel3(labelText, textSize, typeface);
        pencilButton = new IconSprite(0.0F, 0.0F, iconSize, new TextureRegion[] {Textures.companion.getCommon().getPencilIcon()});
        pencilButton.setScale(0.6F);
        TextureRegion confirmIcon = flags.isRightToLeft() ? Textures.companion.getCommon().getConfirmIconRtl() : Textures.companion.getCommon().getConfirmIcon();
        float buttonSize = 1.2F * iconSize;
        confirmButton = new IconSprite(0.0F, 0.0F, buttonSize, new TextureRegion[] {confirmIcon});
        // The width starts at 0 and is set in startHintAnimation.
        descriptionButton = new LabelTile(0.0F, 0.0F, 0.0F, buttonSize, new TextureRegion[0]);
        addChild(pencilButton);
        addChild(confirmButton);
        addChild(descriptionButton);
        // Starts hidden and modal; a successful hint request shows it.
        setVisible(false);
        setModal(true);
        savedMarker = MarkerMode.NO_MARKER;
        hintLines = new ConcurrentHashMap();
    }

    private final void applyHintState(HintProvider.HintTechnique hintType) {
        // The four single-cell techniques clear the pending mode; every other technique sets
        // PENDING1. drawContent uses the same four techniques to decide whether to draw the
        // pointer.
        PendingMode pendingMode = hintType != HintProvider.HintTechnique.FILL_LAST_ONE && hintType != HintProvider.HintTechnique.CRBE && hintType != HintProvider.HintTechnique.NAKED_SINGLE && hintType != HintProvider.HintTechnique.HIDDEN_SINGLE ? PendingMode.PENDING1 : PendingMode.NONE;
        gameScreen.setPendingMode(pendingMode);
    }

    /**
     * Returns the first cell holding targetNumber, searching in this order: startIdx's shape
     * group, the progression below, the block of gridSize consecutive indexes containing startIdx,
     * then its two colour groups. Returns null when none holds it.
     */
    private final Integer findMatchingCell(int startIdx, int targetNumber, Board board) {
        int gridSize = board.getSize();
        int row = startIdx % gridSize;
        int col = startIdx / gridSize;
        for (Integer idx : (List<Integer>) board.getIndexesOfShapeGroupBy(board.getShapeGroup(startIdx))) {
            Intrinsics.checkNotNull(idx);
            if (targetNumber == board.getValue(idx.intValue())) {
                return idx;
            }
        }
        IntProgression rowRange = RangesKt.step(RangesKt.until(row, board.getCellCount()), gridSize);
        int rowStart = rowRange.getFirst();
        int rowEnd = rowRange.getLast();
        int rowStep = rowRange.getStep();
        // Inclusive walk from rowStart to rowEnd by rowStep in either direction. It is skipped
        // when rowStart already lies past rowEnd in the step's direction.
        if (rowStep <= 0 ? rowEnd <= rowStart : rowStart <= rowEnd) {
            while (true) {
                if (targetNumber == board.getValue(rowStart)) {
                    return Integer.valueOf(rowStart);
                }
                if (rowStart == rowEnd) {
                    break;
                }
                rowStart += rowStep;
            }
        }
        // With gridSize 9 and startIdx 23, col is 2 and this scans indexes 18 to 26.
        for (int i = col * gridSize; i < (col + 1) * gridSize; i++) {
            if (targetNumber == board.getValue(i)) {
                return Integer.valueOf(i);
            }
        }
        // The colour code carries two group ids as decimal digits: 37 searches group 7 (units
        // digit) first, then group 3 (tens digit).
        int colorCoords = board.getColorCode(startIdx);
        int row1 = colorCoords % 10;
        int col1 = (colorCoords / 10) % 10;
        for (Integer idx : (List<Integer>) board.getIndexesOfColorGroupBy(row1)) {
            Intrinsics.checkNotNull(idx);
            if (targetNumber == board.getValue(idx.intValue())) {
                return idx;
            }
        }
        for (Integer idx : (List<Integer>) board.getIndexesOfColorGroupBy(col1)) {
            Intrinsics.checkNotNull(idx);
            if (targetNumber == board.getValue(idx.intValue())) {
                return idx;
            }
        }
        return null;
    }

    private final void startHintAnimation(SudokuCell gameLevel) {
        setScrollOffset(0.0F);
        boolean enabled = false;
        lastMarkedCell = 0;
        int cell;
        // Afterwards lastMarkedCell holds whichever element the HashSet iterates last, or 0 when
        // markedCells is empty.
        Iterator it = markedCells.iterator();
        while (it.hasNext()) {
            cell = ((Number) it.next()).intValue();
            lastMarkedCell = cell;
        }
        gameBoard.setFocusCell(-100);
        int savedSelectedCell = selectedCell;
        // A selectedCell of -1000 skips reselection. Otherwise the selection is reapplied, and
        // num-lock is enabled only when it is ON.
        if (savedSelectedCell != -1000) {
            gameBoard.setSelectedValue(savedSelectedCell);
            GameScreen gameScreen = this.gameScreen;
            gameScreen.setNumLockEnabled(gameScreen.getNumLock() == NumLock.ON);
        }
        float boardBottom = gameBoard.getBottom();
        startRect.setLeft(0.0F);
        startRect.setRight(getContentWidth());
        // The panel spans the full content width, from 97 to 3 percent of the board's bottom
        // coordinate. With boardBottom 1000, the top is 970 and the bottom 30.
        float top = boardBottom - 0.03F * boardBottom;
        startRect.setTop(top);
        startRect.setBottom(0.03F * boardBottom);
        endRect.setLeft(startRect.getLeft());
        endRect.setRight(startRect.getRight());
        // endRect is a zero-height line at y 0 with the same width; update grows the frame from it
        // to startRect.
        endRect.setTop(0.0F);
        endRect.setBottom(0.0F);
        animFrame = 0;
        hintActive = true;
        animating = true;

        messageLabel.refresh();
        float margin = 0.5F * confirmButton.getWidth();
        // Leaves room for the confirm button and four margins. A content width of 1000 and a
        // confirm button 100 wide give a margin of 50 and a description width of 700.
        float width = (startRect.getRight() - startRect.getLeft()) - confirmButton.getWidth() - (4 * margin);
        descriptionButton.setWidth(width);
        descriptionButton.reset();
        LabelTile labelTile = descriptionButton;
        // The description button is disabled in the tutorial level and for FILL_LAST_ONE and
        // UNEXPECTED.
        if (gameLevel.getLevel() != GameLevel.TUTORIAL) {
            HintProvider.HintTechnique hintTechnique = currentHintTechnique;
            if (hintTechnique != HintProvider.HintTechnique.FILL_LAST_ONE && hintTechnique != HintProvider.HintTechnique.UNEXPECTED) {
                enabled = true;
            }
        }
        labelTile.setEnabled(enabled);
    }

    @Override
    public boolean onTouchDown(float xDelta, float yDelta) {
        // With no hint shown, returns false so the touch reaches other views. While the frame
        // animates, the touch is consumed but ignored. The other touch handlers follow the same
        // rule.
        if (!hintActive) {
            return false;
        }
        if (!animating) {
            super.onTouchDown(xDelta, yDelta);
        }
        return true;
    }

    @Override
    protected void drawContent(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        // 3042 is GL_BLEND, and factors 1 and 771 are GL_ONE and GL_ONE_MINUS_SRC_ALPHA: the
        // source is added unscaled over the destination scaled by one minus source alpha. Blending
        // is disabled again at the end.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        int luminance = Textures.companion.getCommon().getTextureId();
        int numCells = gameBoard.getCellCount();
        int pencilX = -1;
        // Cells are row-major: row is i / gridSize and column is i % gridSize. y falls as the row
        // grows because the board's top lies above its bottom.
        for (int i = 0; i < numCells; i++) {
            int clickedRow = i / gameBoard.getGridSize();
            int clickedCol = i % gameBoard.getGridSize();
            if (highlightedCells.contains(i)) {
                float left = gridLeft;
                float offsetX = cellWidth * clickedCol;
                float top = gridTop;
                float height = cellHeight;
                GlTextRenderer.drawer.drawRect(gl, left + offsetX, top - (clickedRow * height), left + (clickedCol + 1) * cellWidth, top - ((clickedRow + 1) * height), 0.0F, 0.0F, 0.0F, getOpacity() * 0.5F);
            }
            // Marked and hidden cells get the highlight tinted red and take precedence over
            // secondary cells, which are tinted blue. Highlighted cells are darkened with black at
            // half alpha underneath.
            if (markedCells.contains(i) || hiddenCells.contains(i)) {
                GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
                float left = gridLeft;
                float offsetX = cellWidth * clickedCol;
                float top = gridTop;
                float height = cellHeight;
                drawer.drawTextureRegion(gl, left + offsetX, top - (height * clickedRow), left + ((clickedCol + 1) * cellWidth), top - ((clickedRow + 1) * height), luminance, Textures.companion.getCommon().getCellHighlight(), 1.0F, 0.0F, 0.0F, getOpacity());
                HintProvider.HintTechnique hintTechnique = currentHintTechnique;
                // For the single-cell techniques, the highest-index marked or hidden cell gets the
                // pointer. pencilX stays -1 otherwise, and no pointer is drawn.
                if (hintTechnique == HintProvider.HintTechnique.FILL_LAST_ONE || hintTechnique == HintProvider.HintTechnique.CRBE || hintTechnique == HintProvider.HintTechnique.NAKED_SINGLE || hintTechnique == HintProvider.HintTechnique.HIDDEN_SINGLE) {
                    pencilX = i;
                }
            } else if (secondaryCells.contains(i)) {
                GlTextRenderer.drawer.drawTextureRegion(gl, gridLeft + (cellWidth * clickedCol), gridTop - (cellHeight * clickedRow), gridLeft + ((clickedCol + 1) * cellWidth), gridTop - ((clickedRow + 1) * cellHeight), luminance, Textures.companion.getCommon().getCellHighlight(), 0.0F, 0.0F, 1.0F, getOpacity());
            }
        }
        if (showingHints) {
            float size = cellWidth;
            float lineWidth = cellWidth * 0.12F;
            Set<Map.Entry<Pair, Pair>> entrySet = hintLines.entrySet();

            // Iterating a ConcurrentHashMap does not throw if showHint or clearHintState changes
            // it meanwhile.
            for (Map.Entry<Pair, Pair> entry : entrySet) {
                Pair key = entry.getKey();
                Pair value = entry.getValue();

                GlTextRenderer.Drawing drawing = GlTextRenderer.drawer;
                Pair start = key;
                Pair end = value;
                // The segment runs from the partner cell (value) to the empty cell (key). The
                // returned angle turns the arrowhead drawn at the key, so each arrow points at an
                // empty cell. Keys are cell centres, so an empty cell has at most one arrow.
                float angleDegrees = drawing.drawLineSegment(gl, ((Number) end.getFirst()).floatValue(), ((Number) end.getSecond()).floatValue(), ((Number) start.getFirst()).floatValue(), ((Number) start.getSecond()).floatValue(), lineWidth, 1.0F, 0.0F, 0.8F, 0.8F * getOpacity());
                GlTextRenderer.Drawing drawing2 = GlTextRenderer.drawer;

                float startX = ((Number) key.getFirst()).floatValue();
                float startY = ((Number) key.getSecond()).floatValue();
                Textures.Companion textures = Textures.companion;
                drawing2.drawTextureRegionAt(gl, startX, startY, size, size, angleDegrees, textures.getCommon().getTextureId(), textures.getCommon().getArrowHead(), 1.0F, 0.0F, 0.8F, getOpacity());
            }
        }

        // The cell marks and arrows above used the alpha left by the previous frame's flash. The
        // alpha is reset here and reduced again below, so the flash dims everything drawn after
        // this point.
        setOpacity(1.0F);
        if (hintActive) {
            float fade = 1.0F;
            if (flashing) {
                int frame = flashFrame;
                // Flash timeline: frames 0 to 15 ramp fade from 0 to 1, frames 16 to 284 keep it
                // at 1, frames 285 to 299 ramp it back down, and frame 300 ends the flash. Alpha
                // becomes 1 minus 0.95 times fade, so the overlay never drops below 5 percent. At
                // frame 290, fade is about 0.67 and alpha about 0.37.
                if (frame <= 15) {
                    fade = frame / 15.0F;
                } else if (frame >= 300) {
                    flashing = false;
                    fade = 0.0F;
                } else if (frame >= 285) {
                    fade = 1 - ((frame - 285) / 15.0F);
                }
                setOpacity(getOpacity() - (0.95F * fade));
                flashFrame++;
            }

            float margin = 0.5F * confirmButton.getWidth();
            GameConfig.Companion config = GameConfig.Companion;
            float red = config.getInstance().getThemeRed();
            float green = config.getInstance().getThemeGreen();
            float blue = config.getInstance().getThemeBlue();
            // The nine-patch corners are 1.5 margins square, that is, 0.75 of the confirm button's
            // width; edges and centre stretch between them.
            float inset = 1.5F * margin;
            float innerLeft = animLeft + inset;
            float innerRight = animRight - inset;
            float innerTop = animTop - inset;
            float innerBottom = animBottom + inset;
            // Frame background: nine-patch tinted with the theme colour
            GlTextRenderer.drawer.drawTextureRegion(gl, animLeft, animTop, innerLeft, innerTop, luminance, Textures.companion.getCommon().getFrameFillTopLeft(), red, green, blue, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, animTop, innerRight, innerTop, luminance, Textures.companion.getCommon().getFrameFillTop(), red, green, blue, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, animTop, animRight, innerTop, luminance, Textures.companion.getCommon().getFrameFillTopRight(), red, green, blue, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, animLeft, innerTop, innerLeft, innerBottom, luminance, Textures.companion.getCommon().getFrameFillLeft(), red, green, blue, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, innerTop, innerRight, innerBottom, luminance, Textures.companion.getCommon().getFrameFillCenter(), red, green, blue, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, innerTop, animRight, innerBottom, luminance, Textures.companion.getCommon().getFrameFillRight(), red, green, blue, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, animLeft, innerBottom, innerLeft, animBottom, luminance, Textures.companion.getCommon().getFrameFillBottomLeft(), red, green, blue, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, innerBottom, innerRight, animBottom, luminance, Textures.companion.getCommon().getFrameFillBottom(), red, green, blue, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, innerBottom, animRight, animBottom, luminance, Textures.companion.getCommon().getFrameFillBottomRight(), red, green, blue, getOpacity());
            // Frame border, drawn untinted
            GlTextRenderer.drawer.drawTextureRegion(gl, animLeft, animTop, innerLeft, innerTop, luminance, Textures.companion.getCommon().getFrameBorderTopLeft(), 1.0F, 1.0F, 1.0F, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, animTop, innerRight, innerTop, luminance, Textures.companion.getCommon().getFrameBorderTop(), 1.0F, 1.0F, 1.0F, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, animTop, animRight, innerTop, luminance, Textures.companion.getCommon().getFrameBorderTopRight(), 1.0F, 1.0F, 1.0F, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, animLeft, innerTop, innerLeft, innerBottom, luminance, Textures.companion.getCommon().getFrameBorderLeft(), 1.0F, 1.0F, 1.0F, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, innerTop, animRight, innerBottom, luminance, Textures.companion.getCommon().getFrameBorderRight(), 1.0F, 1.0F, 1.0F, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, animLeft, innerBottom, innerLeft, animBottom, luminance, Textures.companion.getCommon().getFrameBorderBottomLeft(), 1.0F, 1.0F, 1.0F, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, innerBottom, innerRight, animBottom, luminance, Textures.companion.getCommon().getFrameBorderBottom(), 1.0F, 1.0F, 1.0F, getOpacity());
            GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, innerBottom, animRight, animBottom, luminance, Textures.companion.getCommon().getFrameBorderBottomRight(), 1.0F, 1.0F, 1.0F, getOpacity());
            // The message is drawn only after the opening animation, and under the lock that
            // setMessage and update also take.
            synchronized (lock) {
                GameView gameView = this;
                if (!animating) {
                    float left = animLeft;
                    float right = animRight;
                    float top = animTop;
                    float padding = 1.25F * margin;
                    float textTop = top - padding;

                    // The text width is the frame width less a padding of 1.25 margins on each
                    // side.
                    setStringSize(gameView.messageLabel, (right - left) - (2 * padding));
                    if (drawScrollAlbString(gl, gameView.messageLabel, (left + right) / 2.0F, textTop, Anchor.CENTER, VerticalAlign.TOP, 0.0F, 1.0F, 1.0F, 1.0F, getOpacity())) {
                        float textHeight = measureAlbString(gameView.messageLabel);
                        // The scroll area runs from the text top down to 0.7 button heights above
                        // the confirm button's centre, keeping the text clear of the buttons.
                        gameView.setScrollArea(textTop, (gameView.confirmButton.getCenterY() + (gameView.confirmButton.getHeight() * 0.7F)), textHeight);
                    }
                    drawTrackMirrored(gl, FeatureFlags.Companion.isRightToLeft() ? (animLeft + (1.05F * margin)) : (animRight - margin), 5.0F, 1.0F, 1.0F, 1.0F, getOpacity());
                }
            }
            pencilButton.setCenterX(animRight - pencilButton.getWidth() / 2.0F);
            pencilButton.setCenterY(animTop - pencilButton.getWidth() * 0.25F);
            pencilButton.drawShaded(gl, luminance, getOpacity());
            int iconIndex = 1;
            // Right-to-left layouts put confirm at the left and description at the right, each one
            // margin in from the frame edge; otherwise the sides are mirrored.
            if (FeatureFlags.Companion.isRightToLeft()) {
                confirmButton.setCenterX(animLeft + (confirmButton.getWidth() / 2.0F) + margin);
                descriptionButton.setCenterX(((animRight - (descriptionButton.getWidth() / 2.0F)) - margin));
            } else {
                confirmButton.setCenterX((animRight - (confirmButton.getWidth() / 2.0F)) - margin);
                descriptionButton.setCenterX(animLeft + (descriptionButton.getWidth() / 2.0F) + margin);
            }
            confirmButton.setCenterY(animBottom + (confirmButton.getHeight() / 2.0F) + margin);
            confirmButton.drawIndexed(gl, luminance, iconIndex, getOpacity());
            // The description button sits 5 percent of its height above the confirm button's
            // centre line.
            descriptionButton.setCenterY(confirmButton.getCenterY() + (descriptionButton.getHeight() * 0.05F));
            descriptionButton.drawLabel(gl, GameConfig.companion.getInstance().getButtonRed(), GameConfig.companion.getInstance().getButtonGreen(), GameConfig.companion.getInstance().getButtonBlue(), getOpacity(), hintLabel, Anchor.CENTER, 1.0F, 1.0F, 1.0F, getOpacity());
        }
        if (pencilX != -1) {
            int clickedRow = pencilX / gameBoard.getGridSize();
            int clickedCol = pencilX % gameBoard.getGridSize();
            int cellSpan = 2;
            float pointerWidth = cellWidth * cellSpan;
            float pointerHeight = pointerWidth * Textures.companion.getCommon().getPointer().getAspectRatio();
            boolean right = clickedCol >= gameBoard.getGridSize() - 2;
            // The pointer sits left of the cell when it is in the last two columns and right of it
            // otherwise. It sits below the cell unless the cell is in the last two rows or in the
            // middle row within the last two columns. With gridSize 9, it goes left for columns 7
            // and 8, and above for rows 7 and 8 or for row 4 at column 7 or 8.
            boolean bottom = clickedRow == gameBoard.getGridSize() / 2 && clickedCol > gameBoard.getGridSize() - 3 ? false : clickedRow < gameBoard.getGridSize() - 2;
            // The 6 percent offsets make the two-cell-wide pointer overlap the cell edge slightly.
            float pointerX = right ? (gridLeft + ((clickedCol - cellSpan) * cellWidth)) + (cellWidth * 0.06F) : (gridLeft + ((clickedCol + 1) * cellWidth)) - (cellWidth * 0.06F);
            float pointerY = bottom ? (gridTop - ((clickedRow + 1) * cellHeight)) + (0.06F * cellHeight) : (gridTop - (cellHeight * clickedRow)) - (0.06F * cellHeight) + pointerHeight;
            TextureRegion pointerRegion = (right && bottom) ? Textures.companion.getCommon().getPointerUpRight() : (right && !bottom) ? Textures.companion.getCommon().getPointerDownRight() : (!right && bottom) ? Textures.companion.getCommon().getPointerUpLeft() : Textures.companion.getCommon().getPointerDownLeft();
            GlTextRenderer.drawer.drawTextureRegion(gl, pointerX, pointerY, pointerX + pointerWidth, pointerY - pointerHeight, luminance, pointerRegion, 1.0F, 1.0F, 1.0F, getOpacity());
        }
        gl.glDisable(3042);
    }

    @Override
    public void update() {
        super.update();

        synchronized (lock) {
            if (animating) {
                // The factor is computed before the end check. Frames 0 through animDuration
                // follow the easing curve, and the next frame forces exactly 1, which leaves the
                // frame on startRect and ends the animation.
                float factor = Easing.IN_QUAD.ease((float) animFrame / animDuration);
                if (animFrame > animDuration) {
                    animating = false;
                    factor = 1.0F;
                }
                // Interpolates from endRect at factor 0 to startRect at factor 1, so the frame
                // grows out of the zero-height line at y 0 into the full panel.
                animLeft = endRect.getLeft() + (startRect.getLeft() - endRect.getLeft()) * factor;
                animTop = endRect.getTop() + (startRect.getTop() - endRect.getTop()) * factor;
                animRight = endRect.getRight() + (startRect.getRight() - endRect.getRight()) * factor;
                animBottom = endRect.getBottom() + (startRect.getBottom() - endRect.getBottom()) * factor;
                animFrame++;
            }
        }
    }


    /**
     * Fills hintLines with one arrow for each empty cell other than cellIdx in the unit chosen by
     * hintType, starting at a cell that findMatchingCell finds holding targetNumber. A missing
     * partner throws when DebugFlags.DEBUG is set and is only recorded otherwise, and that cell
     * gets no arrow.
     */
    public final void showHint(HintGroup hintType, int cellIdx, int targetNumber, Board board) {
        Intrinsics.checkNotNullParameter(hintType, "hintType");
        Intrinsics.checkNotNullParameter(board, "board");
        gameBoard.setMarkerMode(MarkerMode.MARKER_LEVEL1);
        showingHints = true;
        // Each call replaces the whole arrow set.
        hintLines.clear();
        int gridSize = board.getSize();
        int row = cellIdx % gridSize;
        int col = cellIdx / gridSize;
        switch (hintType) {
            case COLUMN:
                // Same progression walk as in findMatchingCell, starting at cellIdx modulo
                // gridSize.
                IntProgression range = RangesKt.step(RangesKt.until(row, board.getCellCount()), gridSize);
                int start = range.getFirst();
                int end = range.getLast();
                int step = range.getStep();
                label49: {
                    if (step > 0) {
                        if (start > end) {
                            break label49;
                        }
                    } else if (end > start) {
                        break label49;
                    }
                    while (true) {
                        if (board.getValue(start) == 0 && start != cellIdx) {
                            Integer partnerIdx = findMatchingCell(start, targetNumber, board);
                            if (partnerIdx == null) {
                                MyFatalException error = new MyFatalException("CRBE tech hint invalid operation?");
                                if (DebugFlags.DEBUG) {
                                    throw error;
                                } else {
                                    CrashReporter.Instance.recordException((Throwable) error);
                                }
                            } else {
                                hintLines.put(new Pair(gameBoard.cellCenterX(start), gameBoard.cellCenterY(start)), new Pair(gameBoard.cellCenterX(partnerIdx.intValue()), gameBoard.cellCenterY(partnerIdx.intValue())));
                            }
                        }
                        if (start == end) {
                            break;
                        } else {
                            start += step;
                        }
                    }
                }
                break;
            case ROW:
                // Same consecutive-index block as in findMatchingCell: with gridSize 9 and cellIdx
                // 23, indexes 18 to 26.
                for (int i = col * gridSize; i < (col + 1) * gridSize; i++) {
                    if (board.getValue(i) == 0 && i != cellIdx) {
                        Integer partnerIdx2 = findMatchingCell(i, targetNumber, board);
                        if (partnerIdx2 == null) {
                            MyFatalException error = new MyFatalException("CRBE tech hint invalid operation?");
                            if (DebugFlags.DEBUG) {
                                throw error;
                            } else {
                                CrashReporter.Instance.recordException((Throwable) error);
                            }
                        } else {
                            hintLines.put(new Pair(gameBoard.cellCenterX(i), gameBoard.cellCenterY(i)), new Pair(gameBoard.cellCenterX(partnerIdx2.intValue()), gameBoard.cellCenterY(partnerIdx2.intValue())));
                        }
                    }
                }
                break;
            case SHAPE:
                Iterator iterator = board.getIndexesOfShapeGroupBy(board.getShapeGroup(cellIdx)).iterator();
                while (iterator.hasNext()) {
                    Integer num = (Integer) iterator.next();
                    if (board.getValue(num.intValue()) == 0 && num.intValue() != cellIdx) {
                        Integer partnerIdx3 = findMatchingCell(num.intValue(), targetNumber, board);
                        if (partnerIdx3 == null) {
                            MyFatalException error = new MyFatalException("CRBE tech hint invalid operation?");
                            if (DebugFlags.DEBUG) {
                                throw error;
                            } else {
                                CrashReporter.Instance.recordException((Throwable) error);
                            }
                        } else {
                            hintLines.put(new Pair(gameBoard.cellCenterX(num.intValue()), gameBoard.cellCenterY(num.intValue())), new Pair(gameBoard.cellCenterX(partnerIdx3.intValue()), gameBoard.cellCenterY(partnerIdx3.intValue())));
                        }
                    }
                }
                break;
            case COLOR:
                int colorCode = board.getColorCode(cellIdx);
                int colorA = colorCode % 10;
                int colorB = (colorCode / 10) % 10;
                // Staging keeps a partial colorA set out of hintLines; insertion order follows the
                // group's index list.
                Map tempLines = new LinkedHashMap();
                boolean allFound = true;
                for (int cell : (List<Integer>) board.getIndexesOfColorGroupBy(colorA)) {
                    if (board.getValue(cell) == 0 && cell != cellIdx) {
                        Integer partnerIdx4 = findMatchingCell(cell, targetNumber, board);
                        if (partnerIdx4 == null) {
                            allFound = false;
                        } else {
                            tempLines.put(Integer.valueOf(cell), partnerIdx4);
                        }
                    }
                }
                // Colour group colorA is used only if every empty cell in it found a partner.
                // Otherwise its staged lines are dropped and colorB is used, and there a missing
                // partner is reported as an error. A colorA group with no empty cell besides
                // cellIdx counts as all found and yields no arrows.
                if (allFound) {
                    for (Map.Entry entry : (Set<Map.Entry>) tempLines.entrySet()) {
                        int sourceIdx = ((Number) entry.getKey()).intValue();
                        int partnerIdx5 = ((Number) entry.getValue()).intValue();
                        hintLines.put(new Pair(gameBoard.cellCenterX(sourceIdx), gameBoard.cellCenterY(sourceIdx)), new Pair(gameBoard.cellCenterX(partnerIdx5), gameBoard.cellCenterY(partnerIdx5)));
                    }
                    break;
                } else {
                    for (Number num : (List<Integer>) board.getIndexesOfColorGroupBy(colorB)) {
                        int cell = num.intValue();
                        if (board.getValue(cell) == 0 && cell != cellIdx) {
                            Integer partnerIdx6 = findMatchingCell(cell, targetNumber, board);
                            if (partnerIdx6 == null) {
                                MyFatalException error = new MyFatalException("CRBE tech hint invalid operation?");
                                if (DebugFlags.DEBUG) {
                                    throw error;
                                } else {
                                    CrashReporter.Instance.recordException((Throwable) error);
                                }
                            } else {
                                hintLines.put(new Pair(gameBoard.cellCenterX(cell), gameBoard.cellCenterY(cell)), new Pair(gameBoard.cellCenterX(partnerIdx6.intValue()), gameBoard.cellCenterY(partnerIdx6.intValue())));
                            }
                        }
                    }
                    break;
                }
        }
    }

    public final void showMarkerLevel2() {
        gameBoard.setMarkerMode(MarkerMode.MARKER_LEVEL2);
    }

    public final void removeMarkedCell(int cell) {
        markedCells.remove(cell);
        // Removing the last marked cell hides the overlay and clears every hint set and arrow.
        if (markedCells.size() == 0) {
            setVisible(false);
            showingHints = false;
            clearHintState();
        }
    }

    /**
     * Restores the marker mode saved when the hint was requested. Only highlightedCells is cleared
     * here; the other sets stay until clearHintState.
     */
    public final void clearHint() {
        gameBoard.setMarkerMode(savedMarker);
        hintActive = false;
        highlightedCells.clear();
    }

    /**
     * A null technique is handled as UNEXPECTED. The tutorial is started before the UNEXPECTED
     * error is thrown or recorded.
     */
    public final void confirmHintTechnique() {
        HintProvider.HintTechnique technique = currentHintTechnique;
        if (technique == null) {
            technique = HintProvider.HintTechnique.UNEXPECTED;
        }
        gameScreen.startTechniqueTutorial(technique);
        if (technique == HintProvider.HintTechnique.UNEXPECTED) {
            MyFatalException error = new MyFatalException("Unexpected error. confirmedSeeDescriptionButton -> " + technique);
            if (DebugFlags.DEBUG) {
                throw error;
            } else {
                CrashReporter.Instance.recordException((Throwable) error);
            }
        }
    }

    /**
     * Restarts the flash from the beginning of its fade-in.
     */
    public final void resetFlash() {
        flashFrame = 0;
        flashing = true;
    }

    public final IconSprite getConfirmButton() {
        return confirmButton;
    }

    public final LabelTile getDescriptionButton() {
        return descriptionButton;
    }

    public final IconSprite getPencilButton() {
        return pencilButton;
    }

    public final boolean isHintActive() {
        return hintActive;
    }

    public final void clearHintState() {
        highlightedCells.clear();
        markedCells.clear();
        secondaryCells.clear();
        hiddenCells.clear();
        hintLines.clear();
    }

    public final void deactivate() {
        hintActive = false;
    }

    public final void setMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "string");
        // The label changes under the lock, so it cannot change while drawContent draws the text.
        synchronized (lock) {
            messageLabel.setText(message);
            messageLabel.refresh();
        }
    }

    /**
     * Unlike requestHint, always runs the show sequence with the technique that getPostPendingHint
     * returns.
     */
    public final HintProvider.HintTechnique requestPendingHint(Board board, SudokuCell gameLevel) {
        Intrinsics.checkNotNullParameter(board, "board");
        Intrinsics.checkNotNullParameter(gameLevel, "gameLevel");
        synchronized (lock) {
            // The marker mode is saved before anything changes so that clearHint can restore it.
            savedMarker = gameBoard.getMarkerModeValue();
            showingHints = false;
            clearHintState();
            pencilButton.reset();
            confirmButton.reset();
            // Each request picks a new animation length in frames.
            animDuration = RandomSource.Companion.getInstance().nextInt(10);
            HintProvider provider = hintProvider;
            HintProvider.HintTechnique pendingHint;
            // The provider is created on first use and reused by later requests.
            if (provider == null) {
                HintProvider des = new HintProvider(this);
                hintProvider = des;
                pendingHint = des.getPostPendingHint(getContext(), board);
                Intrinsics.checkNotNullExpressionValue(pendingHint, "getPostPendingHint(...)");
                currentHintTechnique = pendingHint;
                applyHintState(pendingHint);
                startHintAnimation(gameLevel);
                show(animDuration);
            } else {
                pendingHint = provider.getPostPendingHint(getContext(), board);
                Intrinsics.checkNotNullExpressionValue(pendingHint, "getPostPendingHint(...)");
                currentHintTechnique = pendingHint;
                applyHintState(pendingHint);
                startHintAnimation(gameLevel);
                show(animDuration);
            }
            HintProvider.HintTechnique result = pendingHint;
            return result;
        }
    }

    /**
     * Returns null without opening the panel when the provider has no next hint.
     */
    public final HintProvider.HintTechnique requestHint(Board board, SudokuCell gameLevel) {
        Intrinsics.checkNotNullParameter(board, "board");
        Intrinsics.checkNotNullParameter(gameLevel, "gameLevel");
        synchronized (lock) {
            savedMarker = gameBoard.getMarkerModeValue();
            showingHints = false;
            clearHintState();
            pencilButton.reset();
            confirmButton.reset();
            animDuration = RandomSource.Companion.getInstance().nextInt(10);
            HintProvider provider = hintProvider;
            if (provider == null) {
                HintProvider newProvider = new HintProvider(this);
                hintProvider = newProvider;
                currentHintTechnique = newProvider.getNextHint(getContext(), board);
            } else {
                currentHintTechnique = provider.getNextHint(getContext(), board);
                Unit unit = Unit.INSTANCE;
            }
            HintProvider.HintTechnique hintTechnique = currentHintTechnique;
            if (hintTechnique != null) {
                applyHintState(hintTechnique);
                startHintAnimation(gameLevel);
                show(animDuration);
            }
            HintProvider.HintTechnique result = currentHintTechnique;
            return result;
        }
    }

    @Override
    public boolean onTouchMove(float xDelta, float yDelta) {
        if (!hintActive) {
            return false;
        }
        if (!animating) {
            super.onTouchMove(xDelta, yDelta);
        }
        return true;
    }

    @Override
    public boolean onTouchUp(float xDelta, float yDelta) {
        if (!hintActive) {
            return false;
        }
        if (!animating) {
            // A tap during the flash skips straight to its fade-out
            boolean safe = (flashing && flashFrame < 285);

            if (safe) {
                flashFrame = 285;
            } else if (!flashing) {
                super.onTouchUp(xDelta, yDelta);
            }
        }
        return true;
    }

    @Override
    public boolean onFling(float xDelta, float yDelta) {
        if (!hintActive) {
            return false;
        }
        if (!animating) {
            super.onFling(xDelta, yDelta);
        }
        return true;
    }

    @Override
    public void reloadResources() {
        messageLabel.refresh();
        hintLabel.refresh();
    }

    public static final class Companion2 {
        private Companion2() {}

        public /* synthetic */ Companion2(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
