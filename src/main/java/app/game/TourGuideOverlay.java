/*
 * Runs a step-by-step guided tour over the sudoku game screen as an OpenGL overlay. The
 * constructor captures the board, button and number-pad bounds once and builds a fixed list of
 * steps, each naming the control to point at and the text to show. start(), advanceStep(),
 * goToPreviousStep() and skip() move through the steps, and each change of step goes through
 * refreshStep(), which updates the text and may start a highlight animation. update() moves the
 * highlight rectangle frame by frame and draw() paints the dimming, pointer, panel, text and
 * buttons from it. The animation fields are shared between update(), draw() and start() under one
 * static lock.
 */
package app.game;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import animation.Easing;
import app.atlas.Textures;
import app.sudoku.util.BillingMessages;
import app.gl.CellGeometry;
import app.gl.GlTextRenderer;
import language.Language;
import app.random.RandomSource;
import res.StringRes;
import app.scroll.AbstractScrollBar;
import app.scroll.BoardButton;
import app.scroll.FeatureFlags;
import app.scroll.GlContainer;
import app.sudoku.model.BackgroundPattern;
import text.Anchor;
import text.TextAlign;
import app.text.TextBlock;
import app.text.TextLabel3;
import text.VerticalAlign;
import app.texture.TextureRegion;
import sudoku.render.IconSprite;
import sudoku.render.LabelTile;
import com.talderix.easysudoku.core.AnalyticsEvent;
import com.talderix.easysudoku.core.ColorPalette;
import com.talderix.easysudoku.core.GameConfig;
import com.talderix.easysudoku.core.UserProperty;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Full-screen container with vertical scrolling, built hidden; it only becomes visible through
 * start().
 */
public final class TourGuideOverlay extends GlContainer {

    public static final Companion Companion = new Companion(null);
    /**
     * Static, so every overlay instance shares this one monitor for the animation state, not just
     * this object.
     */
    private static final Object lock = new Object();

    private final TutorialButton clearButton;
    private final TutorialButton pencilButton;
    private final TutorialButton numLockButton;
    private final TutorialButton autoPencilButton;
    private final TutorialButton checkMistakeButton;
    private final TutorialButton markerButton;
    private final TutorialButton techniqueHintButton;
    /**
     * Tour steps in display order, fixed in the constructor; stepIndex always indexes into this
     * array.
     */
    private final TourStep[] steps;
    private final BoardButton tourTarget;
    /**
     * Area to the right of the tour target, used by the last step and left undimmed in draw().
     */
    private final BoardButton tourHintPanel;
    /**
     * Board bounds spanning the full screen width, used as the highlight target by refreshStep().
     */
    private final CellGeometry boardRect;
    private final float boardLeft;
    private final float boardTop;
    private final float boardRight;
    private final float boardBottom;
    private final float cellWidth;
    /**
     * Left edge of the undo column, or of the redo column in right-to-left layouts; draw() uses it
     * as a boundary between dimmed strips.
     */
    private final float sideColumnX;
    private final float undoTop;
    private final float numLockRight;
    private final float numLockBottom;
    private final float num1Left;
    private final float num1Top;
    private final float num9Right;
    private final float num9Bottom;
    private final TextLabel3 progressText;
    private final TextBlock instructionText;
    private final IconSprite previousButton;
    private final IconSprite nextButton;
    private final LabelTile skipButton;
    private final TextLabel3 skipLabel;
    /**
     * Current step; 0 is the tour-button step, and start(true) begins at 1.
     */
    private int stepIndex;
    /**
     * True when this run is the first time the tour is shown, so finishing or skipping records
     * "Shown" in the preferences.
     */
    private boolean markShown;
    /**
     * Start rectangle of the highlight animation, reused and overwritten by refreshStep().
     */
    private CellGeometry animFromRect;
    /**
     * End rectangle of the highlight animation; null while no animation target exists, in which
     * case update() leaves the highlight where it is.
     */
    private CellGeometry animToRect;
    /**
     * Current highlight rectangle in screen units with y increasing upward (top is greater than
     * bottom), written by update() and read by draw().
     */
    private float highlightLeft;
    private float highlightTop;
    private float highlightRight;
    private float highlightBottom;
    /**
     * Frame counter and length of the highlight animation; both are read and written under lock.
     */
    private int animFrame;
    private int animDuration;
    private boolean animating;
    /**
     * Set while start() resets the state so draw() paints nothing during that window.
     */
    private boolean paused;

    /**
     * Holds no state and offers no members.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * One tour page: the control the pointer aims at, the string resources joined into its text,
     * and which side of the control the pointer sits on.
     */
    private static final class TourStep {
        private final BoardButton pointedButton;
        /**
         * Resource ids whose strings refreshStep() joins into one instruction text; a step may
         * have one or more.
         */
        private final Integer[] stringResIds;
        /**
         * True puts the pointer to the right of the control's center, false to its left.
         */
        private final boolean pointsRight;

        public TourStep(BoardButton pointedButton, Integer[] stringResIds, boolean pointsRight) {
            Intrinsics.checkNotNullParameter(pointedButton, "pointedButton");
            Intrinsics.checkNotNullParameter(stringResIds, "stringResIds");
            this.pointedButton = pointedButton;
            this.stringResIds = stringResIds;
            this.pointsRight = pointsRight;
        }

        public final boolean isRight() {
            return this.pointsRight;
        }

        public final BoardButton getPointedButton() {
            return this.pointedButton;
        }

        public final Integer[] getStringResIds() {
            return this.stringResIds;
        }
    }

    /**
     * Reads every layout edge from the given controls once, so later movement of those controls is
     * not reflected except for the button objects kept as fields, whose bounds draw() reads each
     * frame.
     */
    public TourGuideOverlay(
            Context context,
            Typeface typeface,
            Language lang,
            int screenWidth,
            int screenHeight,
            BoardView gameBoard,
            TutorialButton buttonNum1,
            TutorialButton buttonNum9,
            TutorialButton buttonUndo,
            TutorialButton buttonRedo,
            CellGeometry buttonGameTourGuideCoordinate,
            TutorialButton _buttonClear,
            TutorialButton _buttonPencil,
            TutorialButton _buttonNumLock,
            TutorialButton _buttonAutoPencilmark,
            TutorialButton _buttonCheckMistake,
            TutorialButton _buttonMarker,
            TutorialButton _buttonTechniqueHint
    ) {
        // The common texture atlas supplies every panel, pointer and icon region drawn here.
        super(context, screenWidth, screenHeight, AbstractScrollBar.ScrollDirection.VERTICAL, Textures.companion.getCommon());
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        Intrinsics.checkNotNullParameter(lang, "lang");
        Intrinsics.checkNotNullParameter(gameBoard, "gameBoard");
        Intrinsics.checkNotNullParameter(buttonNum1, "buttonNum1");
        Intrinsics.checkNotNullParameter(buttonNum9, "buttonNum9");
        Intrinsics.checkNotNullParameter(buttonUndo, "buttonUndo");
        Intrinsics.checkNotNullParameter(buttonRedo, "buttonRedo");
        Intrinsics.checkNotNullParameter(buttonGameTourGuideCoordinate, "buttonGameTourGuideCoordinate");
        Intrinsics.checkNotNullParameter(_buttonClear, "_buttonClear");
        Intrinsics.checkNotNullParameter(_buttonPencil, "_buttonPencil");
        Intrinsics.checkNotNullParameter(_buttonNumLock, "_buttonNumLock");
        Intrinsics.checkNotNullParameter(_buttonAutoPencilmark, "_buttonAutoPencilmark");
        Intrinsics.checkNotNullParameter(_buttonCheckMistake, "_buttonCheckMistake");
        Intrinsics.checkNotNullParameter(_buttonMarker, "_buttonMarker");
        Intrinsics.checkNotNullParameter(_buttonTechniqueHint, "_buttonTechniqueHint");
        Textures.Companion companion = Textures.companion;
        this.clearButton = _buttonClear;
        this.pencilButton = _buttonPencil;
        this.numLockButton = _buttonNumLock;
        this.autoPencilButton = _buttonAutoPencilmark;
        this.checkMistakeButton = _buttonCheckMistake;
        this.markerButton = _buttonMarker;
        this.techniqueHintButton = _buttonTechniqueHint;
        float top = gameBoard.getTop();
        float bottom = gameBoard.getBottom();
        // Height of one board row; with a grid size of 9 the rectangle below spans the board
        // exactly, since its top is bottom + 9 * rowHeight.
        float rowHeight = (top - bottom) / (gameBoard.getGridSize());
        // Sized in the four setters that follow: full screen width, and board bottom up to nine
        // rows above it.
        this.boardRect = new CellGeometry(0.0f, 0.0f, 0.0f, 0.0f, 15, null);
        boardRect.setLeft(0.0f);
        boardRect.setRight((float) screenWidth);
        boardRect.setTop((rowHeight * 9.0f) + bottom);
        boardRect.setBottom(bottom);
        float targetCenterX = (buttonGameTourGuideCoordinate.getLeft() + buttonGameTourGuideCoordinate.getRight()) / 2.0f;
        float targetCenterY = (buttonGameTourGuideCoordinate.getTop() + buttonGameTourGuideCoordinate.getBottom()) / 2.0f;
        float targetWidth = buttonGameTourGuideCoordinate.getWidth();
        float targetHeight = buttonGameTourGuideCoordinate.getHeight();
        // The tour target gets the center point and size of the passed coordinate rectangle.
        this.tourTarget = new BoardButton(context, screenWidth, screenHeight, targetCenterX, targetCenterY, targetWidth, targetHeight);
        float gridWidth = (gameBoard.getRight() - gameBoard.getLeft()) / 3.0f;
        float panelCenterY = this.tourTarget.getY();
        // With board width W, the hint panel is passed center x right - W/3 and width 2W/3, in the
        // same center-and-size form as the tour target, and reuses its y and height.
        float panelWidth = ((gameBoard.getRight() - gameBoard.getLeft()) * 2) / 3.0f;
        float panelHeight = this.tourTarget.getHeight();
        this.tourHintPanel = new BoardButton(context, screenWidth, screenHeight, gameBoard.getRight() - gridWidth, panelCenterY, panelWidth, panelHeight);
        ColorPalette.ColorPaletteAccessor palette = ColorPalette.Companion;
        BackgroundPattern remoteConfig = palette.getRemoteConfig();
        BackgroundPattern backgroundPattern = BackgroundPattern.DIAGONAL;
        Integer[] checkMistakeTexts;
        // The remote background setting picks between two sets of text resources for the
        // check-mistake and technique-hint steps; both are resolved by name at run time.
        if (remoteConfig == backgroundPattern) {
            checkMistakeTexts = new Integer[]{Integer.valueOf(getStringResourceId(context, "app_game_level_ordinal_id1_11"))};
        } else {
            checkMistakeTexts = new Integer[]{Integer.valueOf(getStringResourceId(context, "app_game_level_ordinal_id1_8"))};
        }
        Integer[] techniqueHintTexts;
        if (palette.getRemoteConfig() == backgroundPattern) {
            techniqueHintTexts = new Integer[]{Integer.valueOf(getStringResourceId(context, "app_game_level_ordinal_id1_12")), Integer.valueOf(getStringResourceId(context, "app_game_level_ordinal_id1_13"))};
        } else {
            techniqueHintTexts = new Integer[]{Integer.valueOf(getStringResourceId(context, "app_game_level_ordinal_id1_9")), Integer.valueOf(getStringResourceId(context, "app_game_level_ordinal_id1_10"))};
        }
        // Order here is the tour order; the last entry must stay last because advanceStep()
        // finishes and draw() switches the next icon on the final index.
        this.steps = new TourStep[]{
                new TourStep(tourTarget, new Integer[]{StringRes.tourGuideButton}, true),
                new TourStep(_buttonNumLock, new Integer[]{StringRes.tourGuideNumLock}, false),
                new TourStep(_buttonPencil, new Integer[]{StringRes.tourGuidePencil}, false),
                new TourStep(_buttonClear, new Integer[]{StringRes.tourGuideClear}, false),
                new TourStep(_buttonCheckMistake, checkMistakeTexts, true),
                new TourStep(_buttonTechniqueHint, techniqueHintTexts, true),
                new TourStep(_buttonAutoPencilmark, new Integer[]{StringRes.tourGuideAutoPencilmark}, true),
                new TourStep(_buttonMarker, new Integer[]{StringRes.tourGuideMarker}, true),
                new TourStep(tourHintPanel, new Integer[]{StringRes.tourGuideHintPanel}, true)
        };
        this.boardLeft = gameBoard.getLeft();
        this.boardTop = gameBoard.getTop();
        this.boardRight = gameBoard.getRight();
        this.boardBottom = gameBoard.getBottom();
        // Cell width drives the pointer size in draw(): the pointer is three cells wide.
        this.cellWidth = (boardRight - boardLeft) / (gameBoard.getGridSize());
        FeatureFlags.Companion flags = FeatureFlags.Companion;
        // In right-to-left layouts the redo button takes the undo button's place as the left edge
        // of the side column.
        this.sideColumnX = flags.isRightToLeft() ? buttonRedo.getLeft() : buttonUndo.getLeft();
        this.undoTop = buttonUndo.getTop();
        this.numLockRight = _buttonNumLock.getRight();
        this.numLockBottom = _buttonNumLock.getBottom();
        this.num1Left = buttonNum1.getLeft();
        this.num1Top = buttonNum1.getTop();
        this.num9Right = buttonNum9.getRight();
        this.num9Bottom = buttonNum9.getBottom();
        this.animFromRect = new CellGeometry(0.0f, 0.0f, 0.0f, 0.0f, 15, null);
        // Cell height is fixed at one ninth of the board height here and sizes both the text and
        // the icons.
        float cellHeight = (gameBoard.getTop() - gameBoard.getBottom()) / 9;
        GlTextRenderer.Drawing drawing = GlTextRenderer.drawer;
        // Text is fitted to 70% of a cell height, so a taller board gives larger tour text.
        float fitTextSize = drawing.fitTextSize(typeface, cellHeight * 0.7f);
        TextAlign albAlign = flags.isRightToLeft() ? TextAlign.RIGHT : TextAlign.LEFT;
        this.progressText = new TextLabel3("", fitTextSize, typeface);
        // Instruction text aligns to the reading direction: right for right-to-left layouts, left
        // otherwise.
        this.instructionText = createAlignedAlbString("", fitTextSize, typeface, lang.getFontSet(), albAlign, 0.0f, 1.1f);
        TextureRegion previousTexture;
        // Arrow and next icons are swapped by reading direction so "previous" always points
        // backward.
        if (flags.isRightToLeft()) {
            previousTexture = companion.getCommon().getArrowRight();
        } else {
            previousTexture = companion.getCommon().getArrowLeft();
        }
        TextureRegion nextTexture;
        if (flags.isRightToLeft()) {
            nextTexture = companion.getCommon().getNextIconRtl();
        } else {
            nextTexture = companion.getCommon().getNextIconLtr();
        }
        TextureRegion nextAltTexture;
        if (flags.isRightToLeft()) {
            nextAltTexture = companion.getCommon().getNextIconRtlAlt();
        } else {
            nextAltTexture = companion.getCommon().getNextIconLtrAlt();
        }
        // Icons are 1.2 cell heights square; the skip button is three icons wide.
        float iconSize = cellHeight * 1.2f;
        this.previousButton = new IconSprite(0.0f, 0.0f, iconSize, new TextureRegion[]{previousTexture});
        // Two textures: the normal next icon and an alternate one that draw() uses on the last
        // step.
        this.nextButton = new IconSprite(0.0f, 0.0f, iconSize, new TextureRegion[]{nextTexture, nextAltTexture});
        float skipWidth = iconSize * 3.0f;
        // Centered so its right edge sits 10% of its width from the screen edge, and vertically
        // halfway between the board top and the top of the screen.
        this.skipButton = new LabelTile(((float) screenWidth) - ((skipWidth / 2.0f) + (0.1f * skipWidth)), ((float) screenHeight) - (((float) screenHeight - this.boardTop) / 2.0f), skipWidth, iconSize, new TextureRegion[0]);
        float skipTextSize = drawing.fitTextSize(typeface, iconSize * 0.7f);
        String skipText = getString(StringRes.tourGuideSkip);
        TextLabel3 textLabel3 = new TextLabel3(skipText, skipTextSize, typeface);
        this.skipLabel = textLabel3;
        // Registered as children so the container can route touches to them; their drawing is
        // still done explicitly in draw().
        addChild(this.skipButton);
        addChild(this.previousButton);
        addChild(this.nextButton);
        // Hidden until start() decides the tour should run.
        setVisible(false);
    }

    /**
     * Sends the tour result event with a "State" value; for a skip it also records the page, e.g.
     * skipping at stepIndex 4 adds "SkipPage" = "p.4".
     */
    private final void reportState(String str) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("State", str);
        if (Intrinsics.areEqual(str, "Skip")) {
            params.put("SkipPage", "p." + this.stepIndex);
        }
        AnalyticsEvent.GAMETOURGUIDE_Result.send(params);
    }

    /**
     * Stores the outcome as a user property, separately from the analytics event.
     */
    private final void reportTourEvent(String str) {
        UserProperty.TourGuideComplete.set(str);
    }

    /**
     * Looks up a string resource by name; Android's getIdentifier returns 0 when no resource has
     * that name.
     */
    private final int getStringResourceId(Context context, String str) {
        return context.getResources().getIdentifier(str, "string", context.getPackageName());
    }

    /**
     * Restarts the highlight animation from frame 0 under the lock so update() and draw() never
     * see a half-reset state.
     */
    private final void startAnimation() {
        Object obj = lock;
        synchronized (obj) {
            this.animFrame = 0;
            this.animating = true;
            // The text is refreshed here because draw() skips it during the animation and lays it
            // out again once the animation ends.
            this.instructionText.refresh();
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Rebuilds everything that depends on stepIndex: scroll position, progress dots, instruction
     * text, skip visibility and the highlight animation.
     */
    private final void refreshStep() {
        setScrollOffset(0.0f);
        boolean previousEnabled = this.stepIndex != 0;
        String progress = "";
        // Progress dots appear only after the first step and skip step 0 in the count. With 9
        // steps and stepIndex 3, indexes 1 to 3 give filled dots and 4 to 8 hollow ones:
        // "●●●○○○○○".
        if (previousEnabled) {
            int length = this.steps.length;
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(progress);
                    sb.append(this.stepIndex < i ? "○" : "●");
                    progress = sb.toString();
                }
            }
        }
        this.progressText.setText(progress);
        this.progressText.refresh();
        // Joins every string of the step with the shared separator; the limit of -1 means no
        // truncation, so the "..." marker never appears.
        this.instructionText.setText(ArraysKt.joinToString(this.steps[this.stepIndex].getStringResIds(), BillingMessages.INSTANCE.getSeparator(), "", "", -1, "...", id -> getString(id)));
        this.instructionText.refresh();
        boolean lastStep = this.stepIndex == this.steps.length - 1;
        // Skip is offered only on middle steps: hidden on step 0 and on the last step.
        this.skipButton.setVisible((lastStep || !previousEnabled) ? false : true);
        boolean copied = this.animFromRect.copyFrom(this.animToRect);
        // The highlight always animates toward the board rectangle; the previous target, if any,
        // becomes the start.
        this.animToRect = this.boardRect;
        // Without a previous target the highlight grows from a flat line across the board
        if (!copied) {
            this.animFromRect.setLeft(this.boardRect.getLeft());
            this.animFromRect.setRight(this.boardRect.getRight());
            this.animFromRect.setTop(0.0f);
            this.animFromRect.setBottom(0.0f);
        }
        // No animation runs when the start already equals the board rectangle, so stepping between
        // pages keeps the highlight still.
        if (!this.boardRect.sameAs(this.animFromRect)) {
            startAnimation();
        }
    }

    /**
     * Painted each frame: dimming strips with holes for the controls, the pointer, the highlight
     * panel, the text and the navigation controls, all scaled by the container opacity.
     */
    @Override
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        // While start() is resetting the step, nothing is drawn, not even the dimming.
        if (this.paused) {
            return;
        }
        // The capability enabled here is disabled again at the end of the method, so it stays
        // scoped to this overlay.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        Textures.Companion companion = Textures.companion;
        int textureId = companion.getCommon().getTextureId();
        // Dim everything around the tour target, the hint panel and the controls
        GlTextRenderer.drawer.drawRect(gl, 0.0f, getHeight(), getWidth(), this.tourTarget.getTop(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        // The strips share edges with the controls' bounds so that each control appears as an
        // undimmed hole until the per-control rectangles below cover it.
        GlTextRenderer.drawer.drawRect(gl, 0.0f, this.tourTarget.getTop(), this.tourTarget.getLeft(), this.tourTarget.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, this.tourTarget.getRight(), this.tourHintPanel.getTop(), this.tourHintPanel.getLeft(), this.tourHintPanel.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, this.tourHintPanel.getRight(), this.tourHintPanel.getTop(), getWidth(), this.tourHintPanel.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, 0.0f, this.tourTarget.getBottom(), getWidth(), this.boardTop, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, 0.0f, this.boardTop, this.boardLeft, this.boardBottom, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, this.boardRight, this.boardTop, getWidth(), this.boardBottom, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, 0.0f, this.boardBottom, getWidth(), this.undoTop, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, 0.0f, this.undoTop, this.sideColumnX, this.numLockBottom, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, this.numLockRight, this.undoTop, getWidth(), this.numLockBottom, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, 0.0f, this.numLockBottom, getWidth(), 0.0f, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, this.sideColumnX, this.undoTop, this.num1Left, this.autoPencilButton.getTop(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        GlTextRenderer.drawer.drawRect(gl, this.num1Left, this.num1Top, this.num9Right, this.num9Bottom, 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        // Every control except the pointed one gets its own dim rectangle, which leaves only the
        // current step's control bright.
        BoardButton pointedButton = this.steps[this.stepIndex].getPointedButton();
        if (!Intrinsics.areEqual(pointedButton, this.tourTarget)) {
            GlTextRenderer.drawer.drawRect(gl, this.tourTarget.getLeft(), this.tourTarget.getTop(), this.tourTarget.getRight(), this.tourTarget.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!Intrinsics.areEqual(pointedButton, this.tourHintPanel)) {
            GlTextRenderer.drawer.drawRect(gl, this.tourHintPanel.getLeft(), this.tourHintPanel.getTop(), this.tourHintPanel.getRight(), this.tourHintPanel.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!Intrinsics.areEqual(pointedButton, this.clearButton)) {
            GlTextRenderer.drawer.drawRect(gl, this.clearButton.getLeft(), this.clearButton.getTop(), this.clearButton.getRight(), this.clearButton.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!Intrinsics.areEqual(pointedButton, this.pencilButton)) {
            GlTextRenderer.drawer.drawRect(gl, this.pencilButton.getLeft(), this.pencilButton.getTop(), this.pencilButton.getRight(), this.pencilButton.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!Intrinsics.areEqual(pointedButton, this.numLockButton)) {
            GlTextRenderer.drawer.drawRect(gl, this.numLockButton.getLeft(), this.numLockButton.getTop(), this.numLockButton.getRight(), this.numLockButton.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!Intrinsics.areEqual(pointedButton, this.autoPencilButton)) {
            GlTextRenderer.drawer.drawRect(gl, this.autoPencilButton.getLeft(), this.autoPencilButton.getTop(), this.autoPencilButton.getRight(), this.autoPencilButton.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!Intrinsics.areEqual(pointedButton, this.checkMistakeButton)) {
            GlTextRenderer.drawer.drawRect(gl, this.checkMistakeButton.getLeft(), this.checkMistakeButton.getTop(), this.checkMistakeButton.getRight(), this.checkMistakeButton.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!Intrinsics.areEqual(pointedButton, this.markerButton)) {
            GlTextRenderer.drawer.drawRect(gl, this.markerButton.getLeft(), this.markerButton.getTop(), this.markerButton.getRight(), this.markerButton.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        if (!Intrinsics.areEqual(pointedButton, this.techniqueHintButton)) {
            GlTextRenderer.drawer.drawRect(gl, this.techniqueHintButton.getLeft(), this.techniqueHintButton.getTop(), this.techniqueHintButton.getRight(), this.techniqueHintButton.getBottom(), 0.0f, 0.0f, 0.0f, getOpacity() * 0.7f);
        }
        boolean pointsRight = this.steps[this.stepIndex].isRight();
        float pointerWidth = 3.0f * this.cellWidth;
        // The pointer's center is offset half a pointer width from the control's center. With
        // cellWidth 40 the pointer is 120 wide, so a right-pointing pointer on a control centered
        // at x 200 spans 200 to 320.
        float pointerX = ((pointedButton.getLeft() + pointedButton.getRight()) / 2.0f) + (pointsRight ? pointerWidth / 2.0f : -(pointerWidth / 2.0f));
        float pointerY = (pointedButton.getTop() + pointedButton.getBottom()) / 2.0f;
        TextureRegion pointerTexture;
        if (pointsRight) {
            pointerTexture = companion.getCommon().getPointerRight();
        } else {
            pointerTexture = companion.getCommon().getPointerLeft();
        }
        // Height comes from the right-pointer region's aspect ratio for both directions, so the
        // two textures should share proportions.
        float pointerHeight = companion.getCommon().getPointerRight().getHeightRatio() * pointerWidth;
        GlTextRenderer.drawer.drawTextureRegion(gl, pointerX - (pointerWidth / 2.0f), pointerY + (pointerHeight / 2.0f), pointerX + (pointerWidth / 2.0f), pointerY - (pointerHeight / 2.0f), textureId, pointerTexture, 1.0f, 1.0f, 1.0f, 1.0f);
        // Spacing derives from the next icon's width: with a width of 60, the margin is 30 and the
        // panel corners are 45 square.
        float margin = this.nextButton.getWidth() * 0.5f;
        float corner = margin * 1.5f;
        float red = GameConfig.Companion.getTheme().getHighlightRed();
        float green = GameConfig.Companion.getTheme().getHighlightGreen();
        float blue = GameConfig.Companion.getTheme().getHighlightBlue();
        // Inner edges of the nine-patch; y increases upward, so the top inset subtracts and the
        // bottom inset adds.
        float innerLeft = this.highlightLeft + corner;
        float innerRight = this.highlightRight - corner;
        float innerTop = this.highlightTop - corner;
        float innerBottom = this.highlightBottom + corner;
        // Nine-patch panel around the highlight, tinted, then its untinted border on top
        GlTextRenderer.drawer.drawTextureRegion(gl, this.highlightLeft, this.highlightTop, innerLeft, innerTop, textureId, companion.getCommon().getPanelTopLeft(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, this.highlightTop, innerRight, innerTop, textureId, companion.getCommon().getPanelTop(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, this.highlightTop, this.highlightRight, innerTop, textureId, companion.getCommon().getPanelTopRight(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, this.highlightLeft, innerTop, innerLeft, innerBottom, textureId, companion.getCommon().getPanelLeft(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, innerTop, innerRight, innerBottom, textureId, companion.getCommon().getPanelCenter(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, innerTop, this.highlightRight, innerBottom, textureId, companion.getCommon().getPanelRight(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, this.highlightLeft, innerBottom, innerLeft, this.highlightBottom, textureId, companion.getCommon().getPanelBottomLeft(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, innerBottom, innerRight, this.highlightBottom, textureId, companion.getCommon().getPanelBottom(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, innerBottom, this.highlightRight, this.highlightBottom, textureId, companion.getCommon().getPanelBottomRight(), red, green, blue, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, this.highlightLeft, this.highlightTop, innerLeft, innerTop, textureId, companion.getCommon().getPanelBorderTopLeft(), 1.0f, 1.0f, 1.0f, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, this.highlightTop, innerRight, innerTop, textureId, companion.getCommon().getPanelBorderTop(), 1.0f, 1.0f, 1.0f, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, this.highlightTop, this.highlightRight, innerTop, textureId, companion.getCommon().getPanelBorderTopRight(), 1.0f, 1.0f, 1.0f, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, this.highlightLeft, innerTop, innerLeft, innerBottom, textureId, companion.getCommon().getPanelBorderLeft(), 1.0f, 1.0f, 1.0f, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, innerTop, this.highlightRight, innerBottom, textureId, companion.getCommon().getPanelBorderRight(), 1.0f, 1.0f, 1.0f, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, this.highlightLeft, innerBottom, innerLeft, this.highlightBottom, textureId, companion.getCommon().getPanelBorderBottomLeft(), 1.0f, 1.0f, 1.0f, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerLeft, innerBottom, innerRight, this.highlightBottom, textureId, companion.getCommon().getPanelBorderBottom(), 1.0f, 1.0f, 1.0f, getOpacity());
        GlTextRenderer.drawer.drawTextureRegion(gl, innerRight, innerBottom, this.highlightRight, this.highlightBottom, textureId, companion.getCommon().getPanelBorderBottomRight(), 1.0f, 1.0f, 1.0f, getOpacity());
        Object obj = lock;
        synchronized (obj) {
            // Text and scroll track are left out while the highlight moves, so they are only laid
            // out against the final rectangle.
            if (!this.animating) {
                // Text is inset 1.25 margins from the leading edge; with margin 30 that is 37.5,
                // and the text width is the panel width minus 75.
                float textX = FeatureFlags.Companion.isRightToLeft() ? this.highlightRight - (margin * 1.25f) : this.highlightLeft + (margin * 1.25f);
                float textTop = this.highlightTop - (margin * 1.25f);
                float textWidth = (this.highlightRight - this.highlightLeft) - ((margin * 1.25f) * 2);
                Anchor anchor = FeatureFlags.Companion.isRightToLeft() ? Anchor.END : Anchor.START;
                setStringSize(this.instructionText, textWidth);
                // When the string is drawn as scrollable, the scroll area runs from the text top
                // down to 0.7 icon heights above the next button's center, so scrolled text stays
                // clear of the buttons.
                if (drawScrollAlbString(gl, this.instructionText, textX, textTop, anchor, VerticalAlign.TOP, 0.0f, 1.0f, 1.0f, 1.0f, getOpacity())) {
                    float textHeight = measureAlbString(this.instructionText);
                    setScrollBounds(textTop, this.nextButton.getCenterY() + (this.nextButton.getHeight() * 0.7f), textHeight);
                }
                // The scroll track sits on the trailing side of the panel, mirrored for
                // right-to-left layouts.
                drawTrackMirrored(gl, FeatureFlags.Companion.isRightToLeft() ? this.highlightLeft + (margin * 1.05f) : this.highlightRight - margin, 5.0f, 1.0f, 1.0f, 1.0f, getOpacity());
            }
            Unit unit = Unit.INSTANCE;
        }
        this.skipButton.drawLabel(gl, GameConfig.Companion.getTheme().getButtonRed(), GameConfig.Companion.getTheme().getButtonGreen(), GameConfig.Companion.getTheme().getButtonBlue(), getOpacity(), this.skipLabel, Anchor.CENTER, 1.0f, 1.0f, 1.0f, getOpacity());
        // Navigation row sits inside the panel, one margin plus half an icon above its bottom
        // edge.
        float buttonY = this.highlightBottom + (this.nextButton.getHeight() / 2.0f) + margin;
        boolean showPrevious = this.stepIndex > 0;
        if (showPrevious) {
            if (FeatureFlags.Companion.isRightToLeft()) {
                this.previousButton.setCenterX(this.highlightRight - (this.previousButton.getWidth() / 2.0f) - margin);
            } else {
                this.previousButton.setCenterX(this.highlightLeft + (this.previousButton.getWidth() / 2.0f) + margin);
            }
            this.previousButton.setCenterY(buttonY);
        }
        this.previousButton.setVisible(showPrevious);
        this.previousButton.drawIndexed(gl, textureId, 1, getOpacity());
        if (FeatureFlags.Companion.isRightToLeft()) {
            this.nextButton.setCenterX(this.highlightLeft + (this.nextButton.getWidth() / 2.0f) + margin);
        } else {
            this.nextButton.setCenterX(this.highlightRight - (this.nextButton.getWidth() / 2.0f) - margin);
        }
        this.nextButton.setCenterY(buttonY);
        IconSprite iconSprite = this.nextButton;
        // The last step shows the alternate next icon as frame 2; all other steps use frame 1.
        int nextFrame = this.stepIndex == this.steps.length - 1 ? 2 : 1;
        iconSprite.drawIndexed(gl, textureId, nextFrame, getOpacity());
        this.progressText.draw(gl, (this.highlightLeft + this.highlightRight) / 2.0f, buttonY, 0.0f, Anchor.CENTER, 1.0f, 1.0f, 1.0f, getOpacity());
        gl.glDisable(3042);
    }

    /**
     * Advances the highlight animation one frame per call under the lock; draw() only reads the
     * result.
     */
    @Override
    public void update() {
        super.update();
        Object obj = lock;
        synchronized (obj) {
            if (this.animating) {
                // Eased progress from the frame ratio; for animDuration 8 frames 0 to 8 are eased,
                // frame 9 snaps to 1 and ends the animation, so a run takes animDuration + 2
                // calls.
                float progress = Easing.IN_QUAD.ease((float) this.animFrame / this.animDuration);
                // Progress is computed before this check, so the last pass replaces it with
                // exactly 1 and the highlight lands on the target.
                if (this.animFrame > this.animDuration) {
                    this.animating = false;
                    progress = 1.0f;
                }
                CellGeometry cellGeometry = this.animToRect;
                // Each edge moves independently from start to target: a left edge going from 0 to
                // 100 sits at 100 * progress.
                if (cellGeometry != null) {
                    this.highlightLeft = this.animFromRect.getLeft() + ((cellGeometry.getLeft() - this.animFromRect.getLeft()) * progress);
                    this.highlightTop = this.animFromRect.getTop() + ((cellGeometry.getTop() - this.animFromRect.getTop()) * progress);
                    this.highlightRight = this.animFromRect.getRight() + ((cellGeometry.getRight() - this.animFromRect.getRight()) * progress);
                    this.highlightBottom = this.animFromRect.getBottom() + ((cellGeometry.getBottom() - this.animFromRect.getBottom()) * progress);
                }
                this.animFrame++;
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Drops the target so update() stops moving the highlight, and the next refreshStep() has no
     * previous target to copy.
     */
    @Override
    public void cancelAnimation() {
        this.animToRect = null;
    }

    /*
     * Get previous button
     */
    public final IconSprite getPreviousButton() {
        return this.previousButton;
    }

    /*
     * Get next button
     */
    public final IconSprite getNextButton() {
        return this.nextButton;
    }

    /*
     * Get skip button
     */
    public final LabelTile getSkipButton() {
        return this.skipButton;
    }

    /*
     * Navigate to previous step
     */
    public final boolean goToPreviousStep() {
        // Stays at 0 when already on the first step, but still refreshes.
        this.stepIndex = this.stepIndex <= 0 ? 0 : this.stepIndex - 1;
        refreshStep();
        // Always reports false, unlike skip() which returns true.
        return false;
    }

    /*
     * Skip the tour
     */
    public final boolean skip() {
        // Hides the overlay and drops the animation target before recording anything.
        setVisible(false);
        this.animToRect = null;
        reportState("Skip");
        // "Shown" is written only when this run was the tour's first showing.
        if (this.markShown) {
            NoticePrefs.getInstance(getContext()).putBoolean("Shown", true);
        }
        // A skip is recorded as the user property only if the tour was never completed, so an
        // earlier "Complete" is not overwritten.
        if (!NoticePrefs.getInstance(getContext()).getBoolean("Completed", false)) {
            reportTourEvent("Skip");
        }
        return true;
    }

    /*
     * Advance to next step, or complete the tour
     */
    public final boolean advanceStep() {
        // On the last step the call finishes the tour instead of moving on, and the return value
        // tells the caller which happened.
        boolean finished = this.stepIndex >= this.steps.length - 1;
        if (finished) {
            setVisible(false);
            this.animToRect = null;
            reportState("Complete");
            if (this.markShown) {
                NoticePrefs.getInstance(getContext()).putBoolean("Shown", true);
            }
            // Unlike skip(), completion is always stored and always reported.
            NoticePrefs.getInstance(getContext()).putBoolean("Completed", true);
            reportTourEvent("Complete");
        } else {
            this.stepIndex++;
            refreshStep();
        }
        return finished;
    }

    /*
     * Start the tour
     */
    public final boolean start(boolean force) {
        // Without force, a tour already marked shown does not start and returns false.
        boolean alreadyShown = NoticePrefs.getInstance(getContext()).getBoolean("Shown", false);
        if (alreadyShown) {
            this.markShown = false;
            if (!force) {
                return false;
            }
        } else {
            this.markShown = true;
        }
        // Pausing before making the overlay visible keeps draw() from painting a stale step before
        // refreshStep() runs.
        this.paused = true;
        setVisible(true);
        synchronized (lock) {
            cancelAnimation();
            // A forced start begins at step 1, leaving out the tour-button page.
            this.stepIndex = force ? 1 : 0;
            refreshStep();
            this.paused = false;
            // The animation length comes from the random source and is the same value passed to
            // show().
            this.animDuration = RandomSource.Companion.getInstance().nextInt(10);
            show(this.animDuration);
            Unit unit = Unit.INSTANCE;
        }
        return true;
    }

    @Override
    public void release() {
        this.progressText.refresh();
        this.instructionText.refresh();
        this.skipLabel.refresh();
    }
}
