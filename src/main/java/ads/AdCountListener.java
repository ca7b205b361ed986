/*
 * Single-method callback interface that receives an ad type and a string.
 */
package ads;

public abstract interface AdCountListener
{
  public abstract void onCountEvent(AdType paramAdType, String paramString);
}
