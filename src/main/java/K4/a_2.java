package K4;

/** Back easing: a = ease in, b = ease in and out, c = ease out; t time, b start, c change, d duration. */
public final class a_2 {
    private a_2() {
    }

    private static final float S = 1.70158f;

    public static float a(float t, float b, float c, float d) {
        t /= d;
        return c * t * t * ((S + 1) * t - S) + b;
    }

    public static float b(float t, float b, float c, float d) {
        float s = S * 1.525f;
        t /= d / 2;
        if (t < 1) {
            return c / 2 * (t * t * ((s + 1) * t - s)) + b;
        }
        t -= 2;
        return c / 2 * (t * t * ((s + 1) * t + s) + 2) + b;
    }

    public static float c(float t, float b, float c, float d) {
        t = t / d - 1;
        return c * (t * t * ((S + 1) * t + S) + 1) + b;
    }
}
