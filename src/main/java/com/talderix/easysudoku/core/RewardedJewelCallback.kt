/*
 * Credits the rewarded jewels, then logs and toasts the localized reward text. It then replaces
 * the message dialog with a purchase dialog before closing the dialog flow.
 */
package com.talderix.easysudoku.core

import android.app.Activity
import app.clear.PurchaseScreen
import toast.Toaster

/**
 * Callback when a rewarded-Jewel ad completes.
 *
 * The amount argument is the number of Jewel to award.
 */
internal class RewardedJewelCallback(
    private val activity: Activity,
    private val screenRenderer: ScreenRenderer
) : (Int) -> Unit {

    override fun invoke(amount: Int) {
        val app = EasySudokuApplication.getInstance()
        app.getPropertyData().addJewels(false, amount)

        val message = PurchaseScreen.PurchaseItem.JEWEL_REWARD.describe(activity, amount)
        ScreenRenderer.logInfoFor(screenRenderer, "rewardedJewel message: $message")

        // The balance is read after addJewels, so the log shows the new total.
        ScreenRenderer.logInfoFor(screenRenderer, "** Post rewarded Jewel:" + app.getPropertyData().getJewels())
        Toaster.show(activity, message)

        // The message dialog closes first, then a purchase dialog opens for the same item and
        // amount.
        ScreenRenderer.getDialogScreen(screenRenderer).closeMessageDialog()
        ScreenRenderer.getDialogScreen(screenRenderer).showPurchaseDialog(PurchaseScreen.PurchaseItem.JEWEL_REWARD, amount)
        ScreenRenderer.closeDialog(screenRenderer, allowTutorialNext = false, shouldStopActionPhase = false)
    }
}
