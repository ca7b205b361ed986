package K4;

/** Circular easing: a = ease in, b = ease in and out, c = ease out; t time, b start, c change, d duration. */
public final class c_2 {
    private c_2() {
    }

    public static float a(float t, float b, float c, float d) {
        t /= d;
        return -c * ((float) Math.sqrt(1 - t * t) - 1) + b;
    }

    public static float b(float t, float b, float c, float d) {
        t /= d / 2;
        if (t < 1) {
            return -c / 2 * ((float) Math.sqrt(1 - t * t) - 1) + b;
        }
        t -= 2;
        return c / 2 * ((float) Math.sqrt(1 - t * t) + 1) + b;
    }

    public static float c(float t, float b, float c, float d) {
        t = t / d - 1;
        return c * (float) Math.sqrt(1 - t * t) + b;
    }
}
