/*
 * Drives a frame-by-frame alpha fade between 0 and 1 and reports milestones to a FadeCallback. A
 * start method sets the per-frame step and the state, then each update call adds the step to alpha
 * until the run ends. At the end, alpha is pinned to its end value and the callback is told. The
 * start methods and update are synchronized on this object.
 */
package animation;

import app.random.RandomSource;

public final class FadeAnimation {

    private final FadeCallback callback;
    private FadeState state;
    private float alpha;
    private float step;
    private int frameCount;
    private int frameIndex;
    private boolean fadeInEnabled;
    private boolean fadeOutEnabled;

    public FadeAnimation(FadeCallback fadeCallback) {
        this.callback = fadeCallback;
        this.state = FadeState.NONE;
        this.alpha = 1.0f;
        this.fadeInEnabled = true;
        this.fadeOutEnabled = true;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isFadeOutEnabled() {
        return this.fadeOutEnabled;
    }

    public boolean isFadeInEnabled() {
        return this.fadeInEnabled;
    }

    public void startFadeOut() {
        startFadeOutFor(RandomSource.Companion.getInstance().getDefaultFadeFrames());
    }

    public synchronized void startFadeOutFor(int frameCount) {
        this.frameCount = frameCount;
        frameIndex = 0;
        step = - 1.0f / frameCount;
        // Continues from the current alpha unless it is already at or below 0, so a fade-out that
        // interrupts a fade-in starts where the fade-in stopped.
        setAlpha(getAlpha() <= 0.0f ? 1.0f : getAlpha());
        this.state = FadeState.FADE_OUT;
    }

    public synchronized void startFadeIn(int frameCount) {
        this.frameCount = frameCount;
        frameIndex = 0;
        step = 1.0f / frameCount;
        setAlpha(getAlpha() >= 1.0f ? 0.0f : getAlpha());
        // Fading is reported true when a fade-in starts, but only a finished fade-out reports it
        // false.
        callback.onFadingChanged(true);
        this.state = FadeState.FADE_IN;
    }

    public synchronized void update() {

        if (state == FadeState.NONE) return;

        setAlpha(getAlpha() + step);

        // Checked before frameIndex is incremented, so a run ends on update frameCount + 2. With
        // frameCount 2 and step -0.5, alpha sums to -1 before it is pinned to 0.
        if (frameIndex > frameCount) {
            switch (state) {
                case FADE_IN: {
                    setAlpha(1.0f);
                    callback.onFadeInFinished();
                    break;
                }
                case FADE_OUT: {
                    setAlpha(0.0f);
                    callback.onFadingChanged(false);
                    callback.onFadeOutFinished();
                    break;
                }
            }
            state = FadeState.NONE;
        }
        frameIndex++;
    }
}
