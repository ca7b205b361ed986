package com.talderix.easysudoku.core

import android.app.Activity
import res.StringRes
import app.clear.MessageScreen
import toast.Toaster

/**
 * Callback invoked when an in-app purchase transaction fails.
 *
 * A log message is written, a toast is shown to the user with the localized
 * failure message, the failure is passed to the dialog screen, and the
 * dialog is closed.
 */
internal class PurchaseFailureCallback(
    private val activity: Activity,
    private val screenRenderer: ScreenRenderer
) : (String) -> Unit {

    override fun invoke(network: String) {
        val failureMessage = activity.getString(StringRes.PURCHASE_FAILED)
        // The network name goes only into the log and the dialog. The toast shows the localized
        // text alone.
        val message = "$network | $failureMessage"
        ScreenRenderer.logInfoFor(screenRenderer, message)
        Toaster.show(activity, failureMessage)
        // The dialog screen receives the same combined message that was logged.
        ScreenRenderer.getDialogScreen(screenRenderer).showMessageDialog(
            MessageScreen.MessageContents.PURCHASE_FAILURE,
            message
        )
        // The dialog is closed without allowing the next tutorial step or stopping the action
        // phase.
        ScreenRenderer.closeDialog(screenRenderer, allowTutorialNext = false, shouldStopActionPhase = false)
    }
}
