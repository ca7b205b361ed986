package ads;

import kotlin.jvm.internal.Intrinsics;

public final class AdUnitSet {

    private final ZoneInfo[] adUnits;

    /**
     * Keeps the array as given, without copying; getRatio returns that same array.
     */
    public AdUnitSet(ZoneInfo[] defaultAdUnits) {
        Intrinsics.checkNotNullParameter(defaultAdUnits, "defaultAdUnits");
        this.adUnits = defaultAdUnits;
    }

    public final ZoneInfo[] getRatio() {
        return adUnits;
    }
}
