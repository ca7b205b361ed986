/*
 * Holds the parts of an embedded promotion panel for another app: a banner carrying the target
 * package, a feature bitmap, explanatory text, and a store button with its label. It also stores
 * margins and a button height for outside layout code. openStore launches the promoted app if a
 * launcher activity is found, otherwise it opens the app's store page with a referrer string, and
 * then logs the destination in an analytics event. uploadTextures and refreshTextures pass GL
 * texture work on to the parts.
 */
package app.clear;

import android.content.Context;
import android.content.Intent;

import app.button.ActionButton;
import app.gl.BitmapSprite;
import app.lanrivia.Banner;
import text.ButtonLabel;
import app.text.TextBlock;

import com.talderix.easysudoku.core.AnalyticsEvent;
import com.talderix.easysudoku.core.AppLinks;
import com.talderix.firebase.CrashReporter;

import com.talderix.util.UtilKt;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class LanriViaPanel {
    public static final Companion companion = new Companion();

    private final Banner showcaseContents;
    private final BitmapSprite featureBitmap;
    private final TextBlock explanatoryString;
    private final ActionButton goStoreButton;
    private final ButtonLabel goStoreString;
    /**
     * Layout values that nothing in this class reads; they are only stored and returned through
     * the setters and getters.
     */
    private float topMargin;
    private float bottomMargin;
    private float leftMargin;
    private float rightMargin;
    private float buttonHeight;

    public LanriViaPanel(Banner showcaseContents, BitmapSprite featureBitmap, TextBlock explanatoryString, ActionButton goStoreButton, ButtonLabel goStoreString) {
        this.showcaseContents = showcaseContents;
        this.featureBitmap = featureBitmap;
        this.explanatoryString = explanatoryString;
        this.goStoreButton = goStoreButton;
        this.goStoreString = goStoreString;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public final float getBottomMargin() {
        return this.bottomMargin;
    }

    public final float getRightMargin() {
        return this.rightMargin;
    }

    public final TextBlock getExplanatoryString() {
        return this.explanatoryString;
    }

    public final float getTopMargin() {
        return this.topMargin;
    }

    public final BitmapSprite getFeatureBitmap() {
        return this.featureBitmap;
    }

    public final ActionButton getGoStoreButton() {
        return this.goStoreButton;
    }

    public final ButtonLabel getGoStoreString() {
        return this.goStoreString;
    }

    public final float getButtonHeight() {
        return this.buttonHeight;
    }

    public final float getLeftMargin() {
        return this.leftMargin;
    }

    public final void openStore(Context context, ReferrerSource referrer) {
        String str;
        try {
            String packageName = context.getPackageName();
            // Takes the last dot-separated part of this app's own package, so "com.example.sudoku"
            // gives "sudoku". On any exception, the whole package name is used instead.
            str = (String) kotlin.collections.CollectionsKt.last(kotlin.text.StringsKt.split(packageName, new String[]{"."}, false, 0));
        } catch (Exception e3) {
            CrashReporter.Companion.recordException(e3);
            str = context.getPackageName();
        }
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String medium = str.toLowerCase(Locale.ROOT);
        // %3D and %26 are the URL-encoded '=' and '&', so the whole utm string stays inside the
        // single referrer parameter.
        String str2 = "&referrer=utm_source%3D" + UtilKt.toSnakeCase(referrer.name()) + "%26utm_medium%3D" + medium + "%26utm_campaign%3DEmbeddedLanriVia";
        // The result looks like "<showcase
        // package>&referrer=utm_source%3D<source>%26utm_medium%3D<medium>%26utm_campaign%3DEmbeddedLanriVia".
        String str3 = this.showcaseContents.getAppId() + str2;
        // LinkedHashMap keeps the analytics keys in insertion order.
        Map hashMap = new LinkedHashMap();
        hashMap.put("SelectedApp", this.showcaseContents.getAppId());
        hashMap.put("Referrer", referrer.name());
        String classPath = launchActivity(context, this.showcaseContents.getAppId());
        // No launcher activity was found, so the store page opens and "PlayStore" is logged as the
        // destination.
        if (classPath == null) {
            AppLinks.Companion.openPlayStore(context, str3);
            str3 = "PlayStore";
        } else {
            // Launch the installed app directly; fall back to its store page
            try {
                Intent intent = new Intent();
                intent.setClassName(this.showcaseContents.getAppId(), classPath);
                intent.setFlags(268435456);
                context.startActivity(intent);
            } catch (Exception e5) {
                CrashReporter.Companion.recordException(e5);
                AppLinks.Companion.openPlayStore(context, str3);
            }
            // The installed-app branch is always logged as "BootToPlay".
            str3 = "BootToPlay";
        }
        hashMap.put("GoTo", str3);
        AnalyticsEvent.HOUSE_AD_Result.send(hashMap);
    }

    public final void setBottomMargin(float f3) {
        this.bottomMargin = f3;
    }

    public final void setRightMargin(float f3) {
        this.rightMargin = f3;
    }

    public final void setTopMargin(float f3) {
        this.topMargin = f3;
    }

    public final void setButtonHeight(float f3) {
        this.buttonHeight = f3;
    }

    public final void uploadTextures(GL10 gl) {
        // Only the feature bitmap has a texture to upload; the text parts are handled by
        // refreshTextures.
        this.featureBitmap.uploadTexture(gl);
    }

    public final void refreshTextures() {
        this.featureBitmap.refreshTexture();
        this.explanatoryString.refresh();
        this.goStoreString.refresh();
    }

    public final void setLeftMargin(float f3) {
        this.leftMargin = f3;
    }

    /** The launcher activity of an installed app; null when it is not installed. */
    private static String launchActivity(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity; an intent without a component is also treated as not launchable.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return launch == null || launch.getComponent() == null ? null : launch.getComponent().getClassName();
    }
}
