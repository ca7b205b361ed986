/*
 * Routes messages through one shared AlphaTestLogger, whose UiMessenger base does the actual
 * display. Tester-only messages go through logAlpha, which does nothing unless
 * DebugFlags.testerMode is set; when it is set, logAlpha shows, logs and records the same text.
 * Resource-based toasts are shown to every user. The outer class's static methods all forward to
 * Companion, so every caller shares one logger instance.
 */
package com.talderix.easysudoku.core;

import android.content.Context;

import app.debug.DebugLog;

import logging.LogLevel;

import res.DebugFlags;

import ui.UiMessenger;

public abstract class AlphaTestBase extends UiMessenger {

    public static final class AlphaTestLogger extends UiMessenger {

        private AlphaTestLogger() {
        }

        public final void flushLog() {
            super.flush();
        }

        // Only shown to testers
        public final void logAlpha(Context context, String message) {
            // With tester mode off the call is a no-op: nothing is displayed or logged.
            if (DebugFlags.testerMode) {
                // Only the on-screen copy carries the "[AlphaTest] " prefix; the VERBOSE log and
                // DebugLog get the bare message.
                String alphaMessage = "[AlphaTest] " + message;
                super.showMessage(context, alphaMessage);
                LogLevel level = LogLevel.VERBOSE;
                level.log("[ToastLog]", message);
                DebugLog.companion.log(context, message);
            }
        }

        // A string resource shown to every user.
        public final void showToast(Context context, int resId) {
            super.showMessage(context, context.getString(resId));
        }

        public final void showMessage(Context context, int resId) {
            showToast(context, resId);
        }
    }

    public static final AlphaTestLogger Companion = new AlphaTestLogger();

    // Static entry points for Kotlin callers.
    public static void logAlpha(Context context, String message) {
        Companion.logAlpha(context, message);
    }

    /**
     * The resource is resolved before the tester-mode check, so getString runs even when nothing
     * will be shown.
     */
    public static void logAlphaResource(Context context, int resId) {
        Companion.logAlpha(context, context.getString(resId));
    }

    public static void showMessage(Context context, int resId) {
        Companion.showToast(context, resId);
    }

    /**
     * Takes the same path as showMessage with no tester gating, so the error text reaches every
     * user.
     */
    public static void notifyError(Context context, int resId) {
        Companion.showToast(context, resId);
    }
}
