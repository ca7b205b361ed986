/*
 * Opens outside activities for the store page, web links and sharing, each built as an implicit
 * Intent and started from the given Context. Every action catches any exception from building or
 * starting the intent, records it as a non-fatal report and shows a failure toast through
 * AlphaTestBase, so a missing handler app never reaches the caller as an exception. The outer
 * class only forwards its static calls to the single AppLinkActions held in Companion.
 */
package com.talderix.easysudoku.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.talderix.firebase.CrashReporter;

import res.StringRes;

public abstract class AppLinks {
    public final static class AppLinkActions {
        private AppLinkActions() {
        }

        /**
         * Default-argument bridge: bit 2 of mask means appId was omitted, and it is replaced with
         * this app's package name. For example, mask 2 opens this app's page, while mask 0 keeps
         * the given id. marker is not used.
         */
        public static boolean openApp$default(AppLinkActions actions, Context context, String appId, int mask, Object marker) {
            if ((mask & 2) != 0) {
                appId = context.getPackageName();
            }
            return actions.openApp(context, appId);
        }

        public final boolean openApp(Context context, String appId) {
            boolean z;
            try {
                // The store address is the prefix resource followed directly by the id, with
                // nothing inserted between them.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(context.getString(StringRes.storeUrlPrefix) + appId));
                intent.setFlags(268435456);
                context.startActivity(intent);
                // True only means startActivity returned without throwing, not that the store page
                // actually loaded.
                z = true;
            } catch (Exception e) {
                CrashReporter.INSTANCE.recordNonFatal(e);
                AlphaTestBase.Companion.showToast(context, StringRes.openStoreFailed);
                // A false result has already been reported and shown to the user, so callers need
                // not toast again.
                z = false;
            }
            return z;
        }

        public final boolean openPlayStore(Context context, String appId) {
            return openApp(context, appId);
        }

        /**
         * Unlike openApp, this returns nothing, so the caller learns of a failure only through the
         * toast.
         */
        public final void openUrl(Context context, String url) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setFlags(268435456);
                context.startActivity(intent);
            } catch (Exception e) {
                CrashReporter.INSTANCE.recordNonFatal(e);
                AlphaTestBase.Companion.showToast(context, StringRes.openUrlFailed);
            }
        }

        public final void shareApp(Context context) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                // The shared text is the prefix resource plus this app's package name, the same
                // text that shareScreen sends.
                intent.putExtra("android.intent.extra.TEXT", context.getString(StringRes.shareTextPrefix) + context.getPackageName());
                intent.setFlags(268435456);
                context.startActivity(intent);
            } catch (Exception e) {
                CrashReporter.INSTANCE.recordNonFatal(e);
                AlphaTestBase.Companion.showToast(context, StringRes.shareFailed);
            }
        }

        /**
         * Shares the same text with the screen as an image, kept in the media store; where the
         * store takes no image, the text goes alone.
         */
        public final void shareScreen(Context context, Bitmap screen) {
            try {
                // insertImage returns the new media store entry as a URI string, or null when the
                // store refuses it. A null screen skips the insert and goes straight to a
                // text-only share.
                String image = screen == null ? null : MediaStore.Images.Media.insertImage(context.getContentResolver(), screen, context.getPackageName(), null);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The MIME type follows whether an image was stored, so a text-only share never
                // claims to carry an image.
                intent.setType(image == null ? "text/plain" : "image/*");
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(StringRes.shareTextPrefix) + context.getPackageName());
                if (image != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
                }
                // The read-grant flag lets the receiving app open the stored image's URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (Exception e) {
                CrashReporter.INSTANCE.recordNonFatal(e);
                AlphaTestBase.Companion.showToast(context, StringRes.shareFailed);
            }
        }


    }

    public static final AppLinkActions Companion = new AppLinkActions();

    // Static entry points for Kotlin callers; without an app id it is this app's store page.
    public static boolean openPlayStore(Context context) {
        // Same result as calling openApp$default with bit 2 set in the mask.
        return Companion.openApp(context, context.getPackageName());
    }

    public static boolean openAppLink(Context context) {
        return openPlayStore(context);
    }

    public static void openUrl(Context context, String url) {
        Companion.openUrl(context, url);
    }

    public static void openLink(Context context, String url) {
        Companion.openUrl(context, url);
    }
}
