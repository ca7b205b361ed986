package com.talderix.easysudoku.core

import kotlinx.coroutines.Deferred

/**
 * Waits on the captured `Deferred` (yielding a `Boolean`)
 * and writes a corresponding log message.
 */
internal suspend fun runBooleanResult(action: Deferred<*>, screenRenderer: ScreenRenderer) {
    val activity = ScreenRenderer.getActivityFor(screenRenderer)
    // A failed action makes await rethrow, and a non-Boolean result fails the cast. Either way
    // nothing is logged.
    val result = action.await() as Boolean
    AlphaTestBase.logAlpha(activity, result.toString())
}
