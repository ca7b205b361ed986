package ads;

public enum DeliveryMode {
  SINGLE,
  WATER_FALL;

  private static final J3.a_2 entries = J3.b_2.a(values());

  public static final Companion companion = new Companion((Q3.j_2) null);

  DeliveryMode() {
  }

  public final static class Companion {
    private Companion() {
    }

    public final DeliveryMode fromCount(int paramInt){
      // Two or more gives WATER_FALL; one, zero or a negative count gives SINGLE.
      return paramInt > 1 ? DeliveryMode.WATER_FALL : DeliveryMode.SINGLE;
    }

    public Companion(Q3.j_2 marker) {
      this();
    }
  }
}
