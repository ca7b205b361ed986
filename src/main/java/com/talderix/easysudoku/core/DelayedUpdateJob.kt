package com.talderix.easysudoku.core

import app.gamedata.SudokuCell
import kotlinx.coroutines.delay

/**
 * Waits 5 seconds, then passes [symbolItem] and the game screen's affected
 * cells to the dialog screen.
 */
internal suspend fun runDelayedUpdate(screenRenderer: ScreenRenderer, symbolItem: SudokuCell) {
    delay(5000)
    // Affected cells are read after the 5 s wait, not when the job starts.
    val affectedCells = ScreenRenderer.getGameScreen(screenRenderer).affectedCells()
    ScreenRenderer.getDialogScreen(screenRenderer).showClearedDialog(symbolItem, true, affectedCells)
}
