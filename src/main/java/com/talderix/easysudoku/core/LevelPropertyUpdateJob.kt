/*
 * Awaits a deferred level property, hides the loading screen and hands the property to the level
 * screen. Any failure, including a result of the wrong type, is reported. Forced runs then show
 * the level screen and refresh the menu and navigation, and onComplete runs last.
 */
package com.talderix.easysudoku.core

import res.DebugFlags
import com.talderix.MyFatalException
import com.talderix.firebase.CrashReporter
import kotlinx.coroutines.Deferred
import level.LevelProperty

/**
 * Waits on the `LevelProperty` Deferred and updates the level screen.
 */
internal suspend fun runLevelPropertyUpdate(
    action: Deferred<*>,
    screenRenderer: ScreenRenderer,
    forceRun: Boolean,
    onComplete: Runnable?
) {
    try {
        val property = action.await() as LevelProperty
        ScreenRenderer.getLoadingScreen(screenRenderer).setVisible(false)
        ScreenRenderer.getLevelScreen(screenRenderer).updateProperty(property)
    } catch (e: Throwable) {
        CrashReporter.Instance.report(e)
        // With debug flags on, this rethrow skips everything below.
        if (DebugFlags.enabled) throw MyFatalException("levelScreenUpdateLevelPropertyWait", e)
    }
    // continue regardless...
    if (forceRun) {
        ScreenRenderer.getLevelScreen(screenRenderer).show()
        ScreenRenderer.getMenuScreen(screenRenderer).refresh()
        ScreenRenderer.getNavigateScreen(screenRenderer).refresh()
    }
    onComplete?.run()
}
