package com.talderix.easysudoku.core

import res.StringRes
import zenvadex.SyncSelectionListener

/**
 * Callback for the result of a sign-in or cloud-sync dialog action in the
 * [SyncSelectionListener] pattern.
 */
internal class DialogActionListener(
    private val screenRenderer: ScreenRenderer
) : SyncSelectionListener {

    override fun onLocalToCloud() {
        ScreenRenderer.getDialogScreen(screenRenderer).closeSignInDialog()
        // The cloud lock is released after the sign-in dialog is hidden.
        ScreenRenderer.setCloudLockState(screenRenderer, false)
        // The screen lock the sync took goes when the lists are shown again, as after a download.
        ScreenRenderer.cloudToLocalReflectingFor(screenRenderer)
    }

    override fun onCloudToLocal(succeeded: Boolean) {
        // Cloud data is reflected locally whether or not the sync succeeded.
        ScreenRenderer.cloudToLocalReflectingFor(screenRenderer)
        if (succeeded) {
            AlphaTestBase.logAlphaResource(
                ScreenRenderer.getActivityFor(screenRenderer),
                StringRes.SYNC_SUCCESS
            )
        } else {
            AlphaTestBase.logAlphaResource(
                ScreenRenderer.getActivityFor(screenRenderer),
                StringRes.SYNC_FAILURE
            )
        }
        // Unlike onLocalToCloud and onNotNow, this path leaves the cloud lock state unchanged.
        ScreenRenderer.getDialogScreen(screenRenderer).closeSignInDialog()
    }

    override fun onNotNow() {
        ScreenRenderer.getDialogScreen(screenRenderer).closeSignInDialog()
        AlphaTestBase.logAlphaResource(
            ScreenRenderer.getActivityFor(screenRenderer),
            StringRes.SYNC_FAILURE
        )
        // As in onLocalToCloud, the lock is released after hiding the dialog.
        ScreenRenderer.setCloudLockState(screenRenderer, false)
        ScreenRenderer.cloudToLocalReflectingFor(screenRenderer)
    }
}
