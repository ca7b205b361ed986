package app.random;

import java.util.Random;

/**
 * Frame timing: durations are written as frame counts at the reference rate of 60 frames a
 * second and scaled by the rate the game runs at. Also holds the random generator effects draw
 * from.
 */
public final class RandomSource {
    public static final Random random = new Random();
    public static final Companion Companion = new Companion();
    private static final RandomSource instance = new RandomSource(1.0f);

    /** Frames drawn per reference frame; 1 at 60 frames a second. */
    private final float scale;

    public RandomSource(float scale) {
        this.scale = scale;
    }

    /** Kotlin callers reach the shared instance as RandomSource.getInstance(). */
    public static RandomSource getInstance() {
        return instance;
    }

    /** The given reference frame count at the running rate, never below 1. */
    public int nextInt(int frames) {
        return Math.max(1, Math.round(frames * scale));
    }

    /** The rate scale: multiply per-frame steps' divisors by it. */
    public float nextFloat() {
        return scale;
    }

    public int getDefaultFrames() {
        return nextInt(20);
    }

    public int getDefaultFadeFrames() {
        return nextInt(15);
    }

    public int getTransitionFrames() {
        return nextInt(20);
    }

    public int getDelayFrames() {
        return nextInt(30);
    }

    public static final class Companion {
        private Companion() {
        }

        public RandomSource getInstance() {
            return instance;
        }
    }
}
