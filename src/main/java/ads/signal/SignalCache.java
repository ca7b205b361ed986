/*
 * Keeps SignalEntry values by string key in a ConcurrentHashMap, which throws NullPointerException
 * on a null key or value; getSignals hands out the live map itself.
 */
package ads.signal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignalCache {

    private final Map<String, SignalEntry> signals = new ConcurrentHashMap<>();

    public Map<String, SignalEntry> getSignals() {
        return signals;
    }

    public SignalEntry get(String str){
        return signals.get(str);
    }

    public void put(String str, SignalEntry query){
        signals.put(str, query);
    }

}
