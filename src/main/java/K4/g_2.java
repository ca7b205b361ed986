package K4;

/** Quadratic easing: a = ease in, b = ease in and out, c = ease out; t time, b start, c change, d duration. */
public final class g_2 {
    private g_2() {
    }

    public static float a(float t, float b, float c, float d) {
        t /= d;
        return c * t * t + b;
    }

    public static float b(float t, float b, float c, float d) {
        t /= d / 2;
        if (t < 1) {
            return c / 2 * t * t + b;
        }
        t -= 1;
        return -c / 2 * (t * (t - 2) - 1) + b;
    }

    public static float c(float t, float b, float c, float d) {
        t /= d;
        return -c * t * (t - 2) + b;
    }
}
