/*
 * Awaits a deferred cell, hides the loading screen and selects that cell on the game-level screen.
 * Any failure, including a result of the wrong type, is reported to the crash reporter. Forced
 * runs then show the game-level screen and refresh the menu and navigation, and onComplete runs
 * last.
 */
package com.talderix.easysudoku.core

import res.DebugFlags
import com.talderix.MyFatalException
import com.talderix.firebase.CrashReporter
import app.gamedata.SudokuCell
import kotlinx.coroutines.Deferred
import level.GameLevel

/**
 * Waits on a game-level `Deferred` (which resolves to a `SudokuCell`)
 * and updates the game-level screen.
 */
internal suspend fun runGameLevelSetup(
    action: Deferred<*>,
    screenRenderer: ScreenRenderer,
    forceRun: Boolean,
    levelType: GameLevel,
    onComplete: Runnable?
) {
    try {
        val cell = action.await() as SudokuCell
        ScreenRenderer.getLoadingScreen(screenRenderer).setVisible(false)
        ScreenRenderer.getGameLevelScreenFor(screenRenderer).selectLevel(cell)
    } catch (e: Throwable) {
        CrashReporter.Instance.report(e)
        // With debug flags on, this rethrow skips everything below, including onComplete.
        if (DebugFlags.enabled) throw MyFatalException("gameLevelScreenSetupGameLevelWait", e)
    }
    // continue regardless...
    if (forceRun) {
        // Tutorial levels skip the reward attempt.
        if (levelType != GameLevel.TUTORIAL) {
            ScreenRenderer.tryShowRewardFor(screenRenderer, ScreenRenderer.AdTrigger.ShowGameLevelScreen)
        }
        ScreenRenderer.getGameLevelScreenFor(screenRenderer).show()
        ScreenRenderer.getMenuScreen(screenRenderer).refresh()
        ScreenRenderer.getNavigateScreen(screenRenderer).refresh()
    }
    onComplete?.run()
}
