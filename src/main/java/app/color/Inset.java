package app.color;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An RGBA colour with channels from 0 to 1.
 */
public final class Inset {
    private float red;
    private float green;
    private float blue;
    private float alpha;

    public Inset(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** Mask bits 1, 2, 4 and 8 leave red, green, blue and alpha at their default of 1. */
    public Inset(float red, float green, float blue, float alpha, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 1.0f : red, (mask & 2) != 0 ? 1.0f : green, (mask & 4) != 0 ? 1.0f : blue, (mask & 8) != 0 ? 1.0f : alpha);
    }

    public float getRed() {
        return this.red;
    }

    public float getGreen() {
        return this.green;
    }

    public float getBlue() {
        return this.blue;
    }

    public float getAlpha() {
        return this.alpha;
    }

    /** Takes the channels of an ARGB colour int. */
    public void set(int argb) {
        this.alpha = ((argb >>> 24) & 0xFF) / 255.0f;
        this.red = ((argb >> 16) & 0xFF) / 255.0f;
        this.green = ((argb >> 8) & 0xFF) / 255.0f;
        this.blue = (argb & 0xFF) / 255.0f;
    }
}
