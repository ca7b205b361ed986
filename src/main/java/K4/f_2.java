package K4;

/** Exponential easing: a = ease in, b = ease in and out, c = ease out; t time, b start, c change, d duration. */
public final class f_2 {
    private f_2() {
    }

    public static float a(float t, float b, float c, float d) {
        return t == 0 ? b : c * (float) Math.pow(2, 10 * (t / d - 1)) + b;
    }

    public static float b(float t, float b, float c, float d) {
        if (t == 0) {
            return b;
        }
        if (t == d) {
            return b + c;
        }
        t /= d / 2;
        if (t < 1) {
            return c / 2 * (float) Math.pow(2, 10 * (t - 1)) + b;
        }
        return c / 2 * (-(float) Math.pow(2, -10 * (t - 1)) + 2) + b;
    }

    public static float c(float t, float b, float c, float d) {
        return t == d ? b + c : c * (-(float) Math.pow(2, -10 * t / d) + 1) + b;
    }
}
