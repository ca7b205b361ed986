package com.talderix.easysudoku.core

/**
 * Resets the application launch timer.
 */
internal object ResetTimerAction : () -> Unit {

    override fun invoke() {
        // Writes 0L unconditionally, whatever the current value.
        EasySudokuApplication.getInstance().setLaunchTimeValue(0L)
    }
}
