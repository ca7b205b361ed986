package K4;

/** Quartic easing: a = ease in, b = ease in and out, c = ease out; t time, b start, c change, d duration. */
public final class h_2 {
    private h_2() {
    }

    public static float a(float t, float b, float c, float d) {
        t /= d;
        return c * t * t * t * t + b;
    }

    public static float b(float t, float b, float c, float d) {
        t /= d / 2;
        if (t < 1) {
            return c / 2 * t * t * t * t + b;
        }
        t -= 2;
        return -c / 2 * (t * t * t * t - 2) + b;
    }

    public static float c(float t, float b, float c, float d) {
        t = t / d - 1;
        return -c * (t * t * t * t - 1) + b;
    }
}
