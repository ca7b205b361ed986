// Stand-in for Google Mobile Ads' AdMobAdapter: the key for AdMob's own network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
