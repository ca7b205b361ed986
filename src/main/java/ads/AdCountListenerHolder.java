/*
 * Process-wide holder for one AdCountListener, kept in a static field that stays null until
 * setListener runs. setListener rejects null with an exception.
 */
package ads;

import kotlin.jvm.internal.Intrinsics;

/**
 * AdCountListenerのインスタンスを保持
 */
public final class AdCountListenerHolder {
  public static final AdCountListenerHolder INSTANCE = new AdCountListenerHolder();

  private static AdCountListener listener = null;

  private AdCountListenerHolder() {
  }

  public final AdCountListener getListener(){
    return listener;
  }

  public final void setListener(AdCountListener adCountListener){
    Intrinsics.checkNotNullParameter(adCountListener, "adCountListener");
    listener = adCountListener;
  }
}
