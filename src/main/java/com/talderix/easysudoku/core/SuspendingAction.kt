package com.talderix.easysudoku.core

import kotlinx.coroutines.Deferred

/**
 * Awaits [action] and returns its result.
 */
internal suspend fun runSuspendingAction(action: Deferred<*>): Any? {
    // Suspends until done. If the action failed or was cancelled, await rethrows that exception.
    return action.await()
}
