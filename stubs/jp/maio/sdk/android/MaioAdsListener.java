// Stand-in for maio's MaioAdsListener: the listener type the callers implement in full.
package jp.maio.sdk.android;

public interface MaioAdsListener extends MaioAdsListenerInterface {
}
