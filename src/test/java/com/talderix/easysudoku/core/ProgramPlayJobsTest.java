package com.talderix.easysudoku.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.clear.AskNextScreen;
import app.clear.ChoiceScreen;
import app.clear.ClearDialog;
import app.clear.DialogScreen;
import app.clear.HintMenu;
import app.clear.ItemPurchaseDialog;
import app.clear.MistakeMenu;
import app.clear.PauseMenu;
import app.clear.PlayDialog;
import app.game.BoardView;
import app.game.GameEngine;
import app.game.GameInfoPanel;
import app.game.GameScreen;
import app.game.GameTutorialOverlay;
import app.game.GameView;
import app.game.MistakeLayer;
import app.game.TourGuideOverlay;
import app.gamedata.GameLevelScreen;
import app.gamedata.SudokuCell;
import app.propertydata.PropertyData;
import app.sudoku.model.GameState;
import app.sudoku.model.MarkerMode;
import app.sudoku.model.PendingMode;
import app.sudoku.model.StarRating;
import app.sudoku.util.BillingMessages;
import app.ui.stats.StatsScreen;

import host.ProgramHost;
import navigate.LevelToggleButton;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of play, from the program's start as a user drives them (see ProgramHost). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public class ProgramPlayJobsTest {
    private ProgramHost host;
    private GameScreen game;
    private BoardView board;

    /** Start, levels, the first pack, its first game, play: the game shows with the tour skipped. */
    private void startAGame() throws Exception {
        openLevels();
        playGame(1);
    }

    /** Start, then the level screen; the program's stores are open for what a player had set before. */
    private void openLevels() throws Exception {
        host = new ProgramHost();
        assertTrue(host.start());
        host.step("back");
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
    }

    /** The first pack, its game at the progress, play: the game shows with the tour skipped. */
    private void playGame(int progress) throws Exception {
        host.step("tap 540 564");
        host.step("wait 1500");
        host.tap(host.screen(GameLevelScreen.class).getGameLevels().get(progress - 1));
        host.step("wait 1500");
        PlayDialog dialog = part(host.screen(DialogScreen.class), PlayDialog.class);
        host.tap(dialog.getTopButton(), dialog);
        host.step("wait 2000");
        assertTrue(host.showing(GameScreen.class));
        game = host.screen(GameScreen.class);
        board = ReflectionHelpers.getField(game, "board");
        TourGuideOverlay tour = part(game, TourGuideOverlay.class);
        // The tour shows until it has once been shown (in this process); its hidden buttons lie
        // under the navigation bar.
        if (tour.isVisible()) {
            host.tap(tour.getNextButton(), tour);
            host.tap(tour.getSkipButton(), tour);
        }
        assertTrue(!tour.isVisible());
    }

    private static <T> T part(Iterable<?> parts, Class<T> type) {
        for (Object part : parts) {
            if (type.isInstance(part)) return type.cast(part);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private byte[] solution() {
        GameEngine engine = ReflectionHelpers.getField(game, "engine");
        return engine.getSolution();
    }

    private int firstEmptyCell() {
        for (int cell = 0; cell < board.getCellCount(); cell++) {
            if (board.getCellValue(cell) == 0) return cell;
        }
        return -1;
    }

    /** Taps a cell of the 9x9 board (1080 px wide, its top at 216 px), then a number key. */
    private void enter(int cell, int digit) throws Exception {
        host.step("tap " + (cell % 9 * 120 + 60) + " " + (216 + cell / 9 * 120 + 60));
        host.step("tap " + ((digit - 1) * 120 + 60) + " 1500");
    }

    /**
     * Jobs 2, 3, 6, 9: a start spends a heart; a digit goes into the chosen cell, undo takes it out;
     * with the error highlight on in the settings, a new game highlights a wrong digit, and
     * turning it off clears the highlight.
     */
    @Test
    public void aDigitGoesIntoTheCellAndUndoTakesItOut() throws Exception {
        openLevels();
        SettingStore.Companion.get(host.activity()).putBoolean("PrK1_B", true);
        playGame(1);
        assertTrue(host.describe().contains("hearts 4"));
        int cell = firstEmptyCell();
        enter(cell, solution()[cell] % 9 + 1);
        assertArrayEquals(new byte[] {(byte) cell}, board.exportHighlights());
        enter(cell, solution()[cell]);
        assertEquals(solution()[cell], board.getCellValue(cell));
        assertNull(board.exportHighlights());
        host.step("tap 60 1368");
        assertEquals(solution()[cell] % 9 + 1, board.getCellValue(cell));
        assertArrayEquals(new byte[] {(byte) cell}, board.exportHighlights());
        game.setErrorHighlight(false);
        assertNull(board.exportHighlights());
    }

    /**
     * Jobs 5, 16, 20: the last digit clears the puzzle; the clear dialog shows its stars; share
     * sends the store text, home leads to the list; after a restart the pack's first game still has
     * its stars, and its start dialog the time of the clear.
     */
    @Test
    public void theLastDigitClearsThePuzzle() throws Exception {
        startAGame();
        host.setStepWait(100);
        for (int cell = firstEmptyCell(); cell >= 0; cell = firstEmptyCell()) {
            enter(cell, solution()[cell]);
        }
        host.setStepWait(1000);
        // The celebration: a lead-in, then a star ring flying in per star.
        host.step("wait 12000");
        ClearDialog clear = part(host.screen(DialogScreen.class), ClearDialog.class);
        assertTrue(clear.isVisible());
        SudokuCell level = game.gameLevel();
        assertTrue(level.getStatus() != StarRating.NOT_YET);
        host.tap(clear.getShareButton(), clear);
        assertEquals(Intent.ACTION_SEND, shadowOf(host.activity()).getNextStartedActivity().getAction());
        assertTrue(clear.isVisible());
        host.tap(clear.getHomeButton(), clear);
        host.step("wait 2000");
        assertTrue(host.showing(GameLevelScreen.class));
        host.step("restart");
        host.step("back");
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        host.step("tap 540 564");
        host.step("wait 1500");
        assertEquals(level.getStatus(), host.screen(GameLevelScreen.class).getGameLevels().get(0).getStatus());
        host.tap(host.screen(GameLevelScreen.class).getGameLevels().get(0));
        assertTrue(host.describe().contains("   " + BillingMessages.numberFormatter.formatTime(Locale.getDefault(), level.getBestTime()) + "\""));
    }

    /**
     * Job 4: the technique hint and the mistakes check each spend an item when confirmed in their
     * dialogs (a cancel spends none) and show their result; auto pencil marks, asked too, leave
     * the given digits.
     */
    @Test
    public void hintAndMistakesCheckSpendTheirItems() throws Exception {
        startAGame();
        DialogScreen dialogs = host.screen(DialogScreen.class);
        PropertyData wallet = EasySudokuApplication.Companion.getInstance().getPropertyData();
        int hints = wallet.getTechniqueHintCount();
        int checks = wallet.getCheckMistakeCount();
        int given = 0;
        while (board.getGivenValue(given) == 0) given++;
        host.step("tap 660 1368");
        AskNextScreen autoPencil = part(dialogs, AskNextScreen.class);
        host.tap(autoPencil.getMiddleButton(), autoPencil);
        assertEquals(board.getGivenValue(given), board.getCellValue(given));
        int empty = firstEmptyCell();
        assertEquals(PendingMode.PENDING1, board.getMark(empty, solution()[empty]));
        host.step("tap 1020 1368");
        HintMenu ask = part(dialogs, HintMenu.class);
        host.tap(ask.getButtonBottom(), ask);
        assertEquals(hints, wallet.getTechniqueHintCount());
        host.step("tap 1020 1368");
        host.tap(ask.getButtonMiddle(), ask);
        GameView hint = part(game, GameView.class);
        assertTrue(hint.isHintActive());
        assertEquals(hints - 1, wallet.getTechniqueHintCount());
        host.tap(hint.getConfirmButton(), hint);
        host.step("tap 780 1368");
        MistakeMenu check = part(dialogs, MistakeMenu.class);
        host.tap(check.getButtonMiddle(), check);
        MistakeLayer mistakes = part(game, MistakeLayer.class);
        assertTrue(mistakes.isVisible());
        assertEquals(checks - 1, wallet.getCheckMistakeCount());
        // With no hint left, the tool opens the item purchase dialog instead.
        ReflectionHelpers.setField(wallet, "techniqueHintCount", 0);
        host.tap(mistakes.getMistakeIcon(), mistakes);
        // Cancel on the mistakes dialog leaves the error highlight the player set.
        SettingStore.Companion.getInstance(host.activity()).putBoolean("PrK1_B", true);
        game.setErrorHighlight(true);
        host.step("tap 780 1368");
        host.tap(check.getButtonBottom(), check);
        assertEquals(true, ReflectionHelpers.getField(game, "errorHighlight"));
        assertEquals(checks - 1, wallet.getCheckMistakeCount());
        host.step("tap 1020 1368");
        assertTrue(part(host.screen(DialogScreen.class), ItemPurchaseDialog.class).isVisible());
        assertTrue(!hint.isHintActive());
    }

    /** Job 3: the marker of a game past the marker tutorials steps through its levels and its pause, on one item. */
    @Test
    public void theMarkerStepsThroughItsLevels() throws Exception {
        openLevels();
        // The pack's first five games were cleared (stars in the records, as from a cloud save).
        for (int progress = 1; progress <= 5; progress++) {
            EasySudokuApplication.Companion.getInstance().getPlayData().restoreRecord(1, progress, 3);
        }
        playGame(6);
        PropertyData wallet = EasySudokuApplication.Companion.getInstance().getPropertyData();
        int markers = wallet.getMarkerCount();
        MarkerMode[] steps = {MarkerMode.MARKER_LEVEL1, MarkerMode.MARKER_LEVEL2, MarkerMode.MARKER_PAUSE, MarkerMode.MARKER_LEVEL1};
        for (MarkerMode step : steps) {
            host.step("tap 900 1368");
            assertEquals(step, board.getMarkerModeValue());
        }
        assertEquals(markers - 1, wallet.getMarkerCount());
    }

    /** Job 11: the first tutorial level opens with its overlay, which pages on and is skipped. */
    @Test
    public void theTutorialLevelPagesOnAndIsSkipped() throws Exception {
        host = new ProgramHost();
        assertTrue(host.start());
        host.step("back");
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        host.step("tap 540 348");
        host.step("wait 1500");
        host.step("tap 180 1392");
        host.step("wait 1500");
        PlayDialog dialog = part(host.screen(DialogScreen.class), PlayDialog.class);
        host.tap(dialog.getTopButton(), dialog);
        host.step("wait 2000");
        GameTutorialOverlay tutorial = part(host.screen(GameScreen.class), GameTutorialOverlay.class);
        assertTrue(tutorial.isVisible());
        int step = GameTutorialOverlay.getCurrentStep(tutorial);
        host.tap(GameTutorialOverlay.getNextButton(tutorial), tutorial);
        assertEquals(step + 1, GameTutorialOverlay.getCurrentStep(tutorial));
        host.tap(GameTutorialOverlay.getSkipButton(tutorial), tutorial);
        assertTrue(!tutorial.isVisible());
    }

    /**
     * Jobs 9, 23: back or the pause icon in a game opens the pause menu; resume goes on playing (and
     * so does the activity's resume after its pause); quit leads to the list; the game's start
     * dialog then offers to go on, and the game comes back as it was left, with the navigation
     * bar's buttons, whose sound button opens the settings over the paused game; closed, the game
     * goes on.
     */
    @Test
    public void pauseMenuResumesAndQuits() throws Exception {
        startAGame();
        int cell = firstEmptyCell();
        enter(cell, solution()[cell]);
        host.step("back");
        ChoiceScreen pause = part(host.screen(DialogScreen.class), ChoiceScreen.class);
        assertTrue(pause.isVisible());
        assertEquals(GameState.PAUSE, ReflectionHelpers.getField(game, "gameState"));
        host.tap(pause.getSecondPanel(), pause);
        assertEquals(GameState.IN_PROGRESS, ReflectionHelpers.getField(game, "gameState"));
        assertTrue(!host.showing(DialogScreen.class));
        host.step("pause");
        assertEquals(GameState.PAUSE, ReflectionHelpers.getField(game, "gameState"));
        host.step("resume");
        assertEquals(GameState.IN_PROGRESS, ReflectionHelpers.getField(game, "gameState"));
        GameInfoPanel header = part(game, GameInfoPanel.class);
        host.tap(header.getPauseIcon(), header);
        host.tap(pause.getThirdPanel(), pause);
        host.step("wait 2000");
        assertTrue(host.showing(GameLevelScreen.class));
        assertTrue(!host.showing(GameScreen.class));
        host.step("tap 180 1500");
        host.step("wait 1500");
        PlayDialog dialog = part(host.screen(DialogScreen.class), PlayDialog.class);
        host.tap(dialog.getWipButton(), dialog);
        host.step("wait 2000");
        assertEquals(solution()[cell], board.getCellValue(cell));
        host.tap(part(game, LevelToggleButton.class));
        assertTrue(part(host.screen(DialogScreen.class), PauseMenu.class).isVisible());
        assertEquals(GameState.PAUSE, ReflectionHelpers.getField(game, "gameState"));
        // Closed, the settings leave the game going on.
        host.step("back");
        host.step("wait 1000");
        assertEquals(GameState.IN_PROGRESS, ReflectionHelpers.getField(game, "gameState"));
    }
}
