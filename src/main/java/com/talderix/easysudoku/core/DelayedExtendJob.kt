package com.talderix.easysudoku.core

import kotlinx.coroutines.delay
import app.random.RandomSource

/**
 * Waits 2 seconds, then if the level-select layer is running, extends it by
 * twice a random value.
 */
internal suspend fun runDelayedExtend(screenRenderer: ScreenRenderer) {
    delay(2000)
    val layer = ScreenRenderer.getLevelSelectLayer(screenRenderer)
    // If the layer has stopped within 2 s, nothing is extended.
    if (layer.isRunning()) {
        layer.extend(RandomSource.getInstance().nextFloat() * 2)
    }
}
