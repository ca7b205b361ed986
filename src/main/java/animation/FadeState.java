/*
 * Phase of a FadeAnimation; NONE makes its update do nothing.
 */
package animation;

public enum FadeState {
    NONE,
    FADE_IN,
    FADE_OUT;
}
