package K4;

/** Bounce easing: a = ease in, b = ease in and out, c = ease out; t time, b start, c change, d duration. */
public final class b_2 {
    private b_2() {
    }

    public static float a(float t, float b, float c, float d) {
        return c - c(d - t, 0f, c, d) + b;
    }

    public static float b(float t, float b, float c, float d) {
        if (t < d / 2) {
            return a(t * 2, 0f, c, d) * 0.5f + b;
        }
        return c(t * 2 - d, 0f, c, d) * 0.5f + c * 0.5f + b;
    }

    public static float c(float t, float b, float c, float d) {
        t /= d;
        if (t < 1 / 2.75f) {
            return c * (7.5625f * t * t) + b;
        } else if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            return c * (7.5625f * t * t + 0.75f) + b;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return c * (7.5625f * t * t + 0.9375f) + b;
        }
        t -= 2.625f / 2.75f;
        return c * (7.5625f * t * t + 0.984375f) + b;
    }
}
