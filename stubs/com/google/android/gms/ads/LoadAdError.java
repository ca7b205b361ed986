// Stand-in for Google Mobile Ads' LoadAdError (the stand-in reports no load errors).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
