/*
 * Adapts the Tapjoy SDK to the AbstractAdNetwork base class for interstitial and rewarded ads. The
 * constructor connects the SDK. doLoadAd creates an interstitial placement, stores it in
 * interstitialPlacement and requests content; the caller's latch is counted down once content is
 * ready, and doShowInterstitial later shows that stored placement. doShowRewardAd creates a reward
 * placement, stores it in rewardPlacement and shows it from its own onContentReady callback
 * through showReward. When the SDK is not connected, both request paths start a new connect and
 * report NOT_INIT instead of requesting anything. doShowBanner only writes GDPR and consent values
 * to Tapjoy's privacy policy.
 */
package adapter.applovin;

import com.google.ads.consent.ConsentStatus;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ads.AdEventListener;
import ads.AdNetwork;
import ads.AdType;
import ads.AdsConfig;

import app.sudoku.util.DebugSettings;

import logging.Logger;
import logging.LogLevel;

import android.app.Activity;
import android.content.Context;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tapjoy Interstitial & Rewarded Video Ads Provider
 */
public final class TapjoyAdsProvider extends AbstractAdNetwork {
    /**
     * Holder object with nothing but its constructors; the static bridges below are on the outer
     * class.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Static bridge that the anonymous listeners use to reach the private logMessage.
     */
    public static final void logFrom(TapjoyAdsProvider adapter, String message) {
        adapter.logMessage(message);
    }

    /**
     * Static bridge used by the reward onContentReady callback to reach showReward, which is
     * synchronized, so a reward is shown while holding the provider's lock.
     */
    public static final void showRewardFrom(TapjoyAdsProvider adapter, Activity activity, Function0 whenRewardEarned, Function1 whenRewardFailed, Function2 dialogCallback) {
        adapter.showReward(activity, whenRewardEarned, whenRewardFailed, dialogCallback);
    }

    /**
     * Placement from the latest interstitial request; null until requestInterstitial runs with a
     * connected SDK, and replaced by every such request. doShowInterstitial shows whatever is
     * stored here.
     */
    private TJPlacement interstitialPlacement;
    /**
     * Source of the SDK key and of both placement names.
     */
    private final AdsConfig config;
    /**
     * Set by requestReward just before it requests content and read by showReward; each reward
     * request replaces the earlier placement.
     */
    private TJPlacement rewardPlacement;

    /**
     * Constructor for TapjoyAdsProvider
     */
    public TapjoyAdsProvider(Context context, AdsConfig adsCfg, AdEventListener adsMuteController, AdNetwork adsControllerCallable) {
        // Registers under the network name "tapjoy" and takes its debug mode from the config.
        super("tapjoy", adsMuteController, adsControllerCallable, adsCfg.isDebugMode(), false);
        this.config = adsCfg;
        // Connecting starts here at construction; doInit does nothing further.
        initTapjoy(context);
    }

    /**
     * Connects the SDK with optional debug flags. The logged time covers only the Tapjoy.connect
     * call itself; the outcome is delivered to the listener, which only logs it.
     */
    private final void initTapjoy(Context context) {
        long t0 = System.nanoTime();
        Hashtable connectFlags;
        connectFlags = new Hashtable();
        // Outside debug mode the flags table is passed empty.
        if (getDebugMode()) {
            Tapjoy.setDebugEnabled(true);
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        }
        // The application context is passed rather than the given one, which may be an Activity
        // when called from requestReward.
        Tapjoy.connect(context.getApplicationContext(), config.getTapjoy().getSdkKey(), connectFlags, new TJConnectListener() {
            public void onConnectSuccess() {
                logFrom(TapjoyAdsProvider.this, "onConnectSuccess");
            }
            public void onConnectFailure() {
                logFrom(TapjoyAdsProvider.this, "onConnectFailure");
            }
        });

        {
            // Nanoseconds become milliseconds by integer division, e.g. 12,700,000 ns is logged as
            // 12ms.
            long t1 = System.nanoTime() - t0;
            final StringBuilder sb = new StringBuilder();
            sb.append("init END:");
            sb.append(t1 / 1000000);
            sb.append("ms ");
            sb.append(DebugSettings.INSTANCE.summary());
            logMessage(sb.toString());
        }
    }

    /**
     * True only when the SDK is connected, the placement exists and its content is ready; any
     * other case counts as not ready.
     */
    private final boolean isInterstitialReady(TJPlacement tjPlacement) {
        if (Tapjoy.isConnected() && tjPlacement != null && tjPlacement.isContentReady()) {
            return true;
        }
        return false;
    }

    /**
     * Every message is logged at INFO under the tag "Tapjoy", whatever the debug mode.
     */
    private final void logMessage(String message) {
        Logger logger = Logger.INSTANCE;
        LogLevel logLevel = LogLevel.INFO;
        logger.log(logLevel, "Tapjoy", message);
    }

    /**
     * Only onContentReady counts the latch down; the failure paths report through
     * interstitialAdFailedToLoad and leave the latch untouched.
     */
    private final void requestInterstitial(Context ctx, final CountDownLatch countDownLatch, final Function1 whenAdFailed) {
        final String placementName = config.getTapjoy().getInterstitialPlacementName();

        // Without a connection no placement is created, interstitialPlacement keeps its previous
        // value, a reconnect is started and NOT_INIT is reported at once.
        if ( ! Tapjoy.isConnected()) {
            logMessage("interstitial SDK must finish connecting before requesting content : " + placementName);
            initTapjoy(ctx);
            this.interstitialAdFailedToLoad(whenAdFailed, this.getNetworkName(), placementName, "NOT_INIT", null);
            return;
        }

        // Start time for the duration logged in onContentReady.
        final long t0 = System.nanoTime();

        final TJPlacement placement =
                Tapjoy.getPlacement(placementName, new TJPlacementListener() {
                    // A successful request does not mean there is content: without available
                    // content NOT_PREPARED is reported, and with content nothing happens until
                    // onContentReady.
                    public synchronized void onRequestSuccess(TJPlacement placement) {
                        boolean isContentAvailable;
                        if (placement != null) {
                            isContentAvailable = placement.isContentAvailable();
                        } else {
                            isContentAvailable = false;
                        }
                        logFrom(TapjoyAdsProvider.this, "interstitial onRequestSuccess contentAvailable : " + isContentAvailable + " / " + (placement != null ? placement.getName() : null));
                        if ( ! isContentAvailable) {
                            logFrom(TapjoyAdsProvider.this, " \'-call interstitialAdFailedToLoad()");
                            AbstractAdNetwork adNetwork = TapjoyAdsProvider.this;
                            adNetwork.interstitialAdFailedToLoad(whenAdFailed, adNetwork.getNetworkName(), placement != null ? placement.getName() : null, "NOT_PREPARED", null);
                        }
                    }
                    // The error's message becomes the failure code; when the error or its message
                    // is null, NOT_FILL is used.
                    public synchronized void onRequestFailure(TJPlacement placement, TJError error) {
                        String errorCode = null;
                        logFrom(TapjoyAdsProvider.this, "interstitial onRequestFailure : " + (placement != null ? placement.getName() : null) + " -- error : " + (error != null ? error.message : null));
                        logFrom(TapjoyAdsProvider.this, " \'-call interstitialAdFailedToLoad()");
                        AbstractAdNetwork adNetwork = TapjoyAdsProvider.this;
                        Function1 whenInterstitialAdLoadFailure = whenAdFailed;
                        if (error != null) {
                            errorCode = error.message;
                        }
                        adNetwork.interstitialAdFailedToLoad(whenInterstitialAdLoadFailure, adNetwork.getNetworkName(), placement != null ? placement.getName() : null, errorCode == null ? "NOT_FILL" : errorCode, null);
                    }

                    // Logs the time since the request in ms, passes the end time in nanoseconds to
                    // recordLoadDuration, then counts down the latch so the loading caller can
                    // proceed.
                    public void onContentReady(TJPlacement placement) {
                        final long t1 = System.nanoTime();
                        final long dur = (t1 - t0) / 1000000;
                        logFrom(TapjoyAdsProvider.this, "interstitial onContentReady : " + (placement != null ? placement.getName() : null) + " dur: " + dur + "ms -> countdown CDL.");

                        recordLoadDuration(t1);
                        countDownLatch.countDown();
                    }

                    public void onContentShow(TJPlacement placement) {
                        logFrom(TapjoyAdsProvider.this, "interstitial onContentShow : " + (placement != null ? placement.getName() : null));
                    }

                    // An interstitial is counted as seen when it is dismissed; showing it only
                    // logs.
                    public void onContentDismiss(TJPlacement placement) {
                        logFrom(TapjoyAdsProvider.this, "interstitial onContentDismiss : " + (placement != null ? placement.getName() : null));
                        countAdSeen(getNetworkName(), AdType.Interstitial);
                    }

                    // Purchase, reward and click events on the interstitial are only logged.
                    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                        logFrom(TapjoyAdsProvider.this, "interstitial onPurchaseRequest");
                    }
                    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                        logFrom(TapjoyAdsProvider.this, "interstitial onRewardRequest");
                    }

                    public void onClick(TJPlacement placement) {
                        logFrom(TapjoyAdsProvider.this, "interstitial onClick");
                    }
                });

        logMessage("interstitial request content : " + placementName);
        // Replaces any earlier placement, so the next doShowInterstitial uses this one.
        interstitialPlacement = placement;
        placement.requestContent();
    }

    /**
     * Requests reward content and shows it once ready. The locked flag lets only the first of
     * three outcomes act (no content, request failure, content ready), so each request leads to at
     * most one load-failure report or one show. For example, after a NOT_PREPARED report, a later
     * onContentReady on the same request shows nothing.
     */
    private final void requestReward(Activity activity, Function0 whenRewardEarned, Function1 whenRewardFailed, Function2 dialogCallback) {
        String placementName = config.getTapjoy().getRewardPlacementName();
        // Without a connection a reconnect is started and NOT_INIT is reported with a null
        // placement name and the log text as message.
        if ( ! Tapjoy.isConnected()) {
            final String str = "reward SDK must finish connecting before requesting content : " + placementName;
            logMessage(str);
            initTapjoy(activity);
            String str2 = "NOT_INIT";
            this.rewardAdFailedToLoad(activity, whenRewardEarned, whenRewardFailed, dialogCallback, getNetworkName(), null, str, str2, null);
            return;
        }
        final long t0 = System.nanoTime();
        // Created per request, so a new request is not blocked by an earlier one's outcome.
        final AtomicBoolean locked = new AtomicBoolean(false);
        final TJPlacement placement = Tapjoy.getPlacement(placementName, new TJPlacementListener() {
            public synchronized void onRequestSuccess(TJPlacement placement) {
                boolean isContentAvailable;
                if (placement != null) {
                    isContentAvailable = placement.isContentAvailable();
                } else {
                    isContentAvailable = false;
                }
                logFrom(TapjoyAdsProvider.this, "reward onRequestSuccess contentAvailable : " + isContentAvailable + " / " + (placement != null ? placement.getName() : null));
                if ( ! isContentAvailable) {
                    final String toast = "reward No content available : " + (placement != null ? placement.getName() : null);
                    logFrom(TapjoyAdsProvider.this, toast);
                    // getAndSet both checks and claims the flag in one step, so a competing
                    // callback cannot also act.
                    if ( ! locked.getAndSet(true)) {
                        TapjoyAdsProvider.this.rewardAdFailedToLoad(activity, whenRewardEarned, whenRewardFailed, dialogCallback, TapjoyAdsProvider.this.getNetworkName(), placement != null ? placement.getName() : null, toast, "NOT_PREPARED", null);
                    }
                }
            }

            public synchronized void onRequestFailure(TJPlacement placement, TJError error) {
                String errorCode = null;
                final String toast = "reward onRequestFailure : " + (placement != null ? placement.getName() : null) + " -- error : " + (error != null ? error.message : null);
                logFrom(TapjoyAdsProvider.this, toast);
                if ( ! locked.getAndSet(true)) {
                    AbstractAdNetwork adNetwork = TapjoyAdsProvider.this;
                    String networkName = getNetworkName();
                    String placementName = placement != null ? placement.getName() : null;
                    if (error != null) {
                        errorCode = error.message;
                    }
                    adNetwork.rewardAdFailedToLoad(activity, whenRewardEarned, whenRewardFailed, dialogCallback, networkName, placementName, toast, errorCode == null ? "NOT_FILL" : errorCode, null);
                }
            }

            // Always logs and records the time, but shows the reward only if no earlier outcome
            // has claimed the flag.
            public synchronized void onContentReady(TJPlacement placement) {
                long t1 = System.nanoTime();
                long duration = (t1 - t0) / 1000000;
                logFrom(TapjoyAdsProvider.this, "reward onContentReady : " + (placement != null ? placement.getName() : null) + " dur: " + duration + "ms -> onShowReward");
                recordShowDuration(t1);
                if ( ! locked.getAndSet(true)) {
                    TapjoyAdsProvider.showRewardFrom(TapjoyAdsProvider.this, activity, whenRewardEarned, whenRewardFailed, dialogCallback);
                }
            }
            public void onContentShow(TJPlacement placement) {
                logFrom(TapjoyAdsProvider.this, "reward onContentShow : " + (placement != null ? placement.getName() : null));
            }
            // A reward is counted as seen on dismiss, whether or not the video completed.
            public void onContentDismiss(TJPlacement placement) {
                logFrom(TapjoyAdsProvider.this, "reward onContentDismiss : " + (placement != null ? placement.getName() : null));
                countAdSeen(getNetworkName(), AdType.Reward);
            }
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                // A null productId throws from the Intrinsics check before anything is logged.
                Intrinsics.checkNotNullParameter(productId, "productId");
                logFrom(TapjoyAdsProvider.this, "reward onPurchaseRequest");
            }
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                logFrom(TapjoyAdsProvider.this, "reward onRewardRequest");
            }
            public void onClick(TJPlacement placement) {
                logFrom(TapjoyAdsProvider.this, "reward onClick");
            }
        });

        final Activity activity2 = activity;
        final Function0 whenRewardEarned2 = whenRewardEarned;
        final Function1 whenRewardFailed2 = whenRewardFailed;
        final Function2 dialogCallback2 = dialogCallback;
        // Video events are not guarded by locked: an error reports a show failure and completion
        // grants the reward, each as it arrives.
        TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
            public void onVideoStart(TJPlacement placement) {
                logFrom(TapjoyAdsProvider.this, "reward onVideoStart : " + (placement != null ? placement.getName() : null));
            }
            public void onVideoError(TJPlacement placement, String errorString) {
                final String toast = "reward onVideoError : " + (placement != null ? placement.getName() : null) + " " + errorString;
                logFrom(TapjoyAdsProvider.this, toast);
                // Playback errors go through rewardAdFailedToLoadWithUnMute with SHOW_FAILURE, unlike
                // load problems, which use rewardAdFailedToLoad.
                TapjoyAdsProvider.this.rewardAdFailedToLoadWithUnMute(activity2, whenRewardEarned2, whenRewardFailed2, dialogCallback2, TapjoyAdsProvider.this.getNetworkName(), placement != null ? placement.getName() : null, toast, "SHOW_FAILURE", null);
            }
            public void onVideoComplete(TJPlacement placement) {
                logFrom(TapjoyAdsProvider.this, "reward onVideoComplete : " + (placement != null ? placement.getName() : null));
                // The reward is granted here, on video completion, and not on dismiss or
                // onRewardRequest.
                whenRewardEarned2.invoke();
            }
        };
        // Attached before content is requested, so video events of this placement reach the
        // listener.
        placement.setVideoListener(videoListener);
        logMessage("reward request content : " + placementName);
        // Must be stored before requestContent because showReward reads this field, not the
        // placement passed to onContentReady.
        rewardPlacement = placement;
        placement.requestContent();
    }

    /**
     * Synchronized on the provider. It fails with ACTIVITY_BACKGROUND when not resumed,
     * INSTANCE_IS_NULL without a placement, and NOT_PREPARED when content is not ready. All three
     * go through rewardAdFailedToLoad.
     */
    private final synchronized void showReward(Activity activity, Function0 whenRewardEarned, Function1 whenRewardFailed, Function2 dialogCallback) {
        // Uses the base class's resumed flag; if a newer request has replaced rewardPlacement in
        // the meantime, the newer placement is the one checked and shown.
        if (getResumed().get()) {
            TJPlacement placement = rewardPlacement;
            if (placement != null) {
                if (placement.isContentReady()) {
                    logMessage("reward show");
                    // The base class is told about the show through muteOnShowAds before
                    // showContent is called.
                    this.muteOnShowAds(getNetworkName(), AdType.Reward, placement.getName(), null);
                    placement.showContent();
                } else {
                    logMessage("reward onShowReward not ready.");
                    this.rewardAdFailedToLoad(activity, whenRewardEarned, whenRewardFailed, dialogCallback, getNetworkName(), placement.getName(), "reward onShowReward not ready.", "NOT_PREPARED", null);
                }
            } else {
                logMessage("reward onShowReward rewardPlacement is null.");
                this.rewardAdFailedToLoad(activity, whenRewardEarned, whenRewardFailed, dialogCallback, getNetworkName(), null, "reward onShowReward rewardPlacement is null.", "INSTANCE_IS_NULL", null);
            }
        } else {
            logMessage("reward onShowReward activity is background.");
            this.rewardAdFailedToLoad(activity, whenRewardEarned, whenRewardFailed, dialogCallback, getNetworkName(), null, "reward onShowReward activity is background.", "ACTIVITY_BACKGROUND", null);
        }
    }
    /**
     * Makes no request: it receives the placement stored by the last doLoadAd and either shows it
     * or reports failure.
     */
    private final void showInterstitial(Activity activity, Function1 whenAdFailed, Function0 whenAdDemanded, TJPlacement placement) {
        // Showing requires a connected SDK and ready content. Otherwise the failure is reported as
        // NOT_PREPARED through interstitialAdFailedToPlay.
        if (placement != null && isInterstitialReady(placement)) {
            logMessage("interstitial show");
            this.muteOnShowAds(getNetworkName(), AdType.Interstitial, placement.getName(), null);
            placement.showContent();
        } else {
            logMessage("interstitial onShowInterstitial() is not ready.");
            this.interstitialAdFailedToPlay(activity, whenAdFailed, whenAdDemanded, getNetworkName(), placement != null ? placement.getName() : null, "NOT_PREPARED", null);
        }
    }

    /**
     * Requests reward content; it is shown once ready.
     */
    @Override
    protected void doShowRewardAd(Activity activity, Function0 onUserEarnedReward, Function1 showUserSkippedDialog, Function2 showRewardErrorDialog) {
        // Null arguments are rejected here, before any SDK call or request.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(onUserEarnedReward, "onUserEarnedReward");
        Intrinsics.checkNotNullParameter(showUserSkippedDialog, "showUserSkippedDialog");
        Intrinsics.checkNotNullParameter(showRewardErrorDialog, "showRewardErrorDialog");
        requestReward(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog);
    }

    /**
     * The activity also serves as the context for a reconnect when the SDK is not connected.
     */
    @Override
    protected void doLoadAd(Activity activity, CountDownLatch countDownLatch, Function1 onInterstitialAdLoadFailure) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(countDownLatch, "countDownLatch");
        Intrinsics.checkNotNullParameter(onInterstitialAdLoadFailure, "onInterstitialAdLoadFailure");
        requestInterstitial(activity, countDownLatch, onInterstitialAdLoadFailure);
    }

    public static final class Companion {
        private Companion() {}
        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Shows no banner; it only sets the privacy policy. z becomes the GDPR flag, consent is "1"
     * only for PERSONALIZED and "0" for any other status, and below-consent-age is always false.
     */
    @Override
    public void doShowBanner(Activity activity, boolean z, ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        String userConsent = consentStatus == ConsentStatus.PERSONALIZED ? "1" : "0";
        TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
        Intrinsics.checkNotNullExpressionValue(privacyPolicy, "getPrivacyPolicy(...)");
        privacyPolicy.setSubjectToGDPR(z);
        privacyPolicy.setUserConsent(userConsent);
        privacyPolicy.setBelowConsentAge(false);
    }

    /**
     * Only checks the argument; the SDK is connected by the constructor.
     */
    @Override
    protected void doInit(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Passes the stored placement without requesting content; if none was ever stored,
     * showInterstitial reports NOT_PREPARED.
     */
    @Override
    protected void doShowInterstitial(Activity activity, Function1 onInterstitialAdLoadFailure, Function0 onInterstitialAdPlayFailure) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(onInterstitialAdLoadFailure, "onInterstitialAdLoadFailure");
        Intrinsics.checkNotNullParameter(onInterstitialAdPlayFailure, "onInterstitialAdPlayFailure");
        showInterstitial(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, interstitialPlacement);
    }
}
