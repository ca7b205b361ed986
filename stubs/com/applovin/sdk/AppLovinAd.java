// Stand-in for AppLovin's AppLovinAd: a loaded ad of one zone.
package com.applovin.sdk;

public final class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
