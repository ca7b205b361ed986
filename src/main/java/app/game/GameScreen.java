package app.game;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayDeque;
import java.util.Deque;

import animation.FrameState;
import app.atlas.Textures;
import app.clear.DialogScreen;
import app.gamedata.LevelSelectorTutorial;
import app.gamedata.SudokuCell;
import app.gl.CellGeometry;
import app.propertydata.ItemType;
import app.propertydata.PropertyData;
import app.random.RandomSource;
import app.scroll.BoardButton;
import app.scroll.FeatureFlags;
import app.solver.Board;
import app.solver.HintProvider;
import app.sudoku.model.GameKind;
import app.sudoku.model.GameState;
import app.sudoku.model.NumLock;
import app.sudoku.model.PendingMode;
import app.sudoku.model.StarRating;
import app.sudoku.model.Tutorial;
import app.sudoku.model.YesNo;
import app.texture.TextureRegion;
import app.view.ScreenGroup;
import com.talderix.easysudoku.core.EasySudokuApplication;
import com.talderix.easysudoku.core.SettingStore;
import kotlin.Unit;
import language.Language;
import numeric.NumericType;
import touch.CellSelectListener;
import touch.TouchHandler;

/**
 * The play screen: the header (level, timer, stars, pause), the board, a row of tools (undo, redo,
 * clear, pencil, num-lock, auto pencil marks, check mistakes, marker, technique hint) and the nine
 * number keys, under the hint, mistakes, tutorial, tour and clear overlays. It holds the game:
 * the puzzle, the entries and pencil marks with their undo, the pencil and num-lock modes, the
 * clock, and the check for a cleared puzzle. The parts listener hears actions 1/2 (check progress
 * start/stop), 3/4 (hint), 5/6 (auto pencil marks) and 7 (a puzzle is in: show the game). When the
 * header has slid out after a quit or a clear, the dialog screen runs its stored task.
 */
public final class GameScreen extends ScreenGroup implements OnControlGameListener, OnControlGameEngineListener,
        GameEngineControl, EscAutoPencilmarkConfirmListener {

    /** Told when a puzzle is cleared, which answers how the celebration runs, and when it is over. */
    public interface GameListener {
        GameEffect.EffectMode onGameLevelCleared(SudokuCell gameLevel);

        void onGameComplete();
    }

    private final int cellCount;
    private final BoardView board;
    private final GameInfoPanel header;
    private final TutorialButton[] numberKeys = new TutorialButton[9];
    private final TutorialButton undoButton, redoButton, clearButton, pencilButton, numLockButton;
    private final TutorialButton autoPencilButton, checkMistakeButton, markerButton, techniqueHintButton;
    private final GameView hintView;
    private final MistakeLayer mistakeLayer;
    private final GameEffect effect;
    private final GameTutorialOverlay tutorial;
    private final TourGuideOverlay tourGuide;
    private final GameEngine engine;
    private final FeatureFlags[] navigationButtons;

    /** One undo step: per touched cell, its value and pencil-mark bits before and after. */
    private final Deque<int[][]> undoMoves = new ArrayDeque<>();
    private final Deque<int[][]> redoMoves = new ArrayDeque<>();

    private CellSelectListener actionListener;
    private GameListener gameListener;
    private DialogScreen dialogScreen;
    private SudokuCell gameLevel;
    private SudokuCell selectedLevel;
    private boolean withHelp;
    private boolean newGame;
    private GameState gameState = GameState.NOT_YET_STARTED;
    private PendingMode pendingMode = PendingMode.NONE;
    private NumLock numLock = NumLock.OFF;
    private boolean numLockActive;
    private boolean errorHighlight;
    private int cursor = -100;
    private boolean framingOut;

    public GameScreen(Context context, Typeface typeface, NumericType numericType, Language lang, int width, int height, int barHeight, FeatureFlags[] navigationButtons) {
        super(context);
        this.navigationButtons = navigationButtons;
        float key = width / 9.0f;
        float boardTop = height - barHeight;
        // The header fills the bar above the board: its band (icons, timer left of 60 % of the
        // width, stars right of it) over the lower 60 %, the level name above.
        header = new GameInfoPanel(context, typeface, height, 0.0f, boardTop + barHeight * 0.6f, width, boardTop, width * 0.6f, true, barHeight * 0.3f, numericType);
        board = new BoardView(context, 0.0f, boardTop, width, boardTop - width, numericType);
        cellCount = board.getCellCount();
        float toolY = boardTop - width - key * 0.6f;
        float keyY = toolY - key * 1.1f;
        TextureRegion[] icons = {Textures.companion.getCommon().getUndoIcon(), Textures.companion.getCommon().getUndoIconRtl(), Textures.companion.getCommon().getCrossIcon(),
                Textures.companion.getCommon().getPencilIcon(), Textures.companion.getCommon().getLockIcon(), Textures.companion.getCommon().getFlashIcon(),
                Textures.companion.getCommon().getMistakeIcon(), Textures.companion.getCommon().getCounterIcon(), Textures.companion.getCommon().getDialogIcon()};
        TutorialButton[] tools = new TutorialButton[9];
        for (int i = 0; i < 9; i++) {
            tools[i] = new TutorialButton(context, width, height, key * (i + 0.5f), toolY, key, key, icons[i], 0, null);
            numberKeys[i] = new TutorialButton(context, width, height, key * (i + 0.5f), keyY, key, key, null, i + 1, numericType);
        }
        undoButton = tools[0];
        redoButton = tools[1];
        clearButton = tools[2];
        pencilButton = tools[3];
        numLockButton = tools[4];
        autoPencilButton = tools[5];
        checkMistakeButton = tools[6];
        markerButton = tools[7];
        techniqueHintButton = tools[8];
        engine = new GameEngine() {
            @Override
            public void onLoaded() {
                super.onLoaded();
                onPuzzleLoaded();
            }
        };
        hintView = new GameView(context, typeface, lang, width, height, this, board);
        mistakeLayer = new MistakeLayer(context, typeface, lang, width, height, board);
        effect = new GameEffect(context, board);
        tutorial = new GameTutorialOverlay(context, typeface, lang, width, height, this, board, numberKeys[0], numberKeys[8], undoButton, redoButton,
                pencilButton, numLockButton, autoPencilButton, checkMistakeButton, markerButton, techniqueHintButton);
        tourGuide = new TourGuideOverlay(context, typeface, lang, width, height, board, numberKeys[0], numberKeys[8], undoButton, redoButton,
                new CellGeometry(0.0f, height, barHeight, boardTop), clearButton, pencilButton, numLockButton, autoPencilButton, checkMistakeButton, markerButton, techniqueHintButton);
        board.setGameTutorial(tutorial);
        board.setSelectListener((part, cell) -> onCellSelected(cell));
        board.setMarkerChangeListener(mode -> { });
        board.setMarkerUpdateListener(progress -> { });
        board.setFrameIoEndListener((part, state) -> { });
        header.setOnGameStateChangeListener(board);
        header.setOnGamePartsFrameIoEndListener((part, state) -> {
            if (state == FrameState.FRAME_OUT && framingOut) {
                framingOut = false;
                dialogScreen.onGamePartsFrameOut();
            }
        });
        // The overlays' buttons: the header's pause, tour and hint-times buttons, the hint panel's
        // see-through, confirm and explanation, the mistakes panel's see-through and close, and
        // the tour's steps.
        header.setOnPartsClickListener((part, id) -> {
            if (part == header.getPauseIcon()) {
                showPauseMenu();
            } else if (part == header.getLeftIcon()) {
                tourGuide.start(true);
            } else if (part == header.getGameButton()) {
                header.toggleShowHints();
            } else if (part == header.getTutorialButton()) {
                tutorial.startLevelTutorial(gameLevel).invokeOnCompletion(cause -> {
                    tutorial.restartTutorial(true);
                    return Unit.INSTANCE;
                });
            }
        });
        hintView.setOnPartsClickListener((part, id) -> {
            if (part == hintView.getPencilButton()) {
                hintView.resetFlash();
            } else if (part == hintView.getConfirmButton()) {
                hintView.clearHint();
            } else if (part == hintView.getDescriptionButton()) {
                hintView.confirmHintTechnique();
            }
        });
        mistakeLayer.setOnPartsClickListener((part, id) -> {
            if (part == mistakeLayer.getCounterIcon()) {
                mistakeLayer.triggerFlash();
            } else if (part == mistakeLayer.getMistakeIcon()) {
                mistakeLayer.setVisible(false);
            }
        });
        tourGuide.setOnPartsClickListener((part, id) -> {
            if (part == tourGuide.getPreviousButton()) {
                tourGuide.goToPreviousStep();
            } else if (part == tourGuide.getNextButton()) {
                tourGuide.advanceStep();
            } else if (part == tourGuide.getSkipButton()) {
                tourGuide.skip();
            }
        });
        // The celebration over, the clear dialog shows (after the interstitial in the ads mode).
        effect.setOnGameEndListener(mode -> {
            dialogScreen.showClearedDialog(gameLevel, mode == GameEffect.EffectMode.COMPLETE_CLEARED_ADS, gameLevel.getGameKind() == GameKind.TUTORIAL);
            if (gameListener != null) {
                gameListener.onGameComplete();
            }
        });
        // The board takes every touch it is offered, so the header stands in front of it.
        addPart(board);
        addPart(header);
        for (TutorialButton tool : tools) {
            addPart(tool);
        }
        for (TutorialButton numberKey : numberKeys) {
            addPart(numberKey);
        }
        for (FeatureFlags navigationButton : navigationButtons) {
            addPart(navigationButton);
        }
        addPart(hintView);
        addPart(mistakeLayer);
        addPart(tutorial);
        addPart(tourGuide);
        addPart(effect);
        super.setOnPartsListener((part, action) -> onPartClicked(part));
    }

    /** The screen's own clicks are handled here; the listener set from outside hears the actions. */
    @Override
    public void setOnPartsListener(CellSelectListener listener) {
        actionListener = listener;
    }

    private void sendAction(int action) {
        if (actionListener != null) {
            actionListener.onSelect(board, action);
        }
    }

    public void setGameListener(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    public void setDialogScreen(DialogScreen dialogScreen) {
        this.dialogScreen = dialogScreen;
    }

    /** The dialogs drive the engine side of the game, its restart and the auto pencil marks through the screen itself. */
    public OnControlGameEngineListener gameBoard() {
        return this;
    }

    public GameEngineControl numberPad() {
        return this;
    }

    public EscAutoPencilmarkConfirmListener toolbar() {
        return this;
    }

    public SudokuCell gameLevel() {
        return gameLevel;
    }

    /** Whether a game is under way (started and not cleared). */
    public boolean gameState() {
        return gameState == GameState.IN_PROGRESS || gameState == GameState.PAUSE;
    }

    public boolean isFinished() {
        return gameState == GameState.END;
    }

    /** The shop bar may close over the game unless the clear celebration runs. */
    public boolean isShopClosable() {
        return gameState != GameState.END;
    }

    public Integer numberOfClearedGamesWithoutTutorial() {
        return EasySudokuApplication.Companion.getInstance().getPlayData().countClearedGamesExcludingTutorial();
    }

    /** Whether the player has entered anything an item could act on. */
    public boolean affectedCells() {
        for (int i = 0; i < cellCount; i++) {
            if (board.getHintValue(i) != 0 || marksOf(i) != 0) {
                return true;
            }
        }
        return false;
    }

    public void setThemeColor(int color) {
        header.setTintColor(color);
    }

    public void setErrorHighlight(boolean errorHighlight) {
        setAutoCheck(errorHighlight);
    }

    @Override
    public void setAutoCheck(boolean autoCheck) {
        errorHighlight = autoCheck;
        highlightErrors();
    }

    /** Pauses a game under way so a dialog can open; false while the clear celebration runs. */
    public boolean pauseForDialog() {
        if (gameState == GameState.END) {
            return false;
        }
        if (gameState == GameState.IN_PROGRESS) {
            setGameState(GameState.PAUSE, System.currentTimeMillis());
        }
        return true;
    }

    /** The overlays take the back key first; otherwise it opens the pause menu over a game under way. */
    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed()) {
            return true;
        }
        if (isVisible() && gameState == GameState.IN_PROGRESS) {
            showPauseMenu();
            return true;
        }
        return false;
    }

    /** Pauses the game under the pause menu (restart, resume, quit); a tutorial offers no restart. */
    private void showPauseMenu() {
        if (gameState == GameState.IN_PROGRESS) {
            pause();
            dialogScreen.showPauseDialog(gameLevel.getGameKind() != GameKind.TUTORIAL);
        }
    }

    public void pause() {
        if (gameState == GameState.IN_PROGRESS) {
            setGameState(GameState.PAUSE, System.currentTimeMillis());
        }
    }

    /** Runs the clock again unless a dialog is open over the game. */
    public void resume() {
        if (gameState == GameState.PAUSE && isVisible() && (dialogScreen == null || !dialogScreen.isVisible())) {
            setGameState(GameState.IN_PROGRESS, System.currentTimeMillis());
        }
    }

    public void stop() {
        if (gameState()) {
            saveGame();
        }
    }

    @Override
    public void selectLevel(SudokuCell gameLevel, YesNo withHelp) {
        selectedLevel = gameLevel;
        this.withHelp = withHelp == YesNo.YES;
    }

    /** Loads the selected puzzle: the one under way if the level has one, else a new one. */
    @Override
    public void startGame() {
        SudokuCell level = selectedLevel;
        if (level == null) {
            return;
        }
        gameLevel = level;
        gameState = GameState.NOT_YET_STARTED;
        // The error highlight starts from the stored setting (the settings' event 4 changes it).
        errorHighlight = SettingStore.Companion.getInstance(getContext()).getBoolean("PrK1_B", false);
        undoMoves.clear();
        redoMoves.clear();
        // Each start from the start dialog spends a heart.
        EasySudokuApplication.Companion.getInstance().getPropertyData().consumeHeart(System.currentTimeMillis());
        PuzzleData puzzleData = EasySudokuApplication.Companion.getInstance().getPuzzleData();
        // A level keeps the number of the puzzle under way until it is cleared; a tile never
        // started (no try) holds its own number from the level file, not a puzzle.
        newGame = level.getTryCount() == 0 || level.getStatus() != StarRating.NOT_YET;
        if (newGame) {
            int played = level.getTryCount() == 0 ? 0 : level.getPuzzleNumber();
            level.setPuzzleNumber(0);
            level.setElapsedTime(0L);
            level.setMoveCount(0);
            puzzleData.loadPuzzle(level, engine, board, played);
        } else {
            puzzleData.loadSavedPuzzle(level, engine, board);
        }
    }

    /** Runs on the loader's thread once the board, the solution and the saved entries are in. */
    private synchronized void onPuzzleLoaded() {
        if (newGame) {
            EasySudokuApplication.Companion.getInstance().getPuzzleData().updateAtStartOfGame(gameLevel);
        }
        long now = System.currentTimeMillis();
        cursor = -100;
        board.setCursorCell(cursor);
        board.clearHighlights();
        header.setGameLevel(gameLevel);
        header.setGameState(GameState.NOT_YET_STARTED, now);
        gameState = GameState.IN_PROGRESS;
        header.setGameState(GameState.IN_PROGRESS, now);
        // The marker steps up to the level the tile has unlocked.
        board.setLimitMarkerMode(gameLevel.getMarkerLevel());
        if (withHelp) {
            board.startLevelMarker(gameLevel, now);
        }
        if (gameLevel.getGameKind() == GameKind.TUTORIAL) {
            tutorial.startLevelTutorial(gameLevel).invokeOnCompletion(cause -> {
                tutorial.restartTutorial(true);
                return Unit.INSTANCE;
            });
        } else {
            tourGuide.start(false);
        }
        highlightErrors();
        header.startFrameIn();
        board.startFrameIn(RandomSource.Companion.getInstance().getTransitionFrames());
        // The navigation bar's buttons come in with the game's parts, where the bar has them.
        for (FeatureFlags navigationButton : navigationButtons) {
            ((BoardButton) navigationButton).frameIn(RandomSource.Companion.getInstance().getTransitionFrames());
        }
        sendAction(7);
    }

    /** Back from a dialog: a game under way goes on; a quit or cleared one slides its parts out. */
    @Override
    public void resumeGame() {
        setVisible(true);
        if (gameState()) {
            dialogScreen.setVisible(false);
            resume();
        } else {
            framePartsOut();
        }
    }

    private void framePartsOut() {
        framingOut = true;
        header.startFrameOut();
        board.startFrameOut(RandomSource.Companion.getInstance().getTransitionFrames());
        for (FeatureFlags navigationButton : navigationButtons) {
            ((BoardButton) navigationButton).frameOut(RandomSource.Companion.getInstance().getTransitionFrames());
        }
    }

    /**
     * Asked as the last dialog over the game closes: the game is on screen, also while a quit or
     * cleared game slides out, so no dialog end is reported; a game paused for the dialog goes on.
     */
    @Override
    public boolean isPlaying() {
        resume();
        return isVisible();
    }

    @Override
    public void setGameState(GameState state, long timeMillis) {
        if (gameState == GameState.END || gameState == GameState.NOT_YET_STARTED) {
            return;
        }
        GameState clock = state == GameState.PAUSING ? GameState.PAUSE : state;
        header.setGameState(clock, timeMillis);
        gameState = clock;
        if (gameLevel != null) {
            gameLevel.setElapsedTime(header.getElapsedMillis());
        }
    }

    @Override
    public void saveGame() {
        if (gameLevel != null) {
            gameLevel.setElapsedTime(header.getElapsedMillis());
            EasySudokuApplication.Companion.getInstance().getPlayData().savePlayData(gameLevel, board);
        }
    }

    /** Quits the game: the clock stops and the screen leaves for the level list (action 7). */
    @Override
    public void stopGame() {
        gameState = GameState.NOT_YET_STARTED;
        board.stopMarker();
        framePartsOut();
    }

    @Override
    public void applyHint(int hint, boolean confirmed) {
        if (confirmed && useItem(ItemType.TECHNIQUE_HINT)) {
            requestTechniqueHint();
        }
    }

    @Override
    public void revealCell(int row, int column, boolean confirmed) {
        if (confirmed && row >= 0 && column >= 0) {
            onCellSelected(row * board.getGridSize() + column);
        }
    }

    @Override
    public void clearSelection() {
        cursor = -100;
        board.setCursorCell(cursor);
        board.setSelectedValue(0);
    }

    @Override
    public void showMistakes(int mode, boolean confirmed) {
        if (confirmed && mode != 0 && useItem(ItemType.CHECK_MISTAKE)) {
            checkMistakes();
        }
    }

    /** The same puzzle again from its givens, with the clock from zero. */
    @Override
    public void restart() {
        board.resetCells();
        board.clearHighlights();
        undoMoves.clear();
        redoMoves.clear();
        gameLevel.setElapsedTime(0L);
        header.setGameLevel(gameLevel);
        long now = System.currentTimeMillis();
        header.setGameState(GameState.NOT_YET_STARTED, now);
        header.resetTimer();
        header.setGameState(GameState.IN_PROGRESS, now);
        gameState = GameState.IN_PROGRESS;
    }

    /** Auto pencil marks confirmed: spends the item and fills the candidates; false when the purchase dialog opens instead. */
    @Override
    public boolean onConfirm() {
        if (!useItem(ItemType.AUTO_PENCILMARK)) {
            return false;
        }
        sendAction(5);
        onHintAccepted();
        sendAction(6);
        return true;
    }

    @Override
    public void onCancel() {
    }

    /** The board, its solution and the player's pencil marks as the solver sees them. */
    public Board solverBoard() {
        int[] values = new int[cellCount];
        int[] shapes = new int[cellCount];
        int[] colors = new int[cellCount];
        int[] solution = new int[cellCount];
        int[] marks = new int[cellCount];
        byte[] solved = engine.getSolution();
        for (int i = 0; i < cellCount; i++) {
            values[i] = board.getCellValue(i);
            shapes[i] = board.getRegionId(i);
            colors[i] = board.getNoteMask(i);
            solution[i] = solved[i];
            marks[i] = marksOf(i);
        }
        return new Board(values, shapes, colors, solution, marks);
    }

    private int marksOf(int cell) {
        int marks = 0;
        for (int d = 1; d <= 9; d++) {
            if (board.getMark(cell, d) != PendingMode.NONE) {
                marks |= 1 << (d - 1);
            }
        }
        return marks;
    }

    private void onPartClicked(TouchHandler part) {
        if (gameState != GameState.IN_PROGRESS) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            if (part == numberKeys[i]) {
                onNumberKey(i + 1);
                return;
            }
        }
        if (part == undoButton) {
            repeatPartsTurn(1);
        } else if (part == redoButton) {
            repeatTurn(1);
        } else if (part == clearButton) {
            if (cursor >= 0 && board.getGivenValue(cursor) == 0) {
                applyMove(new int[][] {{cursor, board.getHintValue(cursor), marksOf(cursor), 0, 0}});
            }
        } else if (part == pencilButton) {
            setPendingMode(pendingMode == PendingMode.NONE ? PendingMode.PENDING1 : PendingMode.NONE);
        } else if (part == numLockButton) {
            finishPendingAction(numLock.next());
        } else if (part == autoPencilButton) {
            // Each tool asks through its dialog first, unless the player chose not to be asked; the
            // item is spent when the player confirms, or here when the dialog is off.
            if (!dialogScreen.showAutoPencilmarkDialog(gameLevel)) {
                onConfirm();
            }
        } else if (part == checkMistakeButton) {
            if (hasItem(ItemType.CHECK_MISTAKE)) {
                Board.BoardState state = solverBoard().checkMistakes();
                boolean[] empty = new boolean[cellCount];
                for (int i = 0; i < cellCount; i++) {
                    empty[i] = board.getCellValue(i) == 0;
                }
                if (!dialogScreen.showMistakesDialog(state.hasMistakes, state.firstCount, state.secondCount, state.flags, empty)) {
                    showMistakes(1, true);
                }
            }
        } else if (part == markerButton) {
            board.startLevelMarker(gameLevel, System.currentTimeMillis());
        } else if (part == techniqueHintButton) {
            // No cell to reveal: the hint shows its own cells.
            if (hasItem(ItemType.TECHNIQUE_HINT) && !dialogScreen.showHintDialog(-1, -1)) {
                applyHint(0, true);
            }
        }
    }

    /** True when the hint or mistakes check can be spent (a tutorial spends none); with none left the item purchase dialog opens instead. */
    private boolean hasItem(ItemType item) {
        PropertyData data = EasySudokuApplication.Companion.getInstance().getPropertyData();
        int count = item == ItemType.CHECK_MISTAKE ? data.getCheckMistakeCount() : data.getTechniqueHintCount();
        if (count > 0 || gameLevel.getGameKind() == GameKind.TUTORIAL) {
            return true;
        }
        dialogScreen.showItemPurchaseDialog(item, true);
        return false;
    }

    /** Spends one of the item; with none left the item purchase dialog opens instead. */
    private boolean useItem(ItemType item) {
        PropertyData data = EasySudokuApplication.Companion.getInstance().getPropertyData();
        boolean used = item == ItemType.AUTO_PENCILMARK ? data.useAutoPencilmark(gameLevel)
                : item == ItemType.CHECK_MISTAKE ? data.useCheckMistake(gameLevel) : data.useTechniqueHint(gameLevel);
        if (!used) {
            dialogScreen.showItemPurchaseDialog(item, true);
        }
        return used;
    }

    /** Num-lock on: a tapped cell takes the locked digit. Off: the cell becomes the cursor. */
    private void onCellSelected(int cell) {
        if (gameState != GameState.IN_PROGRESS || cell < 0 || cell >= cellCount) {
            return;
        }
        if (numLock == NumLock.ON && numLockActive && board.getSelectedValue() != 0) {
            applyStatusSelection(cell, board.getSelectedValue());
            return;
        }
        cursor = cell;
        board.setCursorCell(cell);
        board.setSelectedValue(board.getCellValue(cell));
    }

    /** Num-lock on: the key locks its digit. Off: the digit goes into the cursor cell. */
    public void onNumberKey(int number) {
        if (numLock == NumLock.ON) {
            board.setSelectedValue(number);
            numLockActive = true;
        } else if (cursor >= 0) {
            applyStatusSelection(cursor, number);
        }
    }

    /**
     * Enters a digit into a cell as one undoable move: a value (the same value again empties it,
     * and a value clears the cell's pencil marks) or, in pencil mode, a pencil mark toggled on an
     * empty cell. Givens do not change.
     */
    public void applyStatusSelection(int cell, int number) {
        if (board.getGivenValue(cell) != 0) {
            return;
        }
        int value = board.getHintValue(cell);
        int marks = marksOf(cell);
        if (pendingMode == PendingMode.NONE) {
            int newValue = value == number ? 0 : number;
            applyMove(new int[][] {{cell, value, marks, newValue, newValue != 0 ? 0 : marks}});
            if (newValue != 0) {
                board.checkCompletedUnits(cell);
                hintView.removeMarkedCell(cell);
                checkCleared();
            }
        } else if (value == 0) {
            applyMove(new int[][] {{cell, value, marks, value, marks ^ (1 << (number - 1))}});
        }
    }

    private void applyMove(int[][] move) {
        // A level with moves opens its start dialog with the play-again choices.
        gameLevel.setMoveCount(gameLevel.getMoveCount() + 1);
        undoMoves.push(move);
        redoMoves.clear();
        apply(move, true);
    }

    /** Sets each touched cell to its after (forward) or before state; a given keeps its digit. */
    private void apply(int[][] move, boolean forward) {
        for (int[] change : move) {
            int cell = change[0];
            int value = forward ? change[3] : change[1];
            int marks = forward ? change[4] : change[2];
            if (board.getGivenValue(cell) == 0) {
                board.setHintValue(cell, value);
            }
            for (int d = 1; d <= 9; d++) {
                board.setMark(cell, d, (marks & (1 << (d - 1))) != 0 ? PendingMode.PENDING1 : PendingMode.NONE);
            }
        }
        highlightErrors();
    }

    /** Undoes n moves. */
    public void repeatPartsTurn(int n) {
        for (int i = 0; i < n && !undoMoves.isEmpty(); i++) {
            int[][] move = undoMoves.pop();
            apply(move, false);
            redoMoves.push(move);
        }
    }

    /** Redoes n undone moves. */
    public void repeatTurn(int n) {
        for (int i = 0; i < n && !redoMoves.isEmpty(); i++) {
            int[][] move = redoMoves.pop();
            apply(move, true);
            undoMoves.push(move);
        }
    }

    /** Undoes moves until the cell is empty again. */
    public void repeatUntilZero(int cell) {
        while (board.getHintValue(cell) != 0 && !undoMoves.isEmpty()) {
            repeatPartsTurn(1);
        }
    }

    public void setPendingMode(PendingMode pendingMode) {
        this.pendingMode = pendingMode;
    }

    public NumLock getNumLock() {
        return numLock;
    }

    public NumLock getGameMode() {
        return numLock;
    }

    /** Whether the digit selected on the board is locked for the taps on cells. */
    public void setNumLockEnabled(boolean enabled) {
        numLockActive = enabled;
    }

    public void setPencilFlag(boolean enabled) {
        setNumLockEnabled(enabled);
    }

    /** Sets the num-lock mode; a mode change drops the locked digit. */
    public void finishPendingAction(NumLock numLock) {
        if (this.numLock != numLock) {
            numLockActive = false;
            board.setSelectedValue(0);
        }
        this.numLock = numLock;
    }

    /** Auto pencil marks: every empty cell gets its candidates, as one undoable move. */
    public boolean onHintAccepted() {
        int[] candidates = solverBoard().fillCandidates();
        int changed = 0;
        int[][] move = new int[cellCount][];
        for (int i = 0; i < cellCount; i++) {
            int marks = marksOf(i);
            int value = board.getHintValue(i);
            boolean empty = board.getCellValue(i) == 0;
            move[i] = new int[] {i, value, marks, value, empty ? candidates[i] : marks};
            if (empty && candidates[i] != marks) {
                changed++;
            }
        }
        if (changed == 0) {
            return false;
        }
        applyMove(move);
        return true;
    }

    /** Check mistakes: compares the board with the solution and shows the result. */
    public Board.BoardState checkMistakes() {
        sendAction(1);
        Board.BoardState state = solverBoard().checkMistakes();
        for (int i = 0; i < cellCount; i++) {
            board.setHighlighted(i, state.flags[i]);
        }
        mistakeLayer.showMistakes(state);
        sendAction(2);
        return state;
    }

    /** The technique hint: the next logical step shown on the hint overlay; null when none. */
    public HintProvider.HintTechnique requestTechniqueHint() {
        sendAction(3);
        HintProvider.HintTechnique technique = hintView.requestHint(solverBoard(), gameLevel);
        sendAction(4);
        return technique;
    }

    /** "See the explanation" of a hint: the CRBE tutorial, the one technique with pages. */
    public void startTechniqueTutorial(HintProvider.HintTechnique technique) {
        if (technique != HintProvider.HintTechnique.CRBE) {
            return;
        }
        hintView.clearHint();
        hintView.setVisible(false);
        int id = Tutorial.CRBE.getUnlockLevel();
        LevelSelectorTutorial selector = new LevelSelectorTutorial(getContext(), null, gameLevel.getLevel(), id, id, id, 0, 0.0f, id, gameLevel.getSudokuType());
        tutorial.startSelectorTutorial(selector).invokeOnCompletion(cause -> {
            tutorial.restartTutorial(false);
            return Unit.INSTANCE;
        });
    }

    /** Leaves a tutorial for the game. */
    public void returnToGame() {
        tutorial.setVisible(false);
        board.setTutorialActive(false);
    }

    /** With the error highlight on, entries that differ from the solution are highlighted. */
    private void highlightErrors() {
        byte[] solution = engine.getSolution();
        for (int i = 0; i < cellCount && solution.length == cellCount; i++) {
            int value = board.getHintValue(i);
            board.setHighlighted(i, errorHighlight && value != 0 && value != solution[i]);
        }
    }

    /** Every cell equal to the solution: the game ends, the record is kept and the celebration runs. */
    private void checkCleared() {
        byte[] solution = engine.getSolution();
        for (int i = 0; i < cellCount; i++) {
            if (board.getCellValue(i) != solution[i]) {
                return;
            }
        }
        long now = System.currentTimeMillis();
        header.setGameState(GameState.END, now);
        gameState = GameState.END;
        board.stopMarker();
        long time = header.getElapsedMillis();
        gameLevel.setElapsedTime(0L);
        if (gameLevel.getBestTime() <= 0 || time < gameLevel.getBestTime()) {
            gameLevel.setBestTime(time);
        }
        // The level's clear time of all periods, which its start dialog shows: the fastest clear.
        gameLevel.setLevelStartTime(Math.min(time, gameLevel.getLevelStartTime()));
        // The stars of this clear, which the celebration shows; the level keeps its best.
        StarRating rating = StarRating.companion.rate(gameLevel);
        gameLevel.setPreviousStatus(rating);
        if (rating.getStars() > gameLevel.getStatus().getStars()) {
            gameLevel.setStatus(rating);
        }
        EasySudokuApplication.Companion.getInstance().getPlayData().saveGameLevelData(gameLevel);
        GameEffect.EffectMode mode = gameListener != null ? gameListener.onGameLevelCleared(gameLevel) : GameEffect.EffectMode.COMPLETE_CLEARED;
        effect.startEffect(mode, gameLevel);
    }
}
