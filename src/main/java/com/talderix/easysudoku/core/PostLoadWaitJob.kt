package com.talderix.easysudoku.core

import kotlinx.coroutines.delay
import app.random.RandomSource

/**
 * 1. Wait 5 seconds.
 * 2. If the level-select layer is running, extend it.
 * 3. Loop: each iteration renders a frame and waits 10ms until the level-select
 *    layer stops running.
 */
internal suspend fun runPostLoadWait(screenRenderer: ScreenRenderer) {
    delay(5000)

    val layer = ScreenRenderer.getLevelSelectLayer(screenRenderer)
    // If the layer is not running after the wait, it is neither extended nor rendered.
    if (!layer.isRunning()) return

    layer.extend(RandomSource.getInstance().nextFloat() * 2)
    // The layer is fetched again on every check. delay is cancellable, so cancelling the coroutine
    // ends this loop.
    while (ScreenRenderer.getLevelSelectLayer(screenRenderer).isRunning()) {
        screenRenderer.requestRender()
        delay(10)
    }
}
