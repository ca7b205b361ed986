/*
 * Immutable description of one ad zone: an id and an ad type, both required non-null, plus an
 * optional name that may be null.
 */
package ads;

import kotlin.jvm.internal.Intrinsics;

public class ZoneInfo {
  private final AdType adType;

  private final String name;

  private final String zoneId;

  public ZoneInfo(String id, AdType adType, String name) {
    Intrinsics.checkNotNullParameter(id, "id");
    Intrinsics.checkNotNullParameter(adType, "adType");

    this.zoneId = id;
    this.adType = adType;
    this.name = name;
  }

  public final AdType getAdType() {
    return this.adType;
  }

  public final String getZoneId() {
    return this.zoneId;
  }

  public final String getName() {
    return this.name;
  }

  /**
   * Returns a string representation of the object.
   */
  @Override
  public String toString(){
    // Prints the ad type's sign under the label skippable, then the zone id, then the name, which
    // shows as null when absent.
    return "skippable:" + this.adType.getSign() + " zone:" + this.zoneId + " name:" + this.name;
  }
}
