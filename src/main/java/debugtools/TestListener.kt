package debugtools

/** What the debug panel's pads run; the renderer answers each with the dialog or ad it names. */
interface TestListener {
    fun testOpeningButtons(hidden: Boolean)
    fun testPurchaseFailure()
    fun testReviewDialog()
    fun testRewardDialog()
    fun testDismissDialog()
    fun testNoticeDialog()
    fun testClearDialog()
    fun testI()
    fun testSyncCloudSelector()
    fun testRequestUpdateDialog()
    fun testLevelProgressDialog()
    fun testLifeShortageDialog()
    fun testCheckResultDialog()
    fun testInterstitialAds()
    fun testRewardAnimation()
    fun testE()
    fun testM()
}
