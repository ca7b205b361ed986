/*
 * Receives fade completions and fading-state changes from FadeAnimation.
 */
package animation;

public interface FadeCallback {
    public void onFadeInFinished();
    public void onFadeOutFinished();
    public void onFadingChanged(boolean fading);
}
