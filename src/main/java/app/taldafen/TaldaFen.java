package app.taldafen;

import android.content.Context;

import app.http.HttpGetRequest;
import logging.LogLevel;
import app.propertydata.PropertyData;
import remoteconfig.RemoteConfig;
import app.sudoku.util.BillingMessages;

import com.talderix.FirebaseToken;
import com.talderix.MyFatalException;
import com.talderix.easysudoku.core.EasySudokuApplication;
import com.talderix.firebase.CrashReporter;
import com.talderix.firebase.FirebaseIdService;
import com.talderix.firebase.SlowCallLogger;

import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Two phases: check() queues a request when this device's token is listed in remote config, and
 * getCompensation() later reads the response.
 */
public abstract class TaldaFen {
    private static HttpGetRequest pendingRequest;

    public static final class Compensation {
        private final int jewelQuantity;
        private final String message;

        public Compensation(int jewelQuantity, String message) {
            this.jewelQuantity = jewelQuantity;
            this.message = message;
        }

        public final int getJewelQuantity() {
            return this.jewelQuantity;
        }

        public final String getMessage() {
            return this.message;
        }
    }

    public static final Companion Companion = new Companion(null);

    /** The pending compensation, for Kotlin callers (see Companion.getCompensation). */
    public static Compensation getCompensation() {
        return Companion.getCompensation();
    }

    /** Static form of Companion.reportError, for Kotlin callers. */
    public static void logError(String message, Throwable throwable) {
        Companion.reportError(message, throwable);
    }
    private static final String LOG_TAG = "TaldaFen";

    public static final HttpGetRequest getPendingRequest() {
        return pendingRequest;
    }

    public static final void setPendingRequest(HttpGetRequest httpGetRequest) {
        pendingRequest = httpGetRequest;
    }

    public static final class Companion {
        private Companion() {
        }

        private final void log(String message) {
            CrashReporter.Instance.log(LogLevel.INFO, TaldaFen.LOG_TAG, message);
        }

        public final void check(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            log("check() called.");
            try {
                // Cleared first so a missing token, a token not in the list or an exception leaves
                // no stale request behind.
                setPendingRequest(null);
                FirebaseIdService.Companion companion = FirebaseIdService.companion;
                String myToken = companion.getToken(context);
                if (myToken == null) {
                    log("myToken is null.");
                    return;
                }
                RemoteConfig.RemoteConfigCompanion remoteConfigCompanion = RemoteConfig.companion;
                String string = remoteConfigCompanion.getInstance(context).getString(remoteConfigCompanion.getRemoteKey());
                Regex splitter = new Regex(",");
                boolean needToCompensate = false;
                // The config value is a comma-separated token list. An exact match is required, so
                // a token with surrounding spaces never matches.
                List<String> split = splitter.split(string, 0);
                for (String token : split) {
                    if (Intrinsics.areEqual(token, myToken)) {
                        needToCompensate = true;
                        break;
                    }
                }
                log("RemoteConfig token: " + split);
                log("needToCompensate: " + needToCompensate + " myToken is [" + myToken + "]");
                if (needToCompensate) {
                    EasySudokuApplication application = EasySudokuApplication.companion.getInstance();
                    // The request URL is the base URL with the token appended. The response is
                    // read only later, in getCompensation().
                    setPendingRequest(new HttpGetRequest(application.getDiContainer().getBaseUrl() + myToken, "qlTvOU4oeSA6MHhT4oeSAgBuRs6GCnzJiZt7h5wQT4YeQa9I2gLiWbwR2ajLDeRm", "az7EhESIraYdJJys0YUR2ajLDeRmHh9PciZt74z22dFDF9Zf6EQ9HuVk0S3SJA6W"));
                    log("check() Load web list start.");
                }
                return;
            } catch (Exception e) {
                CrashReporter.Instance.report(e);
            }
        }

        /**
         * Logs the property state before and after adding the bonus, and reports the final
         * description so the grant can be traced.
         */
        public final void confirmCompensation(int jewelQuantity, int bonusType) {
            PropertyData propertyData = EasySudokuApplication.companion.getInstance().getPropertyData();
            log("## CrashSafe confirmedOK Pre : " + propertyData.describe());
            propertyData.addBonus(jewelQuantity, bonusType);
            String describe = propertyData.describe();
            log("## CrashSafe confirmedOK Post: " + describe);
            CrashReporter.Instance.report(new FirebaseToken("Compensate Done.", describe));
        }

        /**
         * Returns null when nothing is pending, the response is null or "false", or the amount is
         * unparsable or not positive.
         */
        public final Compensation getCompensation() {
            HttpGetRequest request = getPendingRequest();
            if (request != null) {
                String webText = null;
                Throwable th = null;
                try {
                    try {
                        long nanoTime = System.nanoTime();
                        // This call may block; the elapsed time is logged and passed to the
                        // slow-call logger.
                        webText = request.getResponse();
                        long waitMillis = (System.nanoTime() - nanoTime) / 1000000L;
                        String waitMessage = "httpGet.getResponse wait:" + waitMillis + "ms";
                        TaldaFen.Companion.log(waitMessage);
                        SlowCallLogger.INSTANCE.logIfSlow(TaldaFen.class, waitMillis, waitMessage);
                        // Cleared only once a response arrives. On cancellation or any other
                        // exception the request stays pending.
                        setPendingRequest(null);
                    } catch (CancellationException e) {
                        th = e;
                        TaldaFen.Companion.log("getCompensationContents() " + BillingMessages.INSTANCE.toStackTraceString(th));
                    }
                    TaldaFen.Companion companion = TaldaFen.Companion;
                    companion.log("webText:" + webText);
                    if (webText == null) {
                        companion.log("webText is null. Maybe the network is dead.");
                    } else if (Intrinsics.areEqual(webText, "false")) {
                        companion.log("webText is \"false\". Token may have been deleted.");
                    } else {
                        // The format is "<amount>;<message>". For example "30;Sorry\\nThanks"
                        // gives 30 and "Sorry", a newline, "Thanks" and a trailing newline. A
                        // non-numeric amount throws NumberFormatException, which is caught below.
                        List<String> split = new Regex(";").split(webText, 0);
                        String[] parts = split.toArray(new String[0]);
                        int parseInt = Integer.parseInt(parts[0]);
                        String message = parts.length >= 2 ? StringsKt.replace(parts[1], "\\n", "\n", false) + "\n" : null;
                        // Zero or a negative amount is reported as a fatal exception and yields no
                        // compensation.
                        if (parseInt > 0) {
                            companion.log("needToCompensate:true jewelQuantity:" + parseInt + " message:" + message);
                            return new Compensation(parseInt, message);
                        }
                        MyFatalException myFatalException = new MyFatalException("jewelQuantity is not positive. :" + parseInt);
                        CrashReporter.Instance.report(myFatalException);
                        th = myFatalException;
                    }
                } catch (NumberFormatException e) {
                    CrashReporter.Instance.report(e);
                    th = e;
                } catch (Exception e) {
                    CrashReporter.Instance.report(e);
                    th = e;
                }
                // No exception here means the response was null or "false".
                if (th == null) {
                    TaldaFen.Companion.log("passed the check().(means RemoteConfig matches). But, My token does NOT match the web list.");
                } else {
                    TaldaFen.Companion.log(BillingMessages.INSTANCE.toStackTraceString(th));
                }
            }
            return null;
        }

        public final void reportError(String message, Throwable throwable) {
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(throwable, "throwable");
            log("%%% " + message + " %%%");
            log(BillingMessages.INSTANCE.toStackTraceString(throwable));
            // Reported with a token marker instead of a plain report, after the message and stack
            // trace are logged.
            CrashReporter.Instance.reportWithToken(new FirebaseToken("", "Paste this Token to list.", 240902), throwable);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
