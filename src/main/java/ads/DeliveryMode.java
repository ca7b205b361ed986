/*
 * Two delivery modes, with a companion that picks one of them from a count.
 */
package ads;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DeliveryMode {
  SINGLE,
  WATER_FALL;

  /**
   * Caches the constants from values() as Kotlin EnumEntries.
   */
  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  public static final Companion companion = new Companion((DefaultConstructorMarker) null);

  DeliveryMode() {
  }

  public final static class Companion {
    private Companion() {
    }

    /**
     * Any count above 1 gives WATER_FALL; 1, 0 and negative counts give SINGLE.
     */
    public final DeliveryMode fromCount(int paramInt){
      return paramInt > 1 ? DeliveryMode.WATER_FALL : DeliveryMode.SINGLE;
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
