package app.ads

/**
 * What the dialogs ask of the ads (the renderer answers): a rewarded ad for a heart or for jewels,
 * the interstitial before the cleared dialog, and the preload of the next one.
 */
interface AdsListener {
    fun showRewardedAdsForLife()

    fun showRewardedAdsForJewel()

    fun showAdsInterstitial()

    fun loadAdsInterstitial()
}
