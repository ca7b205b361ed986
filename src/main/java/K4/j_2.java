package K4;

/** Sine easing: a = ease in, b = ease in and out, c = ease out; t time, b start, c change, d duration. */
public final class j_2 {
    private j_2() {
    }

    public static float a(float t, float b, float c, float d) {
        return -c * (float) Math.cos(t / d * (Math.PI / 2)) + c + b;
    }

    public static float b(float t, float b, float c, float d) {
        return -c / 2 * ((float) Math.cos(Math.PI * t / d) - 1) + b;
    }

    public static float c(float t, float b, float c, float d) {
        return c * (float) Math.sin(t / d * (Math.PI / 2)) + b;
    }
}
