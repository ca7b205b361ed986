/*
 * Starts one signal query for each interstitial and each rewarded placement string and records
 * each placement's SignalEntry in a static cache. It then hands a CollectTask to the shared a_2
 * listener's c method. When that task runs, it reports every cached entry to the SignalCallback.
 */
package ads.signal;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

import java.util.HashMap;
import java.util.Map;

import adapter.SignalCallback;
import adapter.SignalProvider;

import org.json.JSONObject;

public class SignalCollector implements SignalProvider {

    /**
     * Static, so it is shared by all instances and rebuilt from scratch by every CollectTask run.
     */
    private static Map<String, String> signals;
    private static SignalCache cache;

    public SignalCollector(SignalCache cache) {
        // cache is static, so each new SignalCollector replaces the cache that every instance and
        // every CollectTask reads.
        SignalCollector.cache = cache;
    }

    private void requestSignal(Context context, String str, AdFormat adFormat, a_2 collectorSignalListener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        SignalEntry signalEntry = new SignalEntry(str);
        SignalQueryCallback signalCallback = new SignalQueryCallback(signalEntry, collectorSignalListener);
        // Stored before generate is called, so the entry is already in the cache whenever the
        // query callback runs; a repeated str replaces the earlier entry under that key.
        cache.put(str, signalEntry);
        QueryInfo.generate(context, adFormat, adRequest, signalCallback);
    }

    @Override
    public void collectSignals(Context context, String[] str, String[] str2, SignalCallback signalListener) {
        a_2 collectorSignalListener = new a_2();
        for (String str3 : str) {
            collectorSignalListener.a();
            requestSignal(context, str3, AdFormat.INTERSTITIAL, collectorSignalListener);
        }
        for (String str4 : str2) {
            collectorSignalListener.a();
            requestSignal(context, str4, AdFormat.REWARDED, collectorSignalListener);
        }
        collectorSignalListener.c(new CollectTask(signalListener));
    }

    private class CollectTask implements Runnable {

        private SignalCallback listener;

        public CollectTask(SignalCallback signalListener) {
            this.listener = signalListener;
        }

        // Reports the collected signals as JSON, or the last error if none were collected.
        @Override
        public void run() {
            signals = new HashMap();
            String str = null;
            // Reads every entry in the cache, including ones put by earlier collectSignals calls,
            // since nothing here removes them; each entry adds one key, whether or not it carries
            // an error message.
            for (Map.Entry<String, SignalEntry> entry : cache.getSignals().entrySet()) {
                SignalEntry signalEntry = entry.getValue();
                signals.put(signalEntry.getPlacementId(), signalEntry.getSignal());
                if (signalEntry.getErrorMessage() != null) {
                    // Ends up holding the error of whichever entry comes last in
                    // ConcurrentHashMap's unspecified iteration order.
                    str = signalEntry.getErrorMessage();
                }
            }
            if (signals.size() > 0) {
                JSONObject jSONObject = new JSONObject(signals);
                listener.onSignalsCollected(jSONObject.toString());
            } else if (str == null) {
                listener.onSignalsCollected("");
            } else {
                listener.onSignalsCollectionFailed(str);
            }
        }

    }

}
