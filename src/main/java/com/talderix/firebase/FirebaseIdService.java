/*
 * Keeps the Firebase Cloud Messaging registration token in shared preferences and mirrors it as
 * the Crashlytics user ID. onNewToken and the completion of the fetch started by getToken both go
 * through storeToken, which writes under the "Token" key of FirebaseIdPrefs and then sets the user
 * ID. getToken reads that same key, so it returns null until a token has been stored, and each
 * call that finds none starts another fetch.
 */
package com.talderix.firebase;

import android.content.Context;

import com.talderix.FirebaseLog;
import com.talderix.FirebaseToken;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.ktx.FirebaseCrashlyticsKt;
import com.google.firebase.ktx.Firebase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Objects;

import logging.LogLevel;
import crashinfo.InfoProvider;

public final class FirebaseIdService extends FirebaseMessagingService {
    public static final Companion companion;
    private static boolean logTokens;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Companion helper = companion;
        InfoProvider session = CrashReporter.Instance.currentSession();
        // The context comes from the current crash-reporting session; when there is none, the
        // token is not persisted but is still set as the Crashlytics user ID.
        Companion.saveToken(helper, session != null ? session.getContext() : null, token);
        Companion.info(helper, "FirebaseIdService onNewToken token|" + token);
        if (logTokens) {
            CrashReporter.Instance.reportToken(new FirebaseToken("onNewToken"));
        }

    }

    static {
        companion = new Companion();
    }

    public static final class Companion {

        private Companion() {
        }

        private void log2(String message) {
            CrashReporter.Instance.log(LogLevel.INFO, "FirebaseIdService", message);
        }

        private void warn(String message) {
            CrashReporter.Instance.log(LogLevel.WARN, "FirebaseIdService", message);
        }

        // Static entry point to the private info logger.
        public static final void info(Companion instance, String message) {
            instance.log2(message);
        }

        // Static entry point to the private token store.
        public static final void saveToken(Companion instance, Context context, String token) {
            instance.storeToken(context, token);
        }

        // Returns the cached token; when none is cached, starts an asynchronous fetch and returns null.
        public final String getToken(Context context) {
            // Reads the same "Token" key that storeToken writes; the two must stay in step.
            String token = FirebaseIdPrefs.companion.obtain(context).getString("Token", null);
            if (token == null) {
                try {
                    this.log2("getTokenCache() token is null. -> call FirebaseMessaging.getInstance().getToken()");
                    // The listener runs after this method has already returned null, so the
                    // fetched token reaches callers only on later calls, through the cache.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenFetched(context, task));
                } catch (Exception e) {
                    // A failure to start the fetch is reported, and null is still returned.
                    CrashReporter.Instance.report(new FirebaseLog(String.valueOf(e), e));
                }
            }

            return token;
        }

        private void storeToken(Context context, String token) {
            if (context != null) {
                FirebaseIdPrefs.companion.obtain(context).putString("Token", token);
            }

            // Runs even when context is null, so Crashlytics receives every token that reaches
            // this method.
            FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE).setUserId(token);
        }

        private static final void onTokenFetched(Context context, Task task) {
            String msg;
            // On failure nothing is stored; the error is logged, and reported only when the task
            // carries an exception.
            if (!task.isSuccessful()) {
                msg = "Fetching FCM registration token failed " + task.getException();
                FirebaseIdService.companion.warn(msg);
                Exception exception = task.getException();
                if (exception != null) {
                    CrashReporter.Instance.report(new FirebaseLog(msg, exception));
                }

            } else {
                String token = (String) task.getResult();
                // A successful task with a null result throws here instead of storing null under
                // the token key.
                Objects.requireNonNull(token);
                FirebaseIdService.companion.storeToken(context, token);
            }
        }
    }
}
