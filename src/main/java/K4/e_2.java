/*
 * Elastic easing curves that overshoot and ring around the target: each of a, b and c returns
 * exactly b at t == 0 and exactly b + c at the end time, and in between multiplies a sine of
 * period p by a power of two that grows towards the end in a and decays from the start in c.
 */
package K4;

/** Elastic easing: a = ease in, b = ease in and out, c = ease out; t time, b start, c change, d duration. */
public final class e_2 {
    private e_2() {
    }

    public static float a(float t, float b, float c, float d) {
        if (t == 0) {
            return b;
        }
        t /= d;
        if (t == 1) {
            return b + c;
        }
        // p is the sine period in time units, 0.3 of the duration. s = p / 4 is a quarter period,
        // so at the shifted end t == 0 the argument is -π/2 and sin gives -1, which makes -(c · 1
        // · -1) + b meet the b + c early return.
        float p = d * 0.3f;
        float s = p / 4;
        t -= 1;
        return -(c * (float) Math.pow(2, 10 * t) * (float) Math.sin((t * d - s) * (2 * Math.PI) / p)) + b;
    }

    public static float b(float t, float b, float c, float d) {
        if (t == 0) {
            return b;
        }
        t /= d / 2;
        // t is measured in half-durations here, so 2 is the end. This curve's period is 1.5 times
        // that of a and c.
        if (t == 2) {
            return b + c;
        }
        float p = d * (0.3f * 1.5f);
        float s = p / 4;
        t -= 1;
        if (t < 0) {
            return -0.5f * (c * (float) Math.pow(2, 10 * t) * (float) Math.sin((t * d - s) * (2 * Math.PI) / p)) + b;
        }
        return c * (float) Math.pow(2, -10 * t) * (float) Math.sin((t * d - s) * (2 * Math.PI) / p) * 0.5f + c + b;
    }

    public static float c(float t, float b, float c, float d) {
        if (t == 0) {
            return b;
        }
        t /= d;
        if (t == 1) {
            return b + c;
        }
        float p = d * 0.3f;
        float s = p / 4;
        return c * (float) Math.pow(2, -10 * t) * (float) Math.sin((t * d - s) * (2 * Math.PI) / p) + c + b;
    }
}
