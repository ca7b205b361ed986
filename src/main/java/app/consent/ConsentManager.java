/*
 * Wraps the User Messaging Platform consent information in one lazily created instance per
 * process. gatherConsent builds request parameters and requests a consent info update. If the
 * update succeeds, it loads and shows the consent form when required. The form's dismissal
 * callback marks gathering complete and passes any error to the listener. If the update fails, the
 * listener gets the error but the completion flag stays unset, so isConsentFormAvailable keeps
 * returning null until a gathering run reaches dismissal.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import logging.Logger;
import logging.LogLevel;

public final class ConsentManager {
    /**
     * Volatile so the unlocked first read in getOrCreate sees an instance that another thread has
     * fully published.
     */
    private static volatile ConsentManager instance;
    public static final ConsentManagerCompanion companion = new ConsentManagerCompanion();
    /**
     * Set only by onConsentFormDismissed, and never reset. It gates isConsentFormAvailable.
     */
    private boolean consentGatheringComplete;
    private final ConsentInformation consentInformation;

    public static final class ConsentManagerCompanion {
        private ConsentManagerCompanion() {
        }

        /**
         * Double-checked locking on the companion: only the first caller's context builds the
         * instance, and later contexts are ignored. The second read inside the lock stops two
         * threads that both saw null from each creating one.
         */
        public final ConsentManager getOrCreate(Context context) {
            ConsentManager instance = ConsentManager.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = ConsentManager.getInstance();
                    if (instance == null) {
                        instance = new ConsentManager(context);
                        ConsentManager.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }

    public interface OnConsentGatheringCompleteListener {
        void onConsentGatheringComplete(FormError formError);
    }

    private ConsentManager(Context context) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        this.consentInformation = consentInformation;
    }

    /**
     * Static helper that takes the manager explicitly, so the SDK callback can reach the
     * completion flag.
     */
    private static final void loadAndShowConsentForm(Activity activity, ConsentManager consentManager, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                formError -> onConsentFormDismissed(consentManager, onConsentGatheringCompleteListener, formError));
    }

    /**
     * Sets the flag before notifying, so a listener calling isConsentFormAvailable already gets a
     * non-null answer.
     */
    private static final void onConsentFormDismissed(ConsentManager consentManager, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener, FormError formError) {
        consentManager.consentGatheringComplete = true;
        onConsentGatheringCompleteListener.onConsentGatheringComplete(formError);
    }

    /**
     * Unlike dismissal, this leaves consentGatheringComplete false.
     */
    private static final void onConsentInfoUpdateFailure(OnConsentGatheringCompleteListener onConsentGatheringCompleteListener, FormError formError) {
        onConsentGatheringCompleteListener.onConsentGatheringComplete(formError);
    }

    public static final ConsentManager getInstance() {
        return instance;
    }

    private final void logDebug(String str) {
        Logger.instance.log(LogLevel.DEBUG, "ConsentManager", str);
    }

    public static final void setInstance(ConsentManager consentManager) {
        instance = consentManager;
    }

    public final boolean canRequestAds() {
        return this.consentInformation.canRequestAds();
    }

    public final void gatherConsent(Activity activity, boolean gdprTest, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        String deviceIdHash = DeviceIdHasher.instance.deviceIdHash(activity);
        // deviceIdHash can return null when hashing fails. Substituting the literal "null" keeps
        // the log line and the test-device builder supplied with a non-null string.
        if (deviceIdHash == null) {
            deviceIdHash = "null";
        }
        ConsentRequestParameters consentRequestParameters;
        if (gdprTest) {
            // Test mode only: forces a debug geography and registers this device's hash as a test
            // device.
            ConsentDebugSettings build = new ConsentDebugSettings.Builder(activity).setDebugGeography(1).addTestDeviceHashedId(deviceIdHash).build();
            consentRequestParameters = new ConsentRequestParameters.Builder().setConsentDebugSettings(build).build();
        } else {
            consentRequestParameters = new ConsentRequestParameters.Builder().build();
        }
        // Without gdprTest there are no debug settings, so both logged values come out as null.
        ConsentDebugSettings consentDebugSettings = consentRequestParameters.getConsentDebugSettings();
        Integer debugGeography = consentDebugSettings != null ? Integer.valueOf(consentDebugSettings.getDebugGeography()) : null;
        ConsentDebugSettings consentDebugSettings2 = consentRequestParameters.getConsentDebugSettings();
        Boolean isTestDevice = consentDebugSettings2 != null ? Boolean.valueOf(consentDebugSettings2.isTestDevice()) : null;
        logDebug("gatherConsent(gdprTest:" + gdprTest + ") BuildConfig.DEBUG:false testDeviceHash:" + deviceIdHash + " debugGeography:" + debugGeography + " isTestDevice:" + isTestDevice);
        // The success path continues to the form flow. The failure path goes straight to the
        // listener with the update error.
        this.consentInformation.requestConsentInfoUpdate(activity, consentRequestParameters,
                () -> loadAndShowConsentForm(activity, this, onConsentGatheringCompleteListener),
                formError -> onConsentInfoUpdateFailure(onConsentGatheringCompleteListener, formError));
    }

    // Null until the consent form flow has finished.
    public final Boolean isConsentFormAvailable() {
        if (this.consentGatheringComplete) {
            return Boolean.valueOf(this.consentInformation.isConsentFormAvailable());
        }
        return null;
    }

    /**
     * Treats null (not yet complete) as available. Example: before dismissal, null becomes true
     * and then false. After dismissal with no form available, false becomes true. So this returns
     * true only once gathering has completed and the SDK reports no form.
     */
    public final boolean isConsentFormUnavailable() {
        Boolean isConsentFormAvailable = isConsentFormAvailable();
        return !(isConsentFormAvailable != null ? isConsentFormAvailable.booleanValue() : true);
    }

    public final boolean isPrivacyOptionsRequired() {
        // Any status other than REQUIRED, including an unknown one, yields false.
        return this.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public final void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // The dismissal listener is handed straight to the SDK and does not touch
        // consentGatheringComplete.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
