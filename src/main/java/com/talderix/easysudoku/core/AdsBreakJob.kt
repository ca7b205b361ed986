package com.talderix.easysudoku.core

import app.clear.SpinnerScreen as FeatureFlags
import app.gamedata.SudokuCell
import reward.LockMessage as GameHost
import kotlinx.coroutines.delay
import app.random.RandomSource
import app.sudoku.model.StarRating
import app.scroll.InsetSprite

/**
 * Waits a break whose length depends on the cleared level's star rating,
 * then passes a random value to the feature flags, game host, and
 * the inset sprite layer.
 */
internal suspend fun runAdsBreakJob(
    cell: SudokuCell?,
    screenRenderer: ScreenRenderer,
    featureFlags: FeatureFlags?,
    gameHost: GameHost?,
    insetSprite: InsetSprite?
) {
    val status = cell?.previousStatus
    // A null cell waits 7.5 s, a three-star clear 8.7 s, and any other rating 6.5 s.
    val delaySec = if (cell != null) {
        if (cell.previousStatus == StarRating.STAR_3) 8.7f else 6.5f
    } else 7.5f
    ScreenRenderer.logInfoFor(
        screenRenderer,
        "adsBreakJob start. clearLevel:${status} => delay:$delaySec sec"
    )
    // toLong drops any fraction of the millisecond value.
    delay((delaySec * 1000).toLong())

    // Range is 0..59.
    val seconds = RandomSource.getInstance().nextInt(60)
    featureFlags?.setStartFrame(seconds)
    gameHost?.setStartDelay(seconds)
    // The sprite offset is doubled, giving 0..118, while the other two receive 0..59.
    insetSprite?.setFrameOffset(seconds * 2)
}
