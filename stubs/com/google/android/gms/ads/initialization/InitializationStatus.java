// Stand-in for Google Mobile Ads' InitializationStatus (no adapter states are reported).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
