// Stand-in for the AdColony mediation adapter's AdColonyBundleBuilder: the popup flags as network extras.
package com.jirbo.adcolony;

import android.os.Bundle;

public final class AdColonyBundleBuilder {
    private static boolean showPrePopup;
    private static boolean showPostPopup;

    private AdColonyBundleBuilder() {
    }

    public static synchronized void setShowPrePopup(boolean show) {
        showPrePopup = show;
    }

    public static synchronized void setShowPostPopup(boolean show) {
        showPostPopup = show;
    }

    public static synchronized Bundle build() {
        Bundle extras = new Bundle();
        extras.putBoolean("show_pre_popup", showPrePopup);
        extras.putBoolean("show_post_popup", showPostPopup);
        return extras;
    }
}
