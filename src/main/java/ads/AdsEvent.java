/*
 * Names the analytics events the ad code reports, each carrying its event string, and forwards
 * them to LibsAnalytics. sendLibsAnalytics posts the plain name and logs the outcome. send also
 * takes a network name, and only ADVERTS_ overrides it to append that name to its own. The
 * companion's toCountRange turns a count into a range label.
 */
package ads;

import com.talderix.MonetizeException;

import app.analytics.LibsAnalytics;
import logging.Logger;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public enum AdsEvent {

    ADS_Impression("ADS_Impression"),
    ADS_ImpressionEnd("ADS_ImpressionEnd"),
    ADS_InterstitialAwait("ADS_InterstitialAwait"),
    ADS_InterstitialTimeUp("ADS_InterstitialTimeUp"),
    ADS_RewardedInterstitial("ADS_RewardedInterstitial"),
    ADS_Setting("ADS_Setting"),
    ADS_Setting_MaioPlayable("ADS_Setting_MaioPlayable"),
    /**
     * Sends under 'ADVERTS_' followed by the network, so network 'x' gives the event 'ADVERTS_x'.
     * Unlike sendLibsAnalytics, it ignores the boolean result and writes no log line.
     */
    ADVERTS_("ADVERTS_") {

        @Override
        public void send(String network, Map<String, ? extends Object> params) {
            Intrinsics.checkNotNullParameter(network, "network");
            Intrinsics.checkNotNullParameter(params, "params");
            LibsAnalytics.INSTANCE.send(getEventName() + network, params);
        }
    };

    private static final EnumEntries<AdsEvent> entries = EnumEntriesKt.enumEntries(AdsEvent.values());

    public static final AdsEventCompanion companion = new AdsEventCompanion();

    private final String eventName;

    AdsEvent(String eventName) {
        this.eventName = eventName;
    }

    public static final class AdsEventCompanion {

        private AdsEventCompanion() {
        }

        /**
         * Upper bounds are inclusive: 1000 gives '0 ~ 1,000', 1001 gives '1,000 ~ 2,000', and
         * 30001 gives '30,000 ~'. Exactly 0 has its own label, and a negative count fails every '0
         * <=' test, so it also gets '30,000 ~'.
         */
        public final String toCountRange(long count) {
            if (count == 0) {
                return "0";
            }
            if (0 <= count && count < 1001) {
                return "0 ~ 1,000";
            }
            if (0 <= count && count < 2001) {
                return "1,000 ~ 2,000";
            }
            if (0 <= count && count < 3001) {
                return "2,000 ~ 3,000";
            }
            if (0 <= count && count < 4001) {
                return "3,000 ~ 4,000";
            }
            if (0 <= count && count < 5001) {
                return "4,000 ~ 5,000";
            }
            if (0 <= count && count < 6001) {
                return "5,000 ~ 6,000";
            }
            if (0 <= count && count < 7001) {
                return "6,000 ~ 7,000";
            }
            if (0 <= count && count < 8001) {
                return "7,000 ~ 8,000";
            }
            if (0 <= count && count < 9001) {
                return "8,000 ~ 9,000";
            }
            if (0 <= count && count < 10001) {
                return "9,000 ~ 10,000";
            }
            if (0 <= count && count < 15001) {
                return "10,000 ~ 15,000";
            }
            if (0 <= count && count < 20001) {
                return "15,000 ~ 20,000";
            }
            if (0 <= count && count < 30001) {
                return "20,000 ~ 30,000";
            }
            return "30,000 ~";
        }
    }

    public final String getEventName() {
        return this.eventName;
    }

    /**
     * Every constant except ADVERTS_ runs this version. The network is left out of the event name,
     * the event is still sent, and an error is logged on every call.
     */
    public void send(String network, Map<String, ? extends Object> params) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(params, "params");
        sendLibsAnalytics(params);
        Logger.INSTANCE.error(new MonetizeException("This should NOT be called. " + this.eventName + " " + network + " " + params));
    }

    public final void sendLibsAnalytics(Map<String, ? extends Object> params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // A false result from LibsAnalytics.send is logged as an error; the debug line is written
        // either way.
        boolean success = LibsAnalytics.INSTANCE.send(this.eventName, params);
        Logger.INSTANCE.debug(this.eventName + " " + params);
        if (!success) {
            Logger.INSTANCE.error(new MonetizeException("LibsAnalytics can NOT invoke. " + this.eventName + " " + params));
        }
    }
}
