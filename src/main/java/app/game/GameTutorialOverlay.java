/*
 * Draws a modal tutorial layer over the Sudoku game screen and walks the player through steps
 * whose per-step flags, cell lists and strings come from a lazily built TutorialData. A start
 * method shows the overlay locked while the data loads. restartTutorial then unlocks it and enters
 * step 0. After that the next button, the undo button or handleCellPointed moves currentStep,
 * replaying or reversing moves on GameScreen. Each step change ends in refreshStep, which sets the
 * text, focus cell, buttons and hint lines, and picks a new panel layout that update() eases
 * toward frame by frame. onDraw dims everything but the controls the step allows, and
 * containsPoint lets touches through only to those controls.
 */
package app.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import kotlinx.coroutines.Deferred;

import com.talderix.MyException;
import com.talderix.MyFatalException;
import com.talderix.easysudoku.core.AnalyticsEvent;
import com.talderix.easysudoku.core.GameConfig;
import com.talderix.firebase.CrashReporter;

import app.atlas.Textures;
import app.atlas.ThemePalette;
import res.DebugFlags;
import res.StringRes;
import app.gamedata.LevelSelectorTutorial;
import app.gamedata.SudokuCell;
import app.gl.CellGeometry;
import app.gl.GlTextRenderer;
import touch.CellSelectListener;
import touch.TouchHandler;
import language.Language;
import app.scroll.AbstractScrollBar;
import app.scroll.FeatureFlags;
import app.scroll.GlContainer;
import app.sudoku.model.NumLock;
import app.sudoku.model.PendingMode;
import app.sudoku.model.Tutorial;
import text.Anchor;
import text.TextAlign;
import app.text.TextBlock;
import app.text.TextLabel3;
import text.VerticalAlign;
import app.texture.TextureRegion;
import app.random.RandomSource;
import animation.Easing;
import sudoku.render.IconSprite;
import sudoku.render.LabelTile;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * In-board tutorial overlay that highlights target cells and shows step
 * descriptions with forward/back arrows.
 */
public final class GameTutorialOverlay extends GlContainer {
    /**
     * Empty holder object with no members of its own.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so one monitor is shared by every overlay instance. It guards animFrame, animating
     * and the message refresh between update(), onDraw() and restartTutorial().
     */
    private static final Object stateLock = new Object();
    private final GameScreen gameScreen;
    private final BoardView board;
    private final TutorialButton pencilButton;
    private final TutorialButton numLockButton;
    private final TutorialButton autoPencilButton;
    private final TutorialButton checkMistakeButton;
    private final TutorialButton markerButton;
    private final TutorialButton techniqueHintButton;
    /**
     * Board and control edges are read once in the constructor and never refreshed, so they hold
     * the layout as it was when the overlay was built.
     */
    private final float boardLeft;
    private final float boardTop;
    private final float boardRight;
    private final float boardBottom;
    /**
     * Width of one grid column, from the board width divided by getGridSize().
     */
    private final float cellWidth;
    private final float cellHeight;
    /**
     * Left x where the toolbar row starts, chosen by text direction in the constructor.
     */
    private final float toolbarLeft;
    private final float toolbarRowY;
    private final float numLockRight;
    private final float numLockTop;
    /**
     * The numpad rectangle spans from the 1 button to the 9 button and is used both for dimming
     * and for hit-testing in containsPoint.
     */
    private final float numpadLeft;
    private final float numpadBottom;
    private final float numpadRight;
    private final float numpadTop;
    /**
     * Holds TutorialData until the first requireTutorialData() call builds it. clearTutorialData()
     * checks isInitialized() so it never builds one just to close it.
     */
    private final Lazy<TutorialData> tutorialDataLazy;
    /**
     * Index into every per-step list of TutorialData. restartTutorial sets it to -1 so that the
     * following advanceStep lands on step 0.
     */
    private int currentStep;
    /**
     * Set while advanceStep or undoStep replays moves on GameScreen. advanceStep returns at once
     * while it is true, so a second next cannot start during a replay.
     */
    private boolean transitioning;
    /**
     * True from a start method until restartTutorial. While set, onDraw draws nothing and the
     * touch and click handlers consume every event.
     */
    private boolean locked;
    /**
     * Panel bounds at the start of the current slide animation. update() copies the target into it
     * once the animation ends.
     */
    private final CellGeometry startBounds;
    /**
     * Frames elapsed in the panel animation, compared against animDuration in update().
     */
    private int animFrame;
    private int animDuration;
    private boolean animating;
    /**
     * Layout the panel is moving toward. It is null before the first step, after endTutorial and
     * after cancelAnimation, and update() skips interpolation while it is null.
     */
    private CellGeometry targetLayout;
    private final TextLabel3 titleLabel;
    private final TextBlock messageLabel;
    /**
     * Tapping this icon starts the flash cycle, which onDraw plays out through flashFrame.
     */
    private final IconSprite flashButton;
    /**
     * While true, onDraw lowers the overlay opacity so the board shows through. onTouchUp can
     * shorten the cycle.
     */
    private boolean flashing;
    private int flashFrame;
    /**
     * update() fills these from the layouts. panelBottom takes the layout's top edge and panelTop
     * its bottom edge, so panelBottom is the larger y, and onDraw insets downward from it and
     * upward from panelTop.
     */
    private float panelLeft;
    private float panelBottom;
    private float panelRight;
    private float panelTop;
    /**
     * Level or selector tutorial being shown. Its progress picks the tutorial type in refreshStep,
     * and its puzzle number goes into analytics.
     */
    private SudokuCell gameLevel;
    /**
     * Counts drawn frames and feeds the hand jiggle offset. restartTutorial resets it to 0.
     */
    private int pulseFrame;
    /**
     * Cell passed to computeCellBounds for panel placement. It is updated from the step's checked
     * index or from the cell tapped in handleCellPointed.
     */
    private int pointedCell;
    private final LabelTile skipButton;
    private final TextLabel3 skipLabel;
    private final LabelTile exitButton;
    private final TextLabel3 exitLabel;
    private final IconSprite undoButton;
    private final LabelTile actionButton;
    private final TextLabel3 actionLabel;
    private final IconSprite nextButton;
    /**
     * Maps a start cell centre to an end cell centre, each as an (x, y) Pair. refreshStep fills it
     * for X-Wing steps and onDraw reads it. A concurrent map is used because the two may run on
     * different threads.
     */
    private final Map wingHints;
    /**
     * Same layout as wingHints, but keyed by the empty cell the arrow points at and valued by the
     * cell holding the checked number.
     */
    private final Map pairHints;
    /**
     * These flags select which hint map onDraw renders. refreshStep sets both together, and at
     * most one of them is true.
     */
    private boolean showWingHints;
    private boolean showPairHints;

    /**
     * Builds every sprite and label from one base size: a ninth of the board height. It captures
     * the board and control rectangles, registers with the board, and starts hidden and modal.
     * Taps on child parts are routed to the step actions.
     */
    public GameTutorialOverlay(Context context, Typeface typeface, Language lang, int viewWidth, int viewHeight, GameScreen _gameScreen, BoardView _gameBoard, TutorialButton buttonNum1, TutorialButton buttonNum9, TutorialButton buttonUndo, TutorialButton buttonRedo, TutorialButton _buttonPencil, TutorialButton _buttonNumLock, TutorialButton _buttonAutoPencilmark, TutorialButton _buttonCheckMistake, TutorialButton _buttonMarker, TutorialButton _buttonTechniqueHint) {
        super(context, viewWidth, viewHeight, AbstractScrollBar.ScrollDirection.VERTICAL, Textures.companion.getCommon());
        Textures.Companion texturesCompanion = Textures.companion;
        this.gameScreen = _gameScreen;
        this.board = _gameBoard;
        this.pencilButton = _buttonPencil;
        this.numLockButton = _buttonNumLock;
        this.autoPencilButton = _buttonAutoPencilmark;
        this.checkMistakeButton = _buttonCheckMistake;
        this.markerButton = _buttonMarker;
        this.techniqueHintButton = _buttonTechniqueHint;
        this.boardLeft = _gameBoard.getLeft();
        this.boardTop = _gameBoard.getTop();
        this.boardRight = _gameBoard.getRight();
        this.boardBottom = _gameBoard.getBottom();
        // The y axis grows upward here, since top minus bottom gives a positive height.
        this.cellWidth = (boardRight - boardLeft) / _gameBoard.getGridSize();
        this.cellHeight = (boardTop - boardBottom) / _gameBoard.getGridSize();
        FeatureFlags.Companion companion = FeatureFlags.Companion;
        // In right-to-left layouts the redo button's left edge marks where the toolbar starts;
        // otherwise the undo button's does.
        this.toolbarLeft = companion.isRightToLeft() ? buttonRedo.getLeftX() : buttonUndo.getLeftX();
        this.toolbarRowY = buttonUndo.getTopY();
        this.numLockRight = _buttonNumLock.getRightX();
        this.numLockTop = _buttonNumLock.getBottomY();
        this.numpadLeft = buttonNum1.getLeftX();
        this.numpadBottom = buttonNum1.getTopY();
        this.numpadRight = buttonNum9.getRightX();
        this.numpadTop = buttonNum9.getBottomY();
        // The loader runs only on first access, so building the overlay does not create
        // TutorialData.
        this.tutorialDataLazy = LazyKt.lazy(new TutorialDataLoader(context));
        this.startBounds = new CellGeometry();
        _gameBoard.setGameTutorial(this);
        // Always divides by 9, not by getGridSize(). For example, a board 900 units high gives
        // cellSize 100, label text fitted to 70 and icon buttons 120.
        float cellSize = (_gameBoard.getTop() - _gameBoard.getBottom()) / 9;
        float tutorialLabelSize = cellSize * 0.7f;
        GlTextRenderer.Drawing drawing = GlTextRenderer.drawer;
        float sharedTextSize = drawing.fitTextSize(typeface, tutorialLabelSize);
        TextAlign textAlign = companion.isRightToLeft() ? TextAlign.RIGHT : TextAlign.LEFT;
        this.titleLabel = new TextLabel3("", sharedTextSize, typeface);
        // The message block aligns to the right in right-to-left layouts so wrapped lines start at
        // the reading edge.
        this.messageLabel = createAlignedAlbString("", sharedTextSize, typeface, lang.getFontSet(), textAlign, 0.0f, 1.1f);
        this.flashButton = new IconSprite(0.0f, 0.0f, cellSize, new TextureRegion[]{texturesCompanion.getCommon().getFlashIcon()});
        // Shrinks the flash icon to 60 percent of one cell.
        this.flashButton.setScale(0.6f);
        TextureRegion undoTextureRegion = companion.isRightToLeft() ? texturesCompanion.getCommon().getUndoIconRtl() : texturesCompanion.getCommon().getUndoIcon();
        TextureRegion nextTextureRegion = companion.isRightToLeft() ? texturesCompanion.getCommon().getNextIconRtl() : texturesCompanion.getCommon().getNextIcon();
        TextureRegion finishTextureRegion = companion.isRightToLeft() ? texturesCompanion.getCommon().getFinishIconRtl() : texturesCompanion.getCommon().getFinishIcon();
        float buttonSize = cellSize * 1.2f;
        this.undoButton = new IconSprite(0.0f, 0.0f, buttonSize, new TextureRegion[]{undoTextureRegion});
        // Holds two frames: next and finish. onDraw picks frame 2 only on the last page.
        this.nextButton = new IconSprite(0.0f, 0.0f, buttonSize, new TextureRegion[]{nextTextureRegion, finishTextureRegion});
        // The skip tile is three icon buttons wide.
        float skipButtonWidth = 3.0f * buttonSize;
        float width = viewWidth;
        float height = viewHeight;
        // Places the skip and exit row halfway between the board top and the top of the view. For
        // example, height 1600 and boardTop 1200 give y 1400.
        float buttonRowY = height - (height - boardTop) / 2.0f;
        // Right-aligns the skip tile with a margin of a tenth of its width. For example,
        // buttonSize 120 gives width 360, centre x at width - 216 and right edge at width - 36.
        this.skipButton = new LabelTile(width - (skipButtonWidth / 2.0f + 0.1f * skipButtonWidth), buttonRowY, skipButtonWidth, buttonSize, new TextureRegion[0]);
        float labelTextSize = drawing.fitTextSize(typeface, 0.7f * buttonSize);
        this.skipLabel = new TextLabel3(getString(StringRes.tutorialSkip), labelTextSize, typeface);
        // Centred and 90 percent of the view width, on the same row as skip. The start methods
        // show only one of the two.
        this.exitButton = new LabelTile(width / 2.0f, buttonRowY, 0.9f * width, buttonSize, new TextureRegion[0]);
        this.exitLabel = new TextLabel3(getString(StringRes.tutorialClose), labelTextSize, typeface);
        float actionTextSize = drawing.fitTextSize(typeface, tutorialLabelSize);
        // Starts with zero width; refreshStep and onDraw size it from the panel before it is
        // shown.
        this.actionButton = new LabelTile(0.0f, 0.0f, 0.0f, buttonSize, new TextureRegion[0]);
        this.actionLabel = new TextLabel3(getString(StringRes.tutorialClose), actionTextSize, typeface);
        addChild(flashButton);
        addChild(skipButton);
        addChild(exitButton);
        addChild(undoButton);
        addChild(nextButton);
        addChild(actionButton);
        // Stays hidden until startLevelTutorial or startSelectorTutorial makes it visible.
        setVisible(false);
        setModal(true);
        this.wingHints = new ConcurrentHashMap();
        this.pairHints = new ConcurrentHashMap();
        // Compares the tapped part against each child. At most one branch runs per tap.
        setOnPartsClickListener(new CellSelectListener() {
            @Override
            public void onSelect(TouchHandler parts, int cellIndex) {
                // Restarts the flash cycle from its first frame, even if one is already playing.
                if (Objects.equals(parts, getFlashButton(GameTutorialOverlay.this))) {
                    GameTutorialOverlay.setFlashFrame(GameTutorialOverlay.this, 0);
                    GameTutorialOverlay.setFlashing(GameTutorialOverlay.this, true);
                } else if (Objects.equals(parts, getSkipButton(GameTutorialOverlay.this))) {
                    // Ends the tutorial first, then logs a Skip result with the step the player
                    // left on.
                    GameTutorialOverlay.handleSkip(GameTutorialOverlay.this);
                    SudokuCell gameLevel = getGameLevel(GameTutorialOverlay.this);
                    if (gameLevel != null) {
                        GameTutorialOverlay.logLevelState(GameTutorialOverlay.this, gameLevel, "Skip");
                    }
                } else if (Objects.equals(parts, getExitButton(GameTutorialOverlay.this))) {
                    // Both exit and action return to the game without the skip analytics.
                    getGameScreen(GameTutorialOverlay.this).returnToGame();
                } else if (Objects.equals(parts, getUndoButton(GameTutorialOverlay.this))) {
                    GameTutorialOverlay.handleUndo(GameTutorialOverlay.this);
                } else if (Objects.equals(parts, getNextButton(GameTutorialOverlay.this))) {
                    // The next tap only advances when the current step marks next as allowed.
                    // refreshStep also sets the button's enabled state from the same flag.
                    if ((Boolean) getTutorialData(GameTutorialOverlay.this).getNextAble().get(getCurrentStep(GameTutorialOverlay.this))) {
                        GameTutorialOverlay.handleNext(GameTutorialOverlay.this);
                    }
                } else if (Objects.equals(parts, getActionButton(GameTutorialOverlay.this))) {
                    getGameScreen(GameTutorialOverlay.this).returnToGame();
                }
            }
        });
    }

    /**
     * Static bridges that the anonymous click listener uses to reach private fields and methods of
     * the enclosing overlay.
     */
    public static final void logLevelState(GameTutorialOverlay gameTutorialOverlay, SudokuCell sudokuCell, String str) {
        gameTutorialOverlay.logTutorialResult(sudokuCell, str);
    }

    public static final IconSprite getUndoButton(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.undoButton;
    }

    public static final SudokuCell getGameLevel(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.gameLevel;
    }

    public static final GameScreen getGameScreen(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.gameScreen;
    }

    public static final IconSprite getNextButton(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.nextButton;
    }

    public static final int getCurrentStep(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.currentStep;
    }

    public static final LabelTile getActionButton(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.actionButton;
    }

    public static final LabelTile getExitButton(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.exitButton;
    }

    public static final IconSprite getFlashButton(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.flashButton;
    }

    public static final LabelTile getSkipButton(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.skipButton;
    }

    public static final TutorialData getTutorialData(GameTutorialOverlay gameTutorialOverlay) {
        return gameTutorialOverlay.requireTutorialData();
    }

    public static final void handleUndo(GameTutorialOverlay gameTutorialOverlay) {
        gameTutorialOverlay.undoStep();
    }

    public static final void handleSkip(GameTutorialOverlay gameTutorialOverlay) {
        gameTutorialOverlay.endTutorial();
    }

    public static final void handleNext(GameTutorialOverlay gameTutorialOverlay) {
        gameTutorialOverlay.advanceStep();
    }

    public static final void setFlashing(GameTutorialOverlay gameTutorialOverlay, boolean z10) {
        gameTutorialOverlay.flashing = z10;
    }

    public static final void setFlashFrame(GameTutorialOverlay gameTutorialOverlay, int i10) {
        gameTutorialOverlay.flashFrame = i10;
    }

    /**
     * Sends one GAMETUTORIAL_Result event. For puzzle 7 skipped at step 3 it sends Level 07, State
     * Skip, LevelState 07_Skip, SkipPage p.3 and LevelSkipPage 07_p.3. currentStep is zero-based
     * here, unlike the title.
     */
    private final void logTutorialResult(SudokuCell sudokuCell, String str) {
        Map linkedHashMap = new LinkedHashMap();
        // Zero-pads the puzzle number to two digits. Locale.US keeps ASCII digits whatever the
        // device locale.
        String levelText = String.format(Locale.US, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(sudokuCell.getPuzzleNumber())}, 1));
        linkedHashMap.put("Level", levelText);
        linkedHashMap.put("State", str);
        linkedHashMap.put("LevelState", levelText + "_" + str);
        // Only a skip records the page reached; other states send just the three level keys.
        if (Objects.equals(str, "Skip")) {
            String page = "p." + this.currentStep;
            linkedHashMap.put("SkipPage", page);
            linkedHashMap.put("LevelSkipPage", levelText + "_" + page);
        }
        AnalyticsEvent.GAMETUTORIAL_Result.send(linkedHashMap);
    }

    /**
     * A missing index array counts as containing nothing, so steps without a list never match.
     */
    private final boolean containsIndex(byte[] bArr, byte b10) {
        if (bArr != null) {
            return ArraysKt.contains(bArr, b10);
        }
        return false;
    }

    /**
     * Collects the row, column, region and note-digit groups of a cell whose
     * cells are all contained in the given index array. A group is left out
     * as soon as one of its cells is missing.
     */
    private final Set<Set<Integer>> collectHighlightGroups(int i10, byte[] bArr) {
        Set<Set<Integer>> groups = new LinkedHashSet<>();
        // Splits a flat index into row and column. For example, with grid size 9, cell 22 is row
        // 2, column 4.
        int row = i10 / this.board.getGridSize();
        int col = i10 % this.board.getGridSize();
        Set<Integer> rowGroup = new LinkedHashSet<>();
        // Walks the row's flat range. For example, row 2 with grid size 9 covers indexes 18 to 26.
        int end = (row + 1) * this.board.getGridSize();
        for (int i = this.board.getGridSize() * row; ; i++) {
            if (i >= end) {
                groups.add(rowGroup);
                break;
            }
            // The target cell itself always counts even if absent from bArr. Any other missing
            // cell drops the whole row.
            if (i != i10 && !ArraysKt.contains(bArr, (byte) i)) {
                break;
            }
            rowGroup.add(i);
        }
        Set<Integer> colGroup = new LinkedHashSet<>();
        // Steps down the column from col by grid size. For example, column 4 of a 9x9 board gives
        // 4, 13, 22 and so on up to 76.
        IntProgression colRange = RangesKt.step(RangesKt.until(col, this.board.getCellCount()), this.board.getGridSize());
        int j = colRange.getFirst();
        int colEnd = colRange.getLast();
        int colStep = colRange.getStep();
        // Breaking out of this labelled block skips the add below, so an incomplete column is
        // never kept.
        columnCheck:
        {
            if (colStep > 0 && j <= colEnd || colStep < 0 && colEnd <= j) {
                while (true) {
                    if (j != i10 && !ArraysKt.contains(bArr, (byte) j)) {
                        break columnCheck;
                    }
                    colGroup.add(j);
                    if (j == colEnd) {
                        break;
                    }
                    j += colStep;
                }
            }
            groups.add(colGroup);
        }
        Set<Integer> regionGroup = new LinkedHashSet<>();
        // Scans every cell and keeps those sharing the target's region id, so region shape comes
        // only from getRegionId.
        int region = this.board.getRegionId(i10);
        int maxK = this.board.getCellCount();
        for (int k = 0; ; k++) {
            if (k >= maxK) {
                groups.add(regionGroup);
                break;
            }
            if (this.board.getRegionId(k) == region) {
                if (k != i10 && !ArraysKt.contains(bArr, (byte) k)) {
                    break;
                }
                regionGroup.add(k);
            }
        }
        Set<Integer> digit1Group = new LinkedHashSet<>();
        Set<Integer> digit2Group = new LinkedHashSet<>();
        // Treats the note mask as decimal digits. For example, mask 37 gives digit1 7 and digit2
        // 3.
        int targetMask = this.board.getNoteMask(i10);
        int digit1 = targetMask % 10;
        int digit2 = targetMask / 10 % 10;
        boolean validNotes = true;
        int maxL = this.board.getCellCount();
        // Collects every cell whose mask has digit1 in either of its two lowest decimal places.
        // One missing cell marks the group invalid.
        for (int l = 0; l < maxL; l++) {
            int mask = this.board.getNoteMask(l);
            int low = mask % 10;
            int high = mask / 10 % 10;
            if (low == digit1 || high == digit1) {
                if (l != i10 && !ArraysKt.contains(bArr, (byte) l)) {
                    validNotes = false;
                    break;
                }
                digit1Group.add(l);
            }
        }
        if (validNotes) {
            groups.add(digit1Group);
        }
        // The second digit group is only kept when the first one was complete too
        boolean valid2 = false;
        int maxM = this.board.getCellCount();
        for (int m = 0; ; m++) {
            if (m >= maxM) {
                // Only reached when the scan finishes without a missing cell. The result also
                // needs validNotes, so digit2's group depends on digit1's.
                valid2 = validNotes;
                break;
            }
            int mask2 = this.board.getNoteMask(m);
            int low2 = mask2 % 10;
            int high2 = mask2 / 10 % 10;
            if (low2 == digit2 || high2 == digit2) {
                if (m != i10 && !ArraysKt.contains(bArr, (byte) m)) {
                    break;
                }
                digit2Group.add(m);
            }
        }
        if (valid2) {
            groups.add(digit2Group);
        }
        return groups;
    }

    /**
     * The first call builds TutorialData through the lazy loader.
     */
    private TutorialData requireTutorialData() {
        return (TutorialData) this.tutorialDataLazy.getValue();
    }

    /**
     * Inclusive test in y-up coordinates, where top is the larger y.
     */
    private boolean isPointInRect(float left, float top, float right, float bottom, float x, float y) {
        return left <= x && x <= right && bottom <= y && y <= top;
    }

    /**
     * Restarts the panel slide. While animating is true, onDraw skips the message text.
     */
    private void startFadeIn() {
        synchronized (stateLock) {
            animFrame = 0;
            animating = true;
            messageLabel.refresh();
        }
    }

    /**
     * Moves back one step and reverses what the step being left did to the game. The first
     * matching case in the chain below wins. The pending mode is fixed afterwards, and refreshStep
     * always runs, even at step 0 where nothing changes.
     */
    private final void undoStep() {
        int nextStep;
        int previousStep = currentStep;
        // Clamps at step 0, so undo on the first page only redraws.
        if (previousStep <= 0) {
            nextStep = 0;
        } else {
            nextStep = previousStep - 1;
        }
        currentStep = nextStep;
        if (previousStep != nextStep) {
            transitioning = true;
            // The undo count and pending marks are read for the step being left, not the one
            // returned to.
            int previousUndoTimes = ((Number) requireTutorialData().getUndoTimes().get(previousStep)).intValue();
            byte[] previousAssigned = (byte[]) requireTutorialData().getAssignedPending().get(previousStep);
            // A step that undid one move is reversed by entering the returned-to step's number
            // again in each of its cells.
            if (previousUndoTimes == 1) {
                int targetUndoNumber = ((Number) requireTutorialData().getAssignedNumbers().get(currentStep)).intValue();
                byte[] targetAssignedIndexes = (byte[]) requireTutorialData().getAssignIndexes().get(currentStep);
                if (targetAssignedIndexes != null) {
                    for (byte index : targetAssignedIndexes) {
                        gameScreen.applyStatusSelection(index, targetUndoNumber);
                    }
                } else {
                    // Debug builds throw. Release builds record the error and go on with no
                    // replay.
                    MyFatalException myf_ = new MyFatalException("Unexpected. assignIndex is null. undoTimes 1 : " + currentStep + " -> " + previousStep);
                    if (DebugFlags.enabled) {
                        throw myf_;
                    }
                    CrashReporter.instance.recordException(myf_);
                }
            } else if (previousUndoTimes > 1) {
                gameScreen.repeatTurn(previousUndoTimes);
            } else if ((Boolean) requireTutorialData().getDoAutoPencilmarks().get(previousStep)) {
                gameScreen.repeatPartsTurn(1);
            } else if (previousAssigned != null) {
                int count = 0;
                // Index 0 is unused; indexes 1..n stand for the numbers
                for (int k = 1; k < previousAssigned.length; k++) {
                    if (PendingMode.companion.fromValue(previousAssigned[k]) != null) {
                        count++;
                    }
                }
                byte[] targetIndexes = (byte[]) requireTutorialData().getAssignIndexes().get(previousStep);
                if (targetIndexes != null) {
                    count *= targetIndexes.length;
                } else {
                    MyFatalException myf_ = new MyFatalException("Unexpected. assignIndex is null. " + currentStep + " -> " + previousStep);
                    if (DebugFlags.enabled) {
                        throw myf_;
                    }
                    CrashReporter.instance.recordException(myf_);
                }
                gameScreen.repeatPartsTurn(count);
            } else if (((Number) requireTutorialData().getAssignedNumbers().get(previousStep)).intValue() != -1000) {
                gameScreen.repeatPartsTurn(1);
            } else if ((Boolean) requireTutorialData().getNumKeyAble().get(previousStep)) {
                gameScreen.repeatUntilZero(((Number) requireTutorialData().getCheckedIndexes().get(previousStep)).intValue());
            } else if ((Boolean) requireTutorialData().getNumKeyAble().get(currentStep)) {
                gameScreen.repeatUntilZero(((Number) requireTutorialData().getCheckedIndexes().get(currentStep)).intValue());
            } else if ((Boolean) requireTutorialData().getButtonPencilAble().get(currentStep)) {
                gameScreen.setPendingMode(PendingMode.NONE);
            }
            // When the step being left forced a pending mode that differs from the returned-to
            // step's: a forced non-NONE mode goes back to NONE, and a forced NONE becomes PENDING1
            // if the returned-to step forces nothing. Otherwise the returned-to step's mode is
            // used.
            PendingMode mode = (PendingMode) requireTutorialData().getForcePendingModes().get(previousStep);
            if (mode != null) {
                PendingMode newTargetMode = (PendingMode) requireTutorialData().getForcePendingModes().get(currentStep);
                if (newTargetMode == null || newTargetMode != mode) {
                    if (mode != PendingMode.NONE) {
                        newTargetMode = PendingMode.NONE;
                    } else if (newTargetMode == null) {
                        newTargetMode = PendingMode.PENDING1;
                    }
                    gameScreen.setPendingMode(newTargetMode);
                }
            }
            transitioning = false;
        }
        refreshStep();
    }

    /**
     * Hides the overlay and drops targetLayout, so the next refreshStep treats the panel as
     * starting fresh.
     */
    private void endTutorial() {
        board.setTutorialActive(false);
        setVisible(false);
        targetLayout = null;
    }

    /**
     * Moves one step forward and applies the new step's moves to the game. On the last step it
     * ends the tutorial and logs Complete instead. Does nothing while a replay is under way.
     */
    private void advanceStep() {
        if (transitioning) {
            return;
        }
        // The step count comes from getOrdinalIds(). For example, with 12 ids, step 11 finishes
        // the tutorial.
        if (currentStep >= requireTutorialData().getOrdinalIds().size() - 1) {
            endTutorial();
            SudokuCell sudokuCell = gameLevel;
            if (sudokuCell != null) {
                logTutorialResult(sudokuCell, "Complete");
            }
        } else {
            // The new step's forced pending mode is set before any cells are filled, so the
            // entries below land in that mode.
            currentStep = currentStep + 1;
            PendingMode currentTargetMode = (PendingMode) requireTutorialData().getForcePendingModes().get(currentStep);
            if (currentTargetMode != null) {
                gameScreen.setPendingMode(currentTargetMode);
            }
            int targetUndoTimes = ((Number) requireTutorialData().getUndoTimes().get(currentStep)).intValue();
            byte[] targetIndexes = (byte[]) requireTutorialData().getAssignIndexes().get(currentStep);
            // A nonzero undo count replays that many partial turns, and no cells are assigned.
            if (targetUndoTimes != 0) {
                gameScreen.repeatPartsTurn(targetUndoTimes);
            } else if ((Boolean) requireTutorialData().getDoAutoPencilmarks().get(currentStep)) {
                gameScreen.onHintAccepted();
            } else if (targetIndexes != null) {
                transitioning = true;
                int targetAssignNumber = ((Number) requireTutorialData().getAssignedNumbers().get(currentStep)).intValue();
                byte[] targetAssignedPending = (byte[]) requireTutorialData().getAssignedPending().get(currentStep);
                // A real number (not -1000) is entered in every target cell. Otherwise each digit
                // whose pending byte maps to a mode is entered in every cell. For example, pending
                // bytes set at indexes 1 and 3 enter digits 1 and 3.
                if (targetAssignNumber != -1000) {
                    for (byte cell : targetIndexes) {
                        gameScreen.applyStatusSelection(cell, targetAssignNumber);
                    }
                } else if (targetAssignedPending != null) {
                    for (byte cell : targetIndexes) {
                        int length = targetAssignedPending.length;
                        for (int number = 1; number < length; number++) {
                            if (PendingMode.companion.fromValue(targetAssignedPending[number]) != null) {
                                gameScreen.applyStatusSelection(cell, number);
                            }
                        }
                    }
                }
            }
            transitioning = false;
            refreshStep();
        }
    }

    /**
     * Rebuilds everything that depends on currentStep: the title and message, focus cell and
     * digit, panel target, button visibility, and the CRBE or X-Wing hint lines. Any throwable
     * from this work is rethrown unchanged.
     */
    private void refreshStep() {
        try {
            setScrollOffset(0.0f);
            int step = currentStep;
            boolean showPairs = true;
            // Shows a one-based position over the total. For example, step 0 of 12 reads 1 / 12.
            titleLabel.setText(step + 1 + " / " + requireTutorialData().getNextAble().size());
            titleLabel.refresh();
            // Ordinal ids are string resource ids passed to getString.
            messageLabel.setText(getString(((Number) requireTutorialData().getOrdinalIds().get(currentStep)).intValue()));
            messageLabel.refresh();
            // -1000 marks an unset value
            int checkedIndex = ((Number) requireTutorialData().getCheckedIndexes().get(currentStep)).intValue();
            // Only a set index moves the focus. Otherwise pointedCell keeps its last value for
            // computeCellBounds.
            if (checkedIndex != -1000) {
                board.setFocusCell(checkedIndex);
                pointedCell = checkedIndex;
            }
            int checkedNumber = ((Number) requireTutorialData().getCheckedNumbers().get(currentStep)).intValue();
            boolean showWings = false;
            if (checkedNumber != -1000) {
                board.setSelectedValue(checkedNumber);
                // Sets the pencil flag when the game is in NumLock.ON mode.
                gameScreen.setPencilFlag(gameScreen.getGameMode() == NumLock.ON);
            }
            // Records whether startBounds already matches the previous target before that target
            // is replaced.
            boolean wasActive = startBounds.sameAs(targetLayout);
            CellGeometry layout = requireTutorialData().computeCellBounds(currentStep, getWidth(), getHeight(), board, pointedCell);
            targetLayout = layout;
            // When startBounds did not match, it takes the new left and right edges and zero top
            // and bottom, so the panel grows vertically from that line.
            if (!wasActive) {
                startBounds.setLeft(layout.getLeft());
                startBounds.setRight(layout.getRight());
                startBounds.setTop(0.0f);
                startBounds.setBottom(0.0f);
            }
            // The panel only animates when the new target bounds differ from startBounds.
            if (!layout.sameAs(startBounds)) {
                startFadeIn();
            }
            nextButton.setEnabled((Boolean) requireTutorialData().getNextAble().get(currentStep));
            // The action button replaces next only on the last page of a selector tutorial, which
            // is the one that shows exit. Its width is the panel width minus the undo width minus
            // four margins. For example, 800 - 120 - 4*60 = 440.
            boolean activeActionButton = exitButton.isVisible() && currentStep == requireTutorialData().getLastPage();
            if (activeActionButton) {
                float margin = nextButton.getSize() * 0.5f;
                actionButton.setWidth(panelRight - panelLeft - undoButton.getWidth() - margin * 4);
                actionButton.update();
            }
            actionButton.setVisible(activeActionButton);
            nextButton.setVisible(!activeActionButton);
            // Skip shows only in level tutorials and disappears on the last page.
            skipButton.setVisible(!exitButton.isVisible() && currentStep != requireTutorialData().getLastPage());

            SudokuCell level = gameLevel;
            Tutorial tutorial = null;
            // The tutorial type comes from the level's progress value; with no level, neither hint
            // branch runs.
            Number progress = level != null ? level.getProgress() : null;
            if (progress != null) {
                tutorial = Tutorial.companion.fromId(progress.intValue());
            }
            // For CRBE steps, each empty cell in the checked cell's complete group gets an arrow
            // from a cell holding the checked number that lies in a fully marked group with it.
            if (tutorial == Tutorial.CRBE) {
                byte[] nakedIndexes = (byte[]) requireTutorialData().getNakedCellIndexes().get(currentStep);
                byte[] markedCells1 = (byte[]) requireTutorialData().getMarkedCells1().get(currentStep);
                if (nakedIndexes != null && markedCells1 != null) {
                    // The checked index must lie on the board. Otherwise the error is reported and
                    // no arrows are shown.
                    if (checkedIndex >= 0 && board.getCellCount() > checkedIndex) {
                        pairHints.clear();
                        Set<Set<Integer>> nakedGroup = collectHighlightGroups(checkedIndex, nakedIndexes);
                        // Naked cells that already hold the checked number are the arrow sources.
                        List<Byte> nakedValueCells = new ArrayList<>();
                        for (byte nakedCell : nakedIndexes) {
                            if (board.getCellValue(nakedCell) == checkedNumber) {
                                nakedValueCells.add(nakedCell);
                            }
                        }
                        // Gathers every complete group of those source cells against markedCells1.
                        // The set drops duplicate groups.
                        Set<Set<Integer>> candidateGroups = new LinkedHashSet<>();
                        Iterator<Byte> valueCell = nakedValueCells.iterator();
                        while (valueCell.hasNext()) {
                            candidateGroups.addAll(collectHighlightGroups(valueCell.next().byteValue(), markedCells1));
                        }
                        // Link each empty cell to the first cell holding the checked number that sees it
                        for (Set<Integer> group : nakedGroup) {
                            nextCell:
                            for (Integer groupCell : group) {
                                int emptyCell = groupCell.intValue();
                                if (emptyCell != checkedIndex && board.getCellValue(emptyCell) == 0) {
                                    for (Set<Integer> candidateGroup : candidateGroups) {
                                        if (candidateGroup.contains(emptyCell)) {
                                            for (Integer candidate : candidateGroup) {
                                                int cellIndex = candidate.intValue();
                                                if (board.getCellValue(cellIndex) == checkedNumber) {
                                                    pairHints.put(new Pair<>(board.cellCenterX(emptyCell), board.cellCenterY(emptyCell)),
                                                            new Pair<>(board.cellCenterX(cellIndex), board.cellCenterY(cellIndex)));
                                                    continue nextCell;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The step is expected to yield exactly one group. Other counts throw in
                        // debug builds and are recorded in release builds, and the arrows stay on.
                        if (nakedGroup.size() != 1) {
                            MyException myex = new MyException("GameTutorial Error occur in crbe tutorial. group:" + nakedGroup.size());
                            if (DebugFlags.enabled) {
                                throw myex;
                            }
                            CrashReporter.instance.recordException(myex);
                        }
                    } else {
                        MyException myex = new MyException("GameTutorial Error occur in crbe tutorial. checkedIndex:" + checkedIndex);
                        if (DebugFlags.enabled) {
                            throw myex;
                        }
                        CrashReporter.instance.recordException(myex);
                        showPairs = false;
                    }
                } else {
                    showPairs = false;
                }
            } else if (tutorial == Tutorial.X_WING) {
                byte[] markedCells2 = (byte[]) requireTutorialData().getMarkedCells2().get(currentStep);
                byte[] markedCells3 = (byte[]) requireTutorialData().getMarkedCells3().get(currentStep);
                if (markedCells2 != null && markedCells3 != null && markedCells2.length == 2 && markedCells3.length == 2) {
                    byte[] wingNakedIndexes = (byte[]) requireTutorialData().getNakedCellIndexes().get(currentStep);
                    byte cell_a = markedCells2[0];
                    byte cell_b = markedCells2[1];
                    byte cell_c = markedCells3[0];
                    byte cell_d = markedCells3[1];
                    if (wingNakedIndexes != null && ArraysKt.contains(wingNakedIndexes, cell_a) && ArraysKt.contains(wingNakedIndexes, cell_b) && ArraysKt.contains(wingNakedIndexes, cell_c) && ArraysKt.contains(wingNakedIndexes, cell_d)) {
                        wingHints.clear();
                        wingHints.put(new Pair<>(board.cellCenterX(cell_a), board.cellCenterY(cell_a)), new Pair<>(board.cellCenterX(cell_b), board.cellCenterY(cell_b)));
                        wingHints.put(new Pair<>(board.cellCenterX(cell_c), board.cellCenterY(cell_c)), new Pair<>(board.cellCenterX(cell_d), board.cellCenterY(cell_d)));
                        // Only one hint kind is drawn, so pair arrows are turned off when wings
                        // are on.
                        showPairs = false;
                        showWings = true;
                    } else {
                        showPairs = false;
                    }
                } else {
                    showPairs = false;
                }
            } else {
                showPairs = false;
            }
            showPairHints = showPairs;
            showWingHints = showWings;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * While locked, moves are consumed so nothing scrolls or reaches the game.
     */
    @Override
    public boolean onTouchMove(float x, float y) {
        if (!locked) {
            return super.onTouchMove(x, y);
        }
        return true;
    }

    /**
     * Draws in layers, each over the last: dimming around the allowed controls, per-cell dimming
     * and highlights, hint lines, the flash fade, pointing hands, the nine-slice panel with its
     * text, and then the panel buttons and title. Nothing is drawn while locked.
     */
    @Override
    protected void onDraw(GL10 gl) {
        if (locked) {
            return;
        }
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        int texId = Textures.companion.getCommon().getTextureId();
        GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
        // Dim everything around the board and the allowed controls
        drawer.drawRect(gl, 0.0f, boardTop, boardLeft, boardBottom, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        // The first three strips dim left of the board, above it and right of it. The rest cover
        // the bands between the board, toolbar and numpad, leaving holes for the controls.
        drawer.drawRect(gl, 0.0f, getHeight(), getWidth(), boardTop, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        drawer.drawRect(gl, boardRight, boardTop, getWidth(), boardBottom, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        drawer.drawRect(gl, 0.0f, boardBottom, getWidth(), toolbarRowY, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        drawer.drawRect(gl, 0.0f, toolbarRowY, toolbarLeft, numLockTop, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        drawer.drawRect(gl, numLockRight, toolbarRowY, getWidth(), numLockTop, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        drawer.drawRect(gl, 0.0f, numLockTop, getWidth(), 0.0f, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        drawer.drawRect(gl, toolbarLeft, toolbarRowY, numpadLeft, autoPencilButton.getTopY(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        drawer.drawRect(gl, numpadRight, numpadBottom, numLockRight, pencilButton.getTopY(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);

        // Each control the current step marks as not visible is dimmed over its own rectangle.
        if (!(Boolean) requireTutorialData().getNumKeyVisible().get(currentStep)) {
            drawer.drawRect(gl, numpadLeft, numpadBottom, numpadRight, numpadTop, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!(Boolean) requireTutorialData().getButtonPencilVisible().get(currentStep)) {
            drawer.drawRect(gl, pencilButton.getLeftX(), pencilButton.getTopY(), pencilButton.getRightX(), pencilButton.getBottomY(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!(Boolean) requireTutorialData().getButtonNumLockVisible().get(currentStep)) {
            drawer.drawRect(gl, numLockButton.getLeftX(), numLockButton.getTopY(), numLockButton.getRightX(), numLockButton.getBottomY(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!(Boolean) requireTutorialData().getButtonAutoPencilmarkVisible().get(currentStep)) {
            drawer.drawRect(gl, autoPencilButton.getLeftX(), autoPencilButton.getTopY(), autoPencilButton.getRightX(), autoPencilButton.getBottomY(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!(Boolean) requireTutorialData().getButtonCheckMistakeVisible().get(currentStep)) {
            drawer.drawRect(gl, checkMistakeButton.getLeftX(), checkMistakeButton.getTopY(), checkMistakeButton.getRightX(), checkMistakeButton.getBottomY(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!(Boolean) requireTutorialData().getButtonMarkerVisible().get(currentStep)) {
            drawer.drawRect(gl, markerButton.getLeftX(), markerButton.getTopY(), markerButton.getRightX(), markerButton.getBottomY(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!(Boolean) requireTutorialData().getButtonTechniqueHintVisible().get(currentStep)) {
            drawer.drawRect(gl, techniqueHintButton.getLeftX(), techniqueHintButton.getTopY(), techniqueHintButton.getRightX(), techniqueHintButton.getBottomY(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }

        int cellCount = board.getCellCount();
        // Computes each cell's rectangle from its row and column. For example, with grid size 9,
        // cell 20 spans from boardLeft + 2*cellWidth to boardLeft + 3*cellWidth, and from boardTop
        // - 2*cellHeight down.
        for (int cell = 0; cell < cellCount; cell++) {
            int row = cell / board.getGridSize();
            int col = cell % board.getGridSize();
            float left = boardLeft + col * cellWidth;
            float top = boardTop - row * cellHeight;
            float right = boardLeft + (col + 1) * cellWidth;
            float bottom = boardTop - (row + 1) * cellHeight;
            byte[] nakedIndexes = (byte[]) requireTutorialData().getNakedCellIndexes().get(currentStep);
            byte cellByte = (byte) cell;
            // Cells outside the step's naked list are darkened, so only the listed cells stand
            // out.
            if (!containsIndex(nakedIndexes, cellByte)) {
                drawer.drawRect(gl, left, top, right, bottom, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
            }
            // Pointed cells get the highlight texture on top, even if they were darkened.
            if (containsIndex((byte[]) requireTutorialData().getPointedCellIndexes().get(currentStep), cellByte)) {
                drawer.drawTextureRegion(gl, left, top, right, bottom, texId, Textures.companion.getCommon().getCellHighlight(), 1.0f, 0.0f, 0.0f, 1.0f);
            }
        }

        // Each arrow runs from the number cell to the empty cell. The head is drawn at the empty
        // cell, rotated by the angle drawLineSegment returns. The stroke is 12 percent of a cell
        // width.
        if (showPairHints) {
            float cw = cellWidth;
            float stroke = cw * 0.12f;
            for (Object obj : pairHints.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                Pair pair = (Pair) entry.getKey();
                Pair pair1 = (Pair) entry.getValue();
                float headAngle = drawer.drawLineSegment(gl, ((Number) pair1.getFirst()).floatValue(), ((Number) pair1.getSecond()).floatValue(),
                        ((Number) pair.getFirst()).floatValue(), ((Number) pair.getSecond()).floatValue(), stroke, 1.0f, 0.0f, 0.8f,
                        0.8f * getOpacity());
                float cx = ((Number) pair.getFirst()).floatValue();
                float cy = ((Number) pair.getSecond()).floatValue();
                Textures.Companion textureCompanion = Textures.companion;
                drawer.drawTextureRegionAt(gl, cx, cy, cw, cw, headAngle, textureCompanion.getCommon().getTextureId(), textureCompanion.getCommon().getArrowHead(), 1.0f, 0.0f, 0.8f, getOpacity());
            }
        } else if (showWingHints) {
            // Wing lines are half a cell wide and faint, with no head.
            float stroke = cellWidth * 0.5f;
            for (Object obj : wingHints.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                Pair pair = (Pair) entry.getKey();
                Pair pair1 = (Pair) entry.getValue();
                drawer.drawLineSegment(gl, ((Number) pair1.getFirst()).floatValue(), ((Number) pair1.getSecond()).floatValue(),
                        ((Number) pair.getFirst()).floatValue(), ((Number) pair.getSecond()).floatValue(), stroke, 1.0f, 0.0f, 0.8f,
                        0.3f * getOpacity());
            }
        }

        float alpha = 1.0f;
        // Opacity is reset to 1 each frame, so the flash calculation below always starts from full
        // opacity.
        setOpacity(1.0f);
        // Fade in, hold and fade out while the flash hint is shown
        if (flashing) {
            int frame = flashFrame;
            // Frames 0-15 ramp alpha up, 16-284 hold it at 1, 285-299 ramp it down, and 300 ends
            // the cycle. Opacity is 1 - 0.95*alpha, so it never falls below 0.05. For example,
            // frame 8 gives alpha 0.533 and opacity about 0.49.
            if (frame <= 15) {
                alpha = frame / 15.0f;
            } else if (frame >= 300) {
                flashing = false;
                alpha = 0.0f;
            } else if (frame >= 285) {
                alpha = 1 - (frame - 285) / 15.0f;
            }
            setOpacity(getOpacity() - alpha * 0.95f);
            flashFrame++;
        }

        int handCellCount = board.getCellCount();
        // Draws a hand two cells wide next to each handed cell. It goes on the cell's left in the
        // last two columns and on its right elsewhere.
        for (int cell = 0; cell < handCellCount; cell++) {
            if (containsIndex((byte[]) requireTutorialData().getHandedCellIndexes().get(currentStep), (byte) cell)) {
                int row = cell / board.getGridSize();
                int col = cell % board.getGridSize();
                float size = cellWidth * 2;
                Textures.Companion textureCompanion = Textures.companion;
                float textureRatio = textureCompanion.getCommon().getHandLeft().getHeightRatio() * size;
                // Jiggles the hand: pulseFrame modulo a random bound below 20, times 0.8 percent
                // of a cell width.
                float offset = pulseFrame % RandomSource.Companion.getInstance().nextInt(20) * (cellWidth * 0.008f);
                boolean handOnLeft = col >= board.getGridSize() - 2;
                // The hand points up from below the cell except in the last two rows, or in the
                // middle row within the last two columns, where it points down from above. For
                // example, on a 9x9 board, row 4 column 7 gets a hand above.
                boolean handBelow = !(row == board.getGridSize() / 2 && col > board.getGridSize() - 3 || row >= board.getGridSize() - 2);
                float handLeft;
                float handTop;
                TextureRegion region;
                if (handOnLeft) {
                    handLeft = boardLeft + (col - 2) * cellWidth + cellWidth * 0.06f - offset;
                    if (handBelow) {
                        handTop = boardTop - (row + 1) * cellHeight + cellHeight * 0.06f - offset;
                        region = textureCompanion.getCommon().getHandUpRight();
                    } else {
                        handTop = boardTop - row * cellHeight - cellHeight * 0.06f + textureRatio + offset;
                        region = textureCompanion.getCommon().getHandDownRight();
                    }
                } else {
                    handLeft = boardLeft + (col + 1) * cellWidth - cellWidth * 0.06f + offset;
                    if (handBelow) {
                        handTop = boardTop - (row + 1) * cellHeight + cellHeight * 0.06f - offset;
                        region = textureCompanion.getCommon().getHandUpLeft();
                    } else {
                        handTop = boardTop - row * cellHeight - cellHeight * 0.06f + textureRatio + offset;
                        region = textureCompanion.getCommon().getHandDownLeft();
                    }
                }
                drawer.drawTextureRegion(gl, handLeft, handTop, size + handLeft, handTop - textureRatio, texId, region, 1.0f, 1.0f, 1.0f, getOpacity());
            }
        }

        // Picks the button to point at. Pencil comes first. If numlock is hidden, marker,
        // auto-pencil and check-mistake are tried in turn, with the hand on the right. Otherwise
        // numlock is chosen.
        TutorialButton bb;
        boolean handOnRight;
        if ((Boolean) requireTutorialData().getButtonPencilVisible().get(currentStep)) {
            bb = pencilButton;
            handOnRight = false;
        } else if (!(Boolean) requireTutorialData().getButtonNumLockVisible().get(currentStep)) {
            if ((Boolean) requireTutorialData().getButtonMarkerVisible().get(currentStep)) {
                bb = markerButton;
            } else if ((Boolean) requireTutorialData().getButtonAutoPencilmarkVisible().get(currentStep)) {
                bb = autoPencilButton;
            } else if ((Boolean) requireTutorialData().getButtonCheckMistakeVisible().get(currentStep)) {
                bb = checkMistakeButton;
            } else {
                bb = null;
            }
            handOnRight = true;
        } else {
            bb = numLockButton;
            handOnRight = false;
        }
        if ((Boolean) requireTutorialData().getButtonTechniqueHintVisible().get(currentStep)) {
            // A visible technique-hint button gets the hand only when no other button was picked.
            // If both are picked, no button hand is drawn.
            bb = bb == null ? techniqueHintButton : null;
        }

        // The button hand jiggles only when pencil, numlock or marker is usable on this step;
        // otherwise it stays still.
        boolean ct = (Boolean) requireTutorialData().getButtonPencilAble().get(currentStep)
                || (Boolean) requireTutorialData().getButtonNumLockAble().get(currentStep)
                || (Boolean) requireTutorialData().getButtonMarkerAble().get(currentStep);
        if (bb != null) {
            // Anchors the hand at the button's outer edge, its centre x plus or minus half its
            // width, and vertically at the button's centre.
            float bm = (bb.getLeftX() + bb.getRightX()) / 2.0f;
            float bt = bb.getHalfWidth();
            float bnx = handOnRight ? bm + bt : bm - bt;
            float bny = (bb.getTopY() + bb.getBottomY()) / 2.0f;

            ThemePalette common = Textures.companion.getCommon();
            TextureRegion cdRegion = handOnRight ? common.getHandLeft() : common.getHandRight();

            float size = cellWidth * 2;
            float textureRatio = Textures.companion.getCommon().getHandLeft().getHeightRatio() * size;
            float offset;
            if (ct) {
                offset = pulseFrame % RandomSource.Companion.getInstance().nextInt(20) * (cellWidth * 0.008f);
            } else {
                offset = 0.0f;
            }
            float bbx = bnx - size / 2.0f + (!handOnRight ? -offset : offset);
            float bby = bny + textureRatio / 2.0f;
            float bbrr = bbx + size;
            float bbbb = bby - textureRatio;

            drawer.drawTextureRegion(gl, bbx, bby, bbrr, bbbb, texId, cdRegion, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        // Advanced once per drawn frame, whether or not any hand was drawn.
        pulseFrame = pulseFrame + 1;

        // Half the next button size is the unit for panel insets and button margins below.
        float button_w = nextButton.getSize() * 0.5f;
        float panelRed = GameConfig.companion.getInstance().getPanelRed();
        float panelGreen = GameConfig.companion.getInstance().getPanelGreen();
        float panelBlue = GameConfig.companion.getInstance().getPanelBlue();
        // The panel is a nine-slice. The corner slices are 1.5 units square, and the edges and
        // centre stretch between them.
        float inset = 1.5f * button_w;
        float panel_left = panelLeft + inset;
        float panel_right = panelRight - inset;
        float panel_bottom = panelBottom - inset;
        float panel_top = panelTop + inset;
        // The fill slices are tinted with the configured panel colour. The frame slices that
        // follow are drawn untinted on top.
        drawer.drawTextureRegion(gl, panelLeft, panelBottom, panel_left, panel_bottom, texId, Textures.companion.getCommon().getPanelFillTopLeft(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panel_left, panelBottom, panel_right, panel_bottom, texId, Textures.companion.getCommon().getPanelFillTop(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panel_right, panelBottom, panelRight, panel_bottom, texId, Textures.companion.getCommon().getPanelFillTopRight(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panelLeft, panel_bottom, panel_left, panel_top, texId, Textures.companion.getCommon().getPanelFillLeft(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panel_left, panel_bottom, panel_right, panel_top, texId, Textures.companion.getCommon().getPanelFillCenter(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panel_right, panel_bottom, panelRight, panel_top, texId, Textures.companion.getCommon().getPanelFillRight(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panelLeft, panel_top, panel_left, panelTop, texId, Textures.companion.getCommon().getPanelFillBottomLeft(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panel_left, panel_top, panel_right, panelTop, texId, Textures.companion.getCommon().getPanelFillBottom(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panel_right, panel_top, panelRight, panelTop, texId, Textures.companion.getCommon().getPanelFillBottomRight(), panelRed, panelGreen, panelBlue, getOpacity());
        drawer.drawTextureRegion(gl, panelLeft, panelBottom, panel_left, panel_bottom, texId, Textures.companion.getCommon().getPanelFrameTopLeft(), 1.0f, 1.0f, 1.0f, getOpacity());
        drawer.drawTextureRegion(gl, panel_left, panelBottom, panel_right, panel_bottom, texId, Textures.companion.getCommon().getPanelFrameTop(), 1.0f, 1.0f, 1.0f, getOpacity());
        drawer.drawTextureRegion(gl, panel_right, panelBottom, panelRight, panel_bottom, texId, Textures.companion.getCommon().getPanelFrameTopRight(), 1.0f, 1.0f, 1.0f, getOpacity());
        drawer.drawTextureRegion(gl, panelLeft, panel_bottom, panel_left, panel_top, texId, Textures.companion.getCommon().getPanelFrameLeft(), 1.0f, 1.0f, 1.0f, getOpacity());
        drawer.drawTextureRegion(gl, panel_right, panel_bottom, panelRight, panel_top, texId, Textures.companion.getCommon().getPanelFrameRight(), 1.0f, 1.0f, 1.0f, getOpacity());
        drawer.drawTextureRegion(gl, panelLeft, panel_top, panel_left, panelTop, texId, Textures.companion.getCommon().getPanelFrameBottomLeft(), 1.0f, 1.0f, 1.0f, getOpacity());
        drawer.drawTextureRegion(gl, panel_left, panel_top, panel_right, panelTop, texId, Textures.companion.getCommon().getPanelFrameBottom(), 1.0f, 1.0f, 1.0f, getOpacity());
        drawer.drawTextureRegion(gl, panel_right, panel_top, panelRight, panelTop, texId, Textures.companion.getCommon().getPanelFrameBottomRight(), 1.0f, 1.0f, 1.0f, getOpacity());

        synchronized (stateLock) {
            // Message text is drawn only after the panel has stopped moving.
            if (!animating) {
                boolean rtl = FeatureFlags.Companion.isRightToLeft();
                float boxX = rtl ? panelRight - button_w * 1.25f : panelLeft + button_w * 1.25f;
                float textInset = 1.25f * button_w;
                float boxY = panelBottom - textInset;
                float boxW = panelRight - panelLeft - textInset * 2;
                Anchor anchor = rtl ? Anchor.END : Anchor.START;
                setStringSize(messageLabel, boxW);
                // When the scroll draw returns true, scroll bounds are set from the text top down
                // to 0.7 of a next-button height above its centre, using the measured text height.
                if (drawScrollAlbString(gl, messageLabel, boxX, boxY, anchor, VerticalAlign.TOP, 0.0f, 1.0f, 1.0f, 1.0f, getOpacity())) {
                    float boxH = measureAlbString(messageLabel);
                    setScrollBounds(boxY, nextButton.getCenterY() + nextButton.getHeight() * 0.7f, boxH);
                }
                // The track sits at the panel's left edge in right-to-left layouts and its right
                // edge otherwise.
                drawTrackMirrored(gl, rtl ? panelLeft + 1.05f * button_w : panelRight - button_w, 5.0f, 1.0f, 1.0f, 1.0f, getOpacity());
            }
        }

        // Pins the flash icon to the panel's upper right corner, slightly overlapping the edge.
        flashButton.setCenterX(panelRight - flashButton.getSize() / 2.0f);
        flashButton.setCenterY(panelBottom - flashButton.getSize() * 0.25f);
        flashButton.drawShaded(gl, texId, getOpacity());
        float baseX = GameConfig.companion.getInstance().getButtonRed();
        float baseY = GameConfig.companion.getInstance().getButtonGreen();
        float baseZ = GameConfig.companion.getInstance().getButtonBlue();
        float labelM = getOpacity();
        skipButton.drawLabel(gl, baseX, baseY, baseZ, labelM, skipLabel, Anchor.CENTER, 1.0f, 1.0f, 1.0f, getOpacity());
        exitButton.drawLabel(gl, baseX, baseY, baseZ, getOpacity(), exitLabel, Anchor.CENTER, 1.0f, 1.0f, 1.0f, getOpacity());
        // The bottom row of buttons sits one margin plus half a next-button height in from
        // panelTop.
        float buttonY = panelTop + nextButton.getHeight() / 2.0f + button_w;
        // Undo shows from the second step on.
        boolean showUndo = currentStep > 0;
        if (showUndo) {
            if (FeatureFlags.Companion.isRightToLeft()) {
                undoButton.setCenterX(panelRight - undoButton.getSize() / 2.0f - button_w);
            } else {
                undoButton.setCenterX(panelLeft + undoButton.getSize() / 2.0f + button_w);
            }
            undoButton.setCenterY(buttonY);
        }
        undoButton.setVisible(showUndo);
        undoButton.drawIndexed(gl, texId, 1, getOpacity());

        boolean rtl = FeatureFlags.Companion.isRightToLeft();
        if (rtl) {
            nextButton.setCenterX(panelLeft + nextButton.getSize() / 2.0f + button_w);
        } else {
            nextButton.setCenterX(panelRight - nextButton.getSize() / 2.0f - button_w);
        }
        nextButton.setCenterY(buttonY);
        // The second frame marks the last page
        int nextFrame = currentStep == requireTutorialData().getLastPage() ? 2 : 1;
        nextButton.drawIndexed(gl, texId, nextFrame, getOpacity());

        if (actionButton.isVisible()) {
            // The action button fills the space beside undo and sits on the side away from it,
            // flipped in right-to-left layouts.
            float width = panelRight - panelLeft - undoButton.getWidth() - 4 * button_w;
            float x = rtl
                    ? panelLeft + button_w + width / 2.0f
                    : panelRight - button_w - width / 2.0f;
            actionButton.setWidth(width);
            // Its layout is refreshed only while the panel is animating; otherwise the width set
            // in refreshStep is kept.
            if (animating) {
                actionButton.update();
            }
            actionButton.setCenterX(x);
            actionButton.setCenterY(nextButton.getCenterY());
            actionButton.drawLabel(gl, baseX, baseY, baseZ, getOpacity(), actionLabel, Anchor.CENTER, 1.0f, 1.0f, 1.0f, getOpacity());
        }
        // The step counter is centred between undo and next on the bottom row.
        titleLabel.draw(gl, (panelLeft + panelRight) / 2.0f, buttonY, 0.0f, Anchor.CENTER, 1.0f, 1.0f, 1.0f, getOpacity());
        gl.glDisable(3042);
    }

    /**
     * Eases the panel edges toward targetLayout. Once animFrame passes animDuration, it snaps to
     * the target and copies it into startBounds, so the next slide starts where this one ended.
     */
    @Override
    public void update() {
        super.update();
        synchronized (stateLock) {
            if (animating) {
                // The easing input is the frame fraction. For example, frame 4 of 8 feeds 0.5 into
                // IN_QUAD.
                float progress = Easing.IN_QUAD.ease((float) animFrame / animDuration);
                if (animFrame > animDuration) {
                    animating = false;
                    progress = 1.0f;
                    CellGeometry reached = targetLayout;
                    if (reached != null) {
                        startBounds.setLeft(reached.getLeft());
                        startBounds.setTop(reached.getTop());
                        startBounds.setRight(reached.getRight());
                        startBounds.setBottom(reached.getBottom());
                    }
                }
                CellGeometry target = targetLayout;
                if (target != null) {
                    // Each edge moves from startBounds toward targetLayout by the eased progress.
                    panelLeft = startBounds.getLeft() + (target.getLeft() - startBounds.getLeft()) * progress;
                    panelBottom = startBounds.getTop() + (target.getTop() - startBounds.getTop()) * progress;
                    panelRight = startBounds.getRight() + (target.getRight() - startBounds.getRight()) * progress;
                    panelTop = startBounds.getBottom() + (target.getBottom() - startBounds.getBottom()) * progress;
                }
                // Counts up every call while animating, so the snap happens on the call after
                // frame animDuration.
                animFrame += 1;
            }
        }
    }

    /**
     * Clearing the target stops update() from moving the panel until refreshStep sets a new one.
     */
    @Override
    public void cancelAnimation() {
        targetLayout = null;
    }

    /**
     * Returns the colour for the first marked-cell list of this step that holds the cell, checked
     * in order 1 to 4. Returns null for an unmarked cell.
     */
    public final Integer getCellColor(int cellIndex) {
        byte[] byteArray = (byte[]) requireTutorialData().getMarkedCells1().get(currentStep);
        byte cell_1 = (byte) cellIndex;
        if (containsIndex(byteArray, cell_1)) {
            return Color.rgb(255, 205, 90);
        }
        if (containsIndex((byte[]) requireTutorialData().getMarkedCells2().get(currentStep), cell_1)) {
            return Color.rgb(130, 255, 90);
        }
        if (containsIndex((byte[]) requireTutorialData().getMarkedCells3().get(currentStep), cell_1)) {
            return Color.rgb(84, 208, 255);
        }
        if (containsIndex((byte[]) requireTutorialData().getMarkedCells4().get(currentStep), cell_1)) {
            return Color.rgb(255, 146, 255);
        }
        return null;
    }

    /**
     * Closes the database only if the lazy data was ever built.
     */
    public final void clearTutorialData() {
        if (tutorialDataLazy.isInitialized()) {
            requireTutorialData().closeDatabase();
        }
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        if (!locked) {
            return super.onTouchDown(x, y);
        }
        return true;
    }

    /**
     * During a flash, a touch release before the fade-out jumps to frame 285 to start it. Every
     * release while flashing is consumed rather than passed on.
     */
    @Override
    public boolean onTouchUp(float x, float y) {
        if (!locked) {
            boolean flashing = this.flashing;
            if (flashing && flashFrame < 285) {
                flashFrame = 285;
            } else if (!flashing) {
                return super.onTouchUp(x, y);
            }
        }
        return true;
    }

    /**
     * Advances only when the tapped cell is one of the step's pointed cells, and remembers it for
     * panel placement. Other cells are ignored.
     */
    public final void handleCellPointed(int cellIndex) {
        byte[] pointedCells = (byte[]) requireTutorialData().getPointedCellIndexes().get(currentStep);
        if (pointedCells != null) {
            for (byte index : pointedCells) {
                if (cellIndex == index) {
                    pointedCell = cellIndex;
                    advanceStep();
                    return;
                }
            }
        } else {
            // Debug builds throw. Release builds record the error and do not advance.
            MyFatalException myf_ = new MyFatalException("Unexpected. pointedCellIndexes is null. " + currentStep + " ");
            if (DebugFlags.enabled) {
                throw myf_;
            }
            CrashReporter.instance.recordException(myf_);
        }
    }

    /**
     * Returns false over the board, numpad, pencil, numlock or marker when the step enables them,
     * so those touches reach the game. Every other point belongs to the modal overlay.
     */
    @Override
    protected boolean containsPoint(float x, float y) {
        if (isPointInRect(boardLeft, boardTop, boardRight, boardBottom, x, y) && (Boolean) requireTutorialData().getBoardAble().get(currentStep)) {
            return false;
        }
        if (isPointInRect(numpadLeft, numpadBottom, numpadRight, numpadTop, x, y) && (Boolean) requireTutorialData().getNumKeyAble().get(currentStep)) {
            return false;
        }
        if (isPointInRect(pencilButton.getLeftX(), pencilButton.getTopY(), pencilButton.getRightX(), pencilButton.getBottomY(), x, y) && (Boolean) requireTutorialData().getButtonPencilAble().get(currentStep)) {
            return false;
        }
        if (isPointInRect(numLockButton.getLeftX(), numLockButton.getTopY(), numLockButton.getRightX(), numLockButton.getBottomY(), x, y) && (Boolean) requireTutorialData().getButtonNumLockAble().get(currentStep)) {
            return false;
        }
        return !isPointInRect(markerButton.getLeftX(), markerButton.getTopY(), markerButton.getRightX(), markerButton.getBottomY(), x, y) || !(Boolean) requireTutorialData().getButtonMarkerAble().get(currentStep);
    }

    /**
     * Shows the overlay locked and starts loading the data for the level's progress, returning the
     * handle from loadTutorialData. It stays locked until restartTutorial runs. Level tutorials
     * show skip and hide exit.
     */
    public final Deferred startLevelTutorial(SudokuCell gameLevel) {
        locked = true;
        setVisible(true);
        Deferred tutorialHandle = requireTutorialData().loadTutorialData(getContext(), gameLevel.getProgress(), false);
        this.gameLevel = gameLevel;
        nextButton.setVisible(true);
        skipButton.setVisible(true);
        exitButton.setVisible(false);
        actionButton.setVisible(false);
        return tutorialHandle;
    }

    /**
     * Same as startLevelTutorial but for the selector: it loads with the flag set to true and
     * shows exit instead of skip.
     */
    public final Deferred startSelectorTutorial(LevelSelectorTutorial gameLevelSelectorTutorial) {
        locked = true;
        setVisible(true);
        Deferred tutorialHandle = requireTutorialData().loadTutorialData(getContext(), gameLevelSelectorTutorial.getSelectorTutorialType(), true);
        gameLevel = gameLevelSelectorTutorial;
        nextButton.setVisible(true);
        skipButton.setVisible(false);
        exitButton.setVisible(true);
        actionButton.setVisible(false);
        return tutorialHandle;
    }

    /**
     * Resets hints, counters and scrolling, then enters step 0 through advanceStep, which replays
     * that step's setup and refreshes the view. It then applies the data's numlock mode, enables
     * the board tutorial, unlocks input and shows with a random duration from 0 to 9. startFadeIn
     * re-enters stateLock, which Java monitors allow.
     */
    public final void restartTutorial(boolean titleVisible) {
        synchronized (stateLock) {
            pairHints.clear();
            wingHints.clear();
            pulseFrame = 0;
            setScrollOffset(0.0f);
            pointedCell = 0;
            titleLabel.setVisible(titleVisible);
            // Starts at -1 so that advanceStep runs step 0's forced mode and assignments, not just
            // its text.
            currentStep = -1;
            advanceStep();
            gameScreen.finishPendingAction(requireTutorialData().getNumLockMode());
            board.setTutorialActive(true);
            locked = false;
            // Set after advanceStep, so the panel slide started there reads this duration on the
            // next update.
            animDuration = RandomSource.Companion.getInstance().nextInt(10);
            show(animDuration);
        }
    }

    public final void continueTutorial() {
        advanceStep();
    }

    /**
     * While locked, taps are consumed before any part's listener runs.
     */
    @Override
    public boolean onClick(float x, float y) {
        if (!locked) {
            return super.onClick(x, y);
        }
        return true;
    }

    /**
     * Refreshes every label, including skip, exit and action, which refreshStep does not touch.
     */
    @Override
    public void release() {
        titleLabel.refresh();
        messageLabel.refresh();
        skipLabel.refresh();
        exitLabel.refresh();
        actionLabel.refresh();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast leaves the throwable unchanged. The RuntimeException return type lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }

    /**
     * Creates the tutorial data on first access.
     */
    static final class TutorialDataLoader extends Lambda<TutorialData> implements Function0<TutorialData> {

        /**
         * Context passed to the TutorialData constructor when the lazy value is first read.
         */
        final Context context;

        TutorialDataLoader(Context context) {
            super(0);
            this.context = context;
        }

        @Override
        public final TutorialData invoke() {
            // Runs once, on the first getValue of tutorialDataLazy.
            return new TutorialData(context);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Extra constructor taking an unused marker argument. It delegates to the private
         * constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
