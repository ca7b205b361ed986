// Stand-in for the AdColony mediation adapter's AdColonyAdapter: the key for AdColony's network extras.
package com.jirbo.adcolony;

public final class AdColonyAdapter {
    private AdColonyAdapter() {
    }
}
