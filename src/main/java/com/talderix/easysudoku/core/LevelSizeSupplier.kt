package com.talderix.easysudoku.core

import kotlin.random.Random

/**
 * Picks a random multiple of 4, at least 4 and at most the ads controller's
 * maximum count.
 */
internal object LevelSizeSupplier : () -> Int {

    override fun invoke(): Int {
        val columns = EasySudokuApplication.getInstance().getAdsController().getIntervalCount()
        // With maxCount 20: 4..20. A maxCount below 4 makes nextInt throw.
        return ((Random.nextInt(columns / 4) + 1) * 4).coerceAtMost(columns).coerceAtLeast(4)
    }
}
