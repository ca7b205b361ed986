/*
 * Supplies the ad requests for an AdMob-based controller and passes the user's GDPR consent to the
 * mediated networks AdColony, AppLovin, Tapjoy and Unity. Both request builders turn off the
 * AdColony pre- and post-popups. The non-personalized builder also adds an AdMob extras bundle.
 * applyConsentStatus converts the consent value into a string and a boolean and hands each network
 * the form it takes. Only after that does isPrimeSdkEnabled report true.
 */
package adapter.applovin

import android.app.Activity
import android.os.Bundle
import com.google.ads.consent.ConsentStatus
import ads.AdEventListener
import ads.AdNetwork
import ads.AdsConfig
import ads.RatioDeliveryBase
import app.sudoku.util.DebugSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.adcolony.sdk.AdColonyAppOptions
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.jirbo.adcolony.AdColonyAdapter
import com.tapjoy.Tapjoy
import com.unity3d.ads.metadata.MetaData
import com.jirbo.adcolony.AdColonyBundleBuilder as AdConsentExtras

/**
 * 将用户的GDPR同意状态传递给各中介广告网络的广告控制器.
 */
abstract class ConsentMediationAdapter(
    adsCfg: AdsConfig,
    adsMuteController: AdEventListener,
    adsControllerCallable: AdNetwork,
    zoneRatioDelivery: RatioDeliveryBase,
    name: String,
    controllerName: String,
    fallbackAllowed: Boolean
) : AdMobController(
    adsCfg,
    adsMuteController,
    adsControllerCallable,
    zoneRatioDelivery,
    name,
    controllerName,
    fallbackAllowed
) {
    /**
     * Starts false and is set by applyConsentStatus; nothing shown resets it.
     */
    private var consentApplied = false

    protected override fun createNonPersonalizedRequest(): AdRequest {
        AdConsentExtras.setShowPrePopup(false)
        AdConsentExtras.setShowPostPopup(false)
        val adMob = Bundle()
        // The AdMob "npa" extra set to "1" asks AdMob for non-personalized ads.
        adMob.putString("npa", "1")
        return AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, adMob)
            .addNetworkExtrasBundle(
                AdColonyAdapter::class.java,
                AdConsentExtras.build()
            )
            .build()
    }

    /**
     * No AdMob extras bundle is added here, so AdMob gets its default personalized request.
     */
    protected override fun createPersonalizedRequest(): AdRequest {
        AdConsentExtras.setShowPrePopup(false)
        AdConsentExtras.setShowPostPopup(false)
        return AdRequest.Builder()
            .addNetworkExtrasBundle(
                AdColonyAdapter::class.java,
                AdConsentExtras.build()
            )
            .build()
    }

    protected override fun isPrimeSdkEnabled(): Boolean {
        // applyConsentStatus 执行后才为 true.
        return this.consentApplied;
    }

    protected override fun applyConsentStatus(
        activity: Activity,
        subjectToGDPR: Boolean,
        consentStatus: ConsentStatus
    ) {
        // UNKNOWN maps to "0", the same as NON_PERSONALIZED, so consent counts as given only when
        // it is PERSONALIZED. The when is exhaustive over the enum, so a new constant will not
        // compile until it is mapped.
        val status = when (consentStatus) {
            ConsentStatus.UNKNOWN -> "0"
            ConsentStatus.PERSONALIZED -> "1"
            ConsentStatus.NON_PERSONALIZED -> "0"
        }
        // This boolean form feeds AppLovin and Unity, while the string form feeds AdColony and
        // Tapjoy.
        val acceptTrackingValue = when (consentStatus) {
            ConsentStatus.PERSONALIZED -> true
            ConsentStatus.UNKNOWN, ConsentStatus.NON_PERSONALIZED -> false
        }

        val adOptions = AdColonyMediationAdapter.getAppOptions()
        adOptions.setPrivacyFrameworkRequired(
            AdColonyAppOptions.GDPR,
            subjectToGDPR
        )
        adOptions.setPrivacyConsentString(
            AdColonyAppOptions.GDPR, status
        )
        // 保持屏幕常亮.
        adOptions.setKeepScreenOn(true)

        // 在应用层通知SDK当前用户是否同意获取隐私数据.
        AppLovinPrivacySettings.setHasUserConsent(acceptTrackingValue, activity.applicationContext)
        // The consent flag is set before initializeSdk, so AppLovin starts with it already in
        // place.
        AppLovinSdk.getInstance(
            DebugSettings.InitializeApp.getString(activity, "applovin.sdk.key"),
            AppLovinSdkSettings(activity), activity
        )
            .initializeSdk()

        val tjPolicy = Tapjoy.getPrivacyPolicy()
        tjPolicy.setSubjectToGDPR(subjectToGDPR)
        tjPolicy.setUserConsent(status)
        // Users are always reported as above the consent age.
        tjPolicy.setBelowConsentAge(false)

        val metaData = MetaData(activity)
        metaData.set("gdpr.consent", acceptTrackingValue)

        // 在协程中提交 MetaData.
        CoroutineScope(Dispatchers.Default).launch {
            // The commit runs on the Default dispatcher without being awaited.
            metaData.commit()
        }
        // This can be set before the MetaData commit has finished.
        consentApplied = true
    }
}
