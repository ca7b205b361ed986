/*
 * Holds four edges that the setters and copyFrom can change at any time. Width and height are
 * computed from the edges on each call, so they follow every change. They come out negative when
 * the edges are given the other way round.
 */
package app.gl;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A mutable rectangle with y pointing up: top is above bottom.
 */
public class CellGeometry {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public CellGeometry(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Mask bits 1, 2, 4 and 8 leave left, top, right and bottom at 0. */
    public CellGeometry(float left, float top, float right, float bottom, int mask, DefaultConstructorMarker marker) {
        // Each set bit replaces that edge with 0. For example, mask 5 (bits 1 and 4) zeroes left
        // and right and keeps top and bottom.
        this((mask & 1) != 0 ? 0.0f : left, (mask & 2) != 0 ? 0.0f : top, (mask & 4) != 0 ? 0.0f : right, (mask & 8) != 0 ? 0.0f : bottom);
    }

    public CellGeometry() {
        // Makes an all-zero rectangle.
        this(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public final float getLeft() {
        return this.left;
    }

    public final void setLeft(float left) {
        this.left = left;
    }

    public final float getTop() {
        return this.top;
    }

    public final void setTop(float top) {
        this.top = top;
    }

    public final float getRight() {
        return this.right;
    }

    public final void setRight(float right) {
        this.right = right;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public final float getWidth() {
        return this.right - this.left;
    }

    public final float getHeight() {
        // Top minus bottom, because y points up: top 10 and bottom 4 give 6.
        return this.top - this.bottom;
    }

    /** Takes the other's edges; false, and nothing copied, when there is none. */
    public final boolean copyFrom(CellGeometry other) {
        if (other == null) {
            return false;
        }
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
        return true;
    }

    public final boolean sameAs(CellGeometry other) {
        // Compares the edges with exact float equality, so values that differ only by rounding
        // count as different. A null other gives false.
        return other != null && this.left == other.left && this.top == other.top && this.right == other.right && this.bottom == other.bottom;
    }
}
