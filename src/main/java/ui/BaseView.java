package ui;

import android.content.Context;

import java.util.Arrays;

import app.gl.CellGeometry;
import app.scroll.FeatureFlags;
import app.texture.BitmapResource;
import app.texture.TextureGroup;
import app.view.ScrollPanel;
import parts.ClippedPart;
import touch.TouchHandler;

/**
 * A pressable tile of a scroll panel. Its centre is kept in content coordinates; the getters give
 * it relative to the panel's window, and the tile counts as visible only while it overlaps that
 * window.
 */
public abstract class BaseView extends FeatureFlags implements ClippedPart, TouchHandler {
    private final ScrollPanel.ScrollDirection scrollDirection;
    private final TextureGroup textures;
    private float x;
    private float y;
    private final float width;
    private final float height;
    private float scale = 1.0f;
    private boolean pressed;
    private boolean enabled = true;
    private CellGeometry clipRect;

    protected BaseView(Context context, float x, float y, float width, float height, ScrollPanel.ScrollDirection scrollDirection, BitmapResource... bitmapRes) {
        super(context);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scrollDirection = scrollDirection;
        this.textures = new TextureGroup(Arrays.copyOf(bitmapRes, bitmapRes.length));
    }

    @Override
    public void setClipRect(CellGeometry clipRect) {
        this.clipRect = clipRect;
    }

    public final void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Centre x in window coordinates. */
    public final float getCenterX() {
        return this.clipRect == null ? this.x : this.x - this.clipRect.getLeft();
    }

    /** Centre y in window coordinates. */
    public final float getCenterY() {
        return this.clipRect == null ? this.y : this.y - this.clipRect.getBottom();
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /** The drawn side: the width times the scale. */
    public final float getDrawSize() {
        return this.width * this.scale;
    }

    /** Colour factor: 1, or 0.8 while pressed. */
    public final float getBrightness() {
        return this.pressed ? 0.8f : 1.0f;
    }

    /** Colour factor: 1, or 0.5 while disabled. */
    public final float getFadeFactor() {
        return this.enabled ? 1.0f : 0.5f;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            this.pressed = false;
        }
    }

    public final TextureGroup getTextures() {
        return this.textures;
    }

    /** Shown and overlapping the panel's window (always, before a panel gave one). */
    @Override
    public boolean isVisible() {
        if (!super.isVisible()) {
            return false;
        }
        CellGeometry window = this.clipRect;
        if (window == null) {
            return true;
        }
        return this.x + this.width / 2.0f > window.getLeft() && this.x - this.width / 2.0f < window.getRight()
                && this.y + this.height / 2.0f > window.getBottom() && this.y - this.height / 2.0f < window.getTop();
    }

    @Override
    public boolean isPressed() {
        return this.pressed;
    }

    /** Visible, enabled and (x, y), in window coordinates, on the tile. */
    @Override
    public boolean onClick(float x, float y) {
        return this.enabled && isVisible() && Math.abs(x - getCenterX()) <= this.width / 2.0f && Math.abs(y - getCenterY()) <= this.height / 2.0f;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        this.pressed = onClick(x, y);
        return this.pressed;
    }

    @Override
    public boolean onTouchMove(float x, float y) {
        if (this.pressed && !onClick(x, y)) {
            this.pressed = false;
        }
        return this.pressed;
    }

    /** True when a press is released on the tile: a click. */
    @Override
    public boolean onTouchUp(float x, float y) {
        boolean clicked = this.pressed && onClick(x, y);
        this.pressed = false;
        return clicked;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
