package ads;

/**
 * AdCountListenerのインスタンスを保持
 */
public final class AdCountListenerHolder {
  public static final AdCountListenerHolder INSTANCE = new AdCountListenerHolder();

  /**
   * One listener shared through a static field. Setting again replaces it, and the getter returns
   * null until the first set.
   */
  private static AdCountListener listener = null;

  private AdCountListenerHolder() {
  }

  public final AdCountListener getListener(){
    return listener;
  }

  public final void setListener(AdCountListener adCountListener){
    Q3.r_2.e(adCountListener, "adCountListener");
    listener = adCountListener;
  }
}
