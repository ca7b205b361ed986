/*
 * Base for a scrollable GL widget that turns drags into a scroll offset, clips every drawn quad
 * and text texture to a scroll window, and tests touches against buttons. Content positions are
 * multiplied by scale, shifted by originX/originY and, along the scroll axis only, by scrollOffset
 * before they reach GlTextRenderer.drawer. Touch input runs onDragStart, then onDrag for each
 * move, then onDragRelease, and these write targetOffset and velocity. update then calls
 * syncOffset, which copies targetOffset into scrollOffset and steps any fling. In right-to-left
 * layouts with scrollBarAtXZero set, x positions are reflected as filler minus x and anchors are
 * mirrored.
 */
package app.scroll;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;

import button.AbstractButton;
import app.button.ActionButton;
import widget.Button2;
import display.Display;
import font.FontSet;
import app.gl.BitmapSprite;
import app.gl.GlTextRenderer;
import app.color.Inset;
import text.AbstractTextItem;
import text.AbstractTextLabel;
import text.AbstractTextSprite;
import text.Anchor;
import text.ButtonLabel;
import text.TextAlign;
import app.text.TextBlock;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import app.texture.BitmapResource;
import app.texture.TextureRegion;

/**
 * Two offsets are kept: input handlers and the fling write targetOffset, while drawing and hit
 * tests read scrollOffset. The two meet only in syncOffset, setScrollOffset and setTrackLength.
 */
public abstract class AbstractScrollBar extends AbstractWidget {
    public static final Companion Companion = new Companion();
    /**
     * onDrag uses these as drag thresholds: a drag starts once movement along the scroll axis
     * exceeds 1% of the value for that axis. getWidth and getHeight also return them.
     */
    private final int dragThresholdX;
    private final int dragThresholdY;
    /**
     * Reflection axis for right-to-left layouts: an x position becomes filler minus x when the
     * layout is right-to-left and scrollBarAtXZero is set.
     */
    private final float filler;
    private float originX;
    private float originY;
    /**
     * Converts content units to screen units. Bounds, offsets, track length and text sizes are all
     * stored after multiplying by it, and the measure methods divide by it again.
     */
    private final float scale;
    private final boolean scrollBarAtXZero;
    private final ScrollDirection scrollDirection;
    /**
     * The window bounds are stored already scaled; drawing adds originY (or originX for the
     * horizontal pair) to get screen positions.
     */
    private float verticalMin;
    private float verticalMax;
    private float horizontalMin;
    private float horizontalMax;
    /**
     * Distance in screen units by which the content can scroll, never negative; both offsets are
     * clamped to the range 0 to trackLength.
     */
    private float trackLength;
    private float scrollOffset;
    private final Inset buttonPadding = new Inset(0.0f, 0.0f, 0.0f, 0.0f, 15, null);
    private float downX;
    private float downY;
    private float targetOffset;
    private boolean dragging;
    private boolean flinging;
    /**
     * Offset change applied per update while flinging; updateFling multiplies it by 0.9 every
     * step.
     */
    private float velocity;
    /**
     * Time of the most recent onDrag, used by onDragRelease to estimate release speed.
     */
    private long lastTimeNanos;
    /**
     * Touch position as it was before the most recent onDrag, so the release delta covers the last
     * move step.
     */
    private float prevY;
    private float prevX;
    private float lastTouchY;
    private float lastTouchX;
    /**
     * getButtonRed, getButtonGreen, getButtonBlue and getButtonAlpha read this colour, and
     * setButtonColor writes it.
     */
    private final Inset buttonColor = new Inset(0.0f, 0.0f, 0.0f, 0.0f, 15, null);
    private final Inset borderColor = new Inset(0.0f, 0.0f, 0.0f, 0.0f, 15, null);
    private final Inset padding = new Inset(0.0f, 0.0f, 0.0f, 0.0f, 15, null);
    private final Inset offsets = new Inset(0.0f, 0.0f, 0.0f, 0.0f, 15, null);
    private final Inset insets = new Inset(0.0f, 0.0f, 0.0f, 0.0f, 15, null);

    /**
     * Stacks the visible ActionButtons downward from verticalMax, each one overlapping the one
     * above by heightOverlap. Items of other types, and hidden buttons, take no space. The
     * remaining height then feeds setScrollBounds. Example: verticalMax 100, two buttons 20 high,
     * overlap 2: centres at 90 and 72, bottom ends at 64, and the length passed on is 100 - 66 =
     * 34.
     */
    protected final void layoutButtons(float verticalMax, float verticalMin, float heightOverlap) {
        Iterator iterator = iterator();
        float bottom = verticalMax;
        while (iterator.hasNext()) {
            AbstractButton button = (AbstractButton) iterator.next();
            if (button instanceof ActionButton && button.isVisible()) {
                // Centring at bottom minus half the height puts the button's top edge on the
                // running bottom line.
                button.setCenterY(bottom - button.getHeight() / 2.0f);
                // Moving down by less than the full height makes the next button overlap this one
                // by heightOverlap.
                bottom -= button.getHeight() - heightOverlap;
            }
        }
        setScrollBounds(verticalMax, verticalMin, verticalMax - (bottom + heightOverlap));
    }

    /**
     * Draws a three-slice button: a left cap, a stretched middle and a right cap. Optional mark
     * overlays are drawn on top in the same three slices. Pressed buttons use the On regions and
     * others use the Off regions. Coordinates stay in content units, because drawTexturePart
     * scales them, scrolls them and clips them to the window.
     */
    protected void drawScrollButton(GL10 gl, ActionButton uglScrollButton, int bitmapId, TextureRegion buttonOffL, TextureRegion buttonOffM, TextureRegion buttonOffR, TextureRegion buttonMarkOffL, TextureRegion buttonMarkOffM, TextureRegion buttonMarkOffR, TextureRegion buttonOnL, TextureRegion buttonOnM, TextureRegion buttonOnR, TextureRegion buttonMarkOnL, TextureRegion buttonMarkOnM, TextureRegion buttonMarkOnR, float red, float green, float blue, float alpha) {
        if (uglScrollButton.isVisible()) {
            // In right-to-left layouts, mirrorable buttons are drawn at their reflected x. The
            // stored centre is left unchanged.
            float buttonX = FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero && uglScrollButton.isMirrorable() ? this.filler - uglScrollButton.getCenterX() : uglScrollButton.getCenterX();
            // Brightness times fade dims the colour channels only; alpha is passed through
            // untouched.
            float brightness = uglScrollButton.getBrightness() * uglScrollButton.getFade();
            float width = uglScrollButton.getDrawWidth();
            float height = uglScrollButton.getDrawHeight();
            float left = buttonX - width / 2.0f;
            float bottom = uglScrollButton.getCenterY() - height / 2.0f;
            float right = left + width;
            float top = bottom + height;
            // Both end caps take their width from the aspect ratio of the "on" left cap.
            float capWidth = height * buttonOnL.getWidthRatio();
            // Example: height 40 with a cap width ratio of 0.5 gives caps 20 wide, so a button
            // spanning 0 to 100 gets caps at 0–20 and 80–100 and a middle stretched over 20–80.
            float splitL = left + capWidth;
            float splitR = right - capWidth;
            if (uglScrollButton.isPressed()) {
                float r = red * brightness;
                float g = green * brightness;
                float b = blue * brightness;
                drawTexturePart(gl, left, top, splitL, bottom, bitmapId, buttonOnL, r, g, b, alpha);
                drawTexturePart(gl, splitL, top, splitR, bottom, bitmapId, buttonOnM, r, g, b, alpha);
                drawTexturePart(gl, splitR, top, right, bottom, bitmapId, buttonOnR, r, g, b, alpha);
                // Marks are tinted with brightness on all three channels, so they ignore red,
                // green and blue. A null region simply skips that slice.
                if (buttonMarkOnL != null) {
                    drawTexturePart(gl, left, top, splitL, bottom, bitmapId, buttonMarkOnL, brightness, brightness, brightness, alpha);
                }
                if (buttonMarkOnM != null) {
                    drawTexturePart(gl, splitL, top, splitR, bottom, bitmapId, buttonMarkOnM, brightness, brightness, brightness, alpha);
                }
                if (buttonMarkOnR != null) {
                    drawTexturePart(gl, splitR, top, right, bottom, bitmapId, buttonMarkOnR, brightness, brightness, brightness, alpha);
                }
            } else {
                float r = red * brightness;
                float g = green * brightness;
                float b = blue * brightness;
                drawTexturePart(gl, left, top, splitL, bottom, bitmapId, buttonOffL, r, g, b, alpha);
                drawTexturePart(gl, splitL, top, splitR, bottom, bitmapId, buttonOffM, r, g, b, alpha);
                drawTexturePart(gl, splitR, top, right, bottom, bitmapId, buttonOffR, r, g, b, alpha);
                // Same overlay rule as the pressed branch, using the Off mark regions.
                if (buttonMarkOffL != null) {
                    drawTexturePart(gl, left, top, splitL, bottom, bitmapId, buttonMarkOffL, brightness, brightness, brightness, alpha);
                }
                if (buttonMarkOffM != null) {
                    drawTexturePart(gl, splitL, top, splitR, bottom, bitmapId, buttonMarkOffM, brightness, brightness, brightness, alpha);
                }
                if (buttonMarkOffR != null) {
                    drawTexturePart(gl, splitR, top, right, bottom, bitmapId, buttonMarkOffR, brightness, brightness, brightness, alpha);
                }
            }
        }
    }

    /**
     * Default-argument entry point. Bit 4 of mask marks heightOverlap as omitted, and 0 is then
     * used for it. A non-null superCall is rejected with an exception.
     */
    public static void layoutButtonsDefault(AbstractScrollBar abstractScrollBar, float verticalMax, float verticalMin, float heightOverlap, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resetVerticalScrollButtonPosition");
        }
        abstractScrollBar.layoutButtons(verticalMax, verticalMin, (mask & 4) != 0 ? 0.0f : heightOverlap);
    }

    /**
     * The varargs bitmap array is passed to the superclass as a copy of the same length. Origins,
     * bounds and offsets start at zero until they are set.
     */
    public AbstractScrollBar(Context context, int dragThresholdX, int dragThresholdY, float filler, float scale, boolean scrollBarAtXZero, ScrollDirection scrollDirection, BitmapResource... bitmapRes) {
        super(context, Arrays.copyOf(bitmapRes, bitmapRes.length));
        this.dragThresholdX = dragThresholdX;
        this.dragThresholdY = dragThresholdY;
        this.filler = filler;
        this.scale = scale;
        this.scrollBarAtXZero = scrollBarAtXZero;
        this.scrollDirection = scrollDirection;
    }

    /**
     * The origin is added after scaling in every draw and hit test, so changing it moves the whole
     * widget on screen without touching content coordinates.
     */
    public final float getOriginX() {
        return this.originX;
    }

    public final void setOriginX(float originX) {
        this.originX = originX;
    }

    public final float getOriginY() {
        return this.originY;
    }

    public final void setOriginY(float originY) {
        this.originY = originY;
    }

    protected final float getScale() {
        return this.scale;
    }

    protected final int getWidth() {
        return this.dragThresholdX;
    }

    protected final int getHeight() {
        return this.dragThresholdY;
    }

    /**
     * The third argument is the full content length. Track length is the part that does not fit in
     * the window. Example: max 500, min 100 and content 1000 give a visible span of 400 and a
     * track of 600 content units, and each value is then stored multiplied by scale.
     */
    protected final void setScrollBounds(float verticalMax, float verticalMin, float trackLength) {
        setVerticalMax(verticalMax);
        setVerticalMin(verticalMin);
        setTrackLength(trackLength - (verticalMax - verticalMin));
    }

    protected final void setVerticalMax(float verticalMax) {
        this.verticalMax = verticalMax * this.scale;
    }

    protected final void setVerticalMin(float verticalMin) {
        this.verticalMin = verticalMin * this.scale;
    }

    /**
     * A negative result, meaning the content is shorter than the window, becomes 0. If the current
     * offset lies past the new end, it is pulled back through setScrollOffset, which expects
     * content units, hence the division by scale. Example: scale 2, argument 50 gives 100; a
     * scrollOffset of 150 becomes setScrollOffset(50), which stores 100.
     */
    protected final void setTrackLength(float trackLength) {
        float scale = this.scale;
        float clamped = trackLength * scale;
        if (clamped < 0.0f) {
            clamped = 0.0f;
        }
        this.trackLength = clamped;
        if (this.scrollOffset > clamped) {
            setScrollOffset(clamped / scale);
        }
    }

    /**
     * Default-argument entry point for drawScrollButton. Mask bits 0x8000, 0x10000, 0x20000 and
     * 0x40000 mark red, green, blue and alpha as omitted. Omitted channels come from buttonColor,
     * and an omitted alpha is also multiplied by getOpacity.
     */
    public static void drawScrollButtonDefault(AbstractScrollBar abstractScrollBar, GL10 gl, ActionButton uglScrollButton, int bitmapId, TextureRegion buttonOffL, TextureRegion buttonOffM, TextureRegion buttonOffR, TextureRegion buttonMarkOffL, TextureRegion buttonMarkOffM, TextureRegion buttonMarkOffR, TextureRegion buttonOnL, TextureRegion buttonOnM, TextureRegion buttonOnR, TextureRegion buttonMarkOnL, TextureRegion buttonMarkOnM, TextureRegion buttonMarkOnR, float red, float green, float blue, float alpha, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: drawScrollButton");
        }
        abstractScrollBar.drawScrollButton(gl, uglScrollButton, bitmapId, buttonOffL, buttonOffM, buttonOffR, buttonMarkOffL, buttonMarkOffM, buttonMarkOffR, buttonOnL, buttonOnM, buttonOnR, buttonMarkOnL, buttonMarkOnM, buttonMarkOnR,
                (mask & 0x8000) != 0 ? abstractScrollBar.getButtonRed() : red, (mask & 0x10000) != 0 ? abstractScrollBar.getButtonGreen() : green,
                (mask & 0x20000) != 0 ? abstractScrollBar.getButtonBlue() : blue, (mask & 0x40000) != 0 ? abstractScrollBar.getButtonAlpha() * abstractScrollBar.getOpacity() : alpha);
    }

    /**
     * Treats x as an absolute content position; in right-to-left layouts it is reflected about the
     * button centre through drawButtonRight and drawButtonRectAbsolute.
     */
    protected void drawScrollButtonTexture(GL10 gl, ActionButton uglScrollButton, float x, float y, float width, float height, int bitmapId, TextureRegion texture, float R, float G, float B, float A) {
        drawButtonRight(gl, uglScrollButton, x, y, width, height, bitmapId, texture.getOffsetX(), texture.getOffsetY(), texture.getWidth(), texture.getHeight(), texture.getTextureSize(), R, G, B, A);
    }

    /**
     * Treats x as an offset from the button centre, scaled by the button's own scale;
     * drawButtonLeft negates it in right-to-left layouts.
     */
    protected void drawScrollButtonTextureMirrored(GL10 gl, ActionButton uglScrollButton, float x, float y, float width, float height, int bitmapId, TextureRegion texture, float R, float G, float B, float A) {
        drawButtonLeft(gl, uglScrollButton, x, y, width, height, bitmapId, texture.getOffsetX(), texture.getOffsetY(), texture.getWidth(), texture.getHeight(), texture.getTextureSize(), R, G, B, A);
    }

    protected void drawBitmapItem(GL10 gl, BitmapSprite uglBitmap, float x, float y, float width, float height, float R, float G, float B, float A) {
        drawBitmap(gl, uglBitmap, x, y, width, height, R, G, B, A);
    }

    /**
     * Uses the whole bitmap as the source: the rectangle starts at 0,0 and has the bitmap's own
     * width and height.
     */
    private final void drawBitmap(GL10 gl, BitmapSprite bitmap, float x, float y, float width, float height, float R, float G, float B, float A) {
        drawBitmapRect(gl, x, y, width, height, bitmap.getTextureId(), 0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap.getSize(), R, G, B, A);
    }

    /**
     * Converts a centre point and size into edges before clipping. Top is the larger y, so the
     * drawing space has y increasing upward.
     */
    private final void drawBitmapRect(GL10 gl, float x, float y, float width, float height, int bitmapId, int bitmapX, int bitmapY, int bitmapW, int bitmapH, int bitmapSize, float R, float G, float B, float A) {
        float x0 = x - width / 2.0f;
        float y0 = y - height / 2.0f;
        drawClipped(gl, x0, y0 + height, x0 + width, y0, bitmapId, bitmapX, bitmapY, bitmapW, bitmapH, bitmapSize, R, G, B, A);
    }

    private final void drawTexture(GL10 gl, float x, float y, float width, float height, int bitmapId, TextureRegion region, float R, float G, float B, float A) {
        drawBitmapRect(gl, x, y, width, height, bitmapId, region.getOffsetX(), region.getOffsetY(), region.getWidth(), region.getHeight(), region.getTextureSize(), R, G, B, A);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * The maximum width is given in content units and stored in screen units.
     */
    protected final void setStringSize(AbstractTextSprite abstractUglAlbString, float size) {
        abstractUglAlbString.setMaxWidth(size * this.scale);
    }

    /**
     * Publishes the drag or fling target into scrollOffset once per update, after the superclass
     * has run.
     */
    @Override
    public void update() {
        super.update();
        syncOffset();
    }

    /**
     * Draws a text block at content position x,y with unit scale, clipped to the scroll window.
     */
    protected boolean drawScrollAlbString(GL10 gl, TextBlock uglScrollAlbString, float x, float y, Anchor horizonZero, VerticalAlign verticalZero, float shadow, float R, float G, float B, float A) {
        return drawScrollAlbLayout(gl, uglScrollAlbString, x, y, 1.0f, 1.0f, horizonZero, verticalZero, shadow, R, G, B, A);
    }

    protected boolean drawScrollAlbStringMirrored(GL10 gl, TextBlock uglScrollAlbString, float x, float y, Anchor horizonZero, VerticalAlign verticalZero, float shadow, float R, float G, float B, float A) {
        return drawScrollAlbLayoutMirrored(gl, uglScrollAlbString, x, y, 1.0f, 1.0f, horizonZero, verticalZero, shadow, R, G, B, A);
    }

    protected boolean drawButtonString(GL10 gl, ButtonLabel uglScrollString, ActionButton uglScrollButton, float fillerX, float marginY, Anchor horizonZero, float shadow, float R, float G, float B, float A) {
        return drawButtonStringLayout(gl, uglScrollString, uglScrollButton, fillerX, marginY, horizonZero, shadow, R, G, B, A);
    }

    /**
     * Measures how far fillerX lies from the button centre. In right-to-left layouts with
     * scrollBarAtXZero, the text goes to the other side of the centre and its anchor is mirrored.
     * Example: centre 100 and fillerX 80 pass 80 left-to-right and 120 right-to-left. Hidden
     * buttons draw nothing and return false.
     */
    protected boolean drawButtonAlbString(GL10 gl, TextBlock uglScrollAlbString, ActionButton uglScrollButton, float fillerX, float marginY, Anchor horizonZero, VerticalAlign verticalZero, float shadow, float R, float G, float B, float A) {
        if (uglScrollButton.isVisible()) {
            float distance = uglScrollButton.getCenterX() - fillerX;
            FeatureFlags.Companion layoutDirection = FeatureFlags.Companion;
            return drawButtonAlbLayout(gl, uglScrollAlbString, uglScrollButton,
                    layoutDirection.isRightToLeft() && this.scrollBarAtXZero ? uglScrollButton.getCenterX() + distance : uglScrollButton.getCenterX() - distance, marginY,
                    layoutDirection.isRightToLeft() && this.scrollBarAtXZero ? horizonZero.mirrored() : horizonZero, verticalZero, shadow, R, G, B, A);
        }
        return false;
    }

    /**
     * Applies the same reflection as drawButtonAlbString. The visibility check is left to
     * drawButtonStringLayoutMirrored.
     */
    protected boolean drawButtonStringMirrored(GL10 gl, ButtonLabel uglScrollString, ActionButton uglScrollButton, float fillerX, float marginY, Anchor horizonZero, float shadow, float R, float G, float B, float A) {
        float distance = uglScrollButton.getCenterX() - fillerX;
        FeatureFlags.Companion layoutDirection = FeatureFlags.Companion;
        return drawButtonStringLayoutMirrored(gl, uglScrollString, uglScrollButton,
                layoutDirection.isRightToLeft() && this.scrollBarAtXZero ? uglScrollButton.getCenterX() + distance : uglScrollButton.getCenterX() - distance, marginY,
                layoutDirection.isRightToLeft() && this.scrollBarAtXZero ? horizonZero.mirrored() : horizonZero, shadow, R, G, B, A);
    }

    protected void drawTexturePartAt(GL10 gl, float left, float top, float right, float bottom, int bitmapId, TextureRegion texture, float R, float G, float B, float A) {
        drawTexturePart(gl, left, top, right, bottom, bitmapId, texture, R, G, B, A);
    }

    /**
     * Takes the source rectangle from the texture region and the destination from explicit edges
     * in content units.
     */
    private final void drawTexturePart(GL10 gl, float left, float top, float right, float bottom, int bitmapId, TextureRegion region, float R, float G, float B, float A) {
        drawClipped(gl, left, top, right, bottom, bitmapId, region.getOffsetX(), region.getOffsetY(), region.getWidth(), region.getHeight(), region.getTextureSize(), R, G, B, A);
    }

    protected void drawTextureAt(GL10 gl, float x, float y, float width, float height, int bitmapId, TextureRegion texture, float R, float G, float B, float A) {
        drawTexture(gl, x, y, width, height, bitmapId, texture, R, G, B, A);
    }

    // Clips the quad to the visible scroll window and trims the source rectangle to match.
    private final void drawClipped(GL10 gl, float left, float top, float right, float bottom, int bitmapId, int bitmapX, int bitmapY, int bitmapW, int bitmapH, int bitmapSize, float R, float G, float B, float A) {
        ScrollDirection direction = this.scrollDirection;
        float x0;
        float y0;
        float x1;
        float y1;
        // The quad is built from the edges passed in: scaled, moved by the origin, and moved by
        // scrollOffset along the scroll axis only. Any part outside the window is cut off, and the
        // source rectangle shrinks by the same fraction so the image is not squashed.
        switch (direction) {
            case HORIZONTAL: {
                float originX = this.originX;
                float scale = this.scale;
                float offset = this.scrollOffset;
                x0 = left * scale + originX + offset;
                float originY = this.originY;
                y0 = top * scale + originY;
                float rawRight = right * scale + originX + offset;
                y1 = scale * bottom + originY;
                float width = rawRight - x0;
                float minX = this.horizontalMin + originX;
                x1 = originX + this.horizontalMax;
                // Cutting the left edge advances the source x by the same fraction. Example: a
                // 100-wide quad with a 64-wide source clipped by 25 moves bitmapX on by 16.
                if (x0 < minX) {
                    bitmapX = (int) (bitmapX + bitmapW * (minX - x0) / width);
                    x0 = minX;
                } else if (x0 > x1) {
                    return;
                }
                // x1 already holds the window's right edge. It stays there when the quad reaches
                // past it, and otherwise takes the quad's own right edge unless the whole quad
                // lies left of the window.
                if (!(rawRight > x1)) {
                    if (rawRight < minX) {
                        return;
                    }
                    x1 = rawRight;
                }
                // The source width shrinks to the visible fraction and is truncated to a whole
                // texel count.
                bitmapW = (int) (bitmapW * (x1 - x0) / width);
                break;
            }
            case VERTICAL: {
                float originX = this.originX;
                float scale = this.scale;
                x0 = left * scale + originX;
                float originY = this.originY;
                float offset = this.scrollOffset;
                // Vertically, top is above bottom, and the scroll offset shifts both edges.
                y0 = top * scale + originY + offset;
                x1 = originX + right * scale;
                y1 = scale * bottom + originY + offset;
                float height = y0 - y1;
                float maxY = this.verticalMax + originY;
                float minY = originY + this.verticalMin;
                // Clipping the top advances bitmapY, so the hidden rows come off the start of the
                // source rectangle.
                if (y0 > maxY) {
                    bitmapY = (int) (bitmapY + bitmapH * (y0 - maxY) / height);
                    y0 = maxY;
                } else if (y0 < minY) {
                    return;
                }
                // Clipping the bottom only moves y1; the shorter height computed below drops rows
                // from the end of the source.
                if (y1 < minY) {
                    y1 = minY;
                } else if (y1 > maxY) {
                    return;
                }
                bitmapH = (int) (bitmapH * (y0 - y1) / height);
                break;
            }
            default:
                x0 = 0.0f;
                y0 = 0.0f;
                x1 = 0.0f;
                y1 = 0.0f;
                break;
        }
        GlTextRenderer.drawer.drawTextureRect(gl, x0, y0, x1, y1, bitmapId, bitmapX, bitmapY, bitmapW, bitmapH, bitmapSize, R, G, B, A);
    }

    // Same clipping as drawClipped for coordinates that are already in screen space.
    private final void drawRegion(GL10 gl, float left, float top, float right, float bottom, int textureId, int width, int height, int textureSize, float R, float G, float B, float A) {
        // Unlike drawClipped, the source always starts at 0,0 with the given texture width and
        // height. The scroll offset is added here because callers pass positions that already
        // include origin and scale.
        ScrollDirection direction = this.scrollDirection;
        int srcX;
        int srcY;
        switch (direction) {
            case HORIZONTAL: {
                float offset = this.scrollOffset;
                left += offset;
                right += offset;
                float span = right - left;
                float originX = this.originX;
                float minX = this.horizontalMin + originX;
                float maxX = originX + this.horizontalMax;
                if (left < minX) {
                    // The first visible texel column is the clipped fraction of the texture width.
                    srcX = (int) (width * (minX - left) / span);
                    left = minX;
                } else {
                    if (left > maxX) {
                        return;
                    }
                    srcX = 0;
                }
                // A right edge past the window is clamped, and a quad lying wholly left of it
                // draws nothing.
                if (right > maxX) {
                    right = maxX;
                } else if (right < minX) {
                    return;
                }
                width = (int) (width * (right - left) / span);
                srcY = 0;
                break;
            }
            case VERTICAL: {
                float offset = this.scrollOffset;
                top += offset;
                bottom += offset;
                float span = top - bottom;
                float originY = this.originY;
                float maxY = this.verticalMax + originY;
                float minY = originY + this.verticalMin;
                if (top > maxY) {
                    // The first visible texel row is the fraction of the height cut off above the
                    // window.
                    srcY = (int) (height * (top - maxY) / span);
                    top = maxY;
                } else {
                    if (top < minY) {
                        return;
                    }
                    srcY = 0;
                }
                // A bottom below the window is raised to its edge, and a quad lying wholly above
                // the window draws nothing.
                if (bottom < minY) {
                    bottom = minY;
                } else if (bottom > maxY) {
                    return;
                }
                height = (int) (height * (top - bottom) / span);
                srcX = 0;
                break;
            }
            default:
                left = 0.0f;
                top = 0.0f;
                right = 0.0f;
                bottom = 0.0f;
                srcX = 0;
                srcY = 0;
                break;
        }
        GlTextRenderer.drawer.drawTextureRect(gl, left, top, right, bottom, textureId, srcX, srcY, width, height, textureSize, R, G, B, A);
    }

    /**
     * x and y are offsets from the button centre, multiplied by the button's scale. The x centre
     * is reflected for mirrorable buttons in right-to-left layouts, and colour is dimmed by
     * brightness times fade.
     */
    private final void drawButtonRectRelative(GL10 gl, ActionButton uglScrollButton, float x, float y, float width, float height, int bitmapId, int bitmapX, int bitmapY, int bitmapW, int bitmapH, int bitmapSize, float R, float G, float B, float A) {
        if (uglScrollButton.isVisible()) {
            float buttonX = FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero && uglScrollButton.isMirrorable() ? this.filler - uglScrollButton.getCenterX() : uglScrollButton.getCenterX();
            float scaleX = uglScrollButton.getScaleX();
            float scaleY = uglScrollButton.getScaleY();
            float buttonY = y * scaleY + uglScrollButton.getCenterY();
            float brightness = uglScrollButton.getBrightness() * uglScrollButton.getFade();
            drawBitmapRect(gl, x * scaleX + buttonX, buttonY, width * scaleX, height * scaleY, bitmapId, bitmapX, bitmapY, bitmapW, bitmapH, bitmapSize, R * brightness, G * brightness, B * brightness, A);
        }
    }

    /**
     * Keeps the gap between x and the button centre, but measures it from the possibly reflected
     * centre. y and the sizes are not offset by the button position. Example: centre 100, x 90,
     * filler 300, right-to-left and mirrorable gives drawX 190.
     */
    private final void drawButtonRectAbsolute(GL10 gl, ActionButton uglScrollButton, float x, float y, float width, float height, int bitmapId, int bitmapX, int bitmapY, int bitmapW, int bitmapH, int bitmapSize, float R, float G, float B, float A) {
        if (uglScrollButton.isVisible()) {
            float distance = uglScrollButton.getCenterX() - x;
            float drawX = (FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero && uglScrollButton.isMirrorable() ? this.filler - uglScrollButton.getCenterX() : uglScrollButton.getCenterX()) - distance;
            float scaleX = uglScrollButton.getScaleX();
            float scaleY = uglScrollButton.getScaleY();
            float brightness = uglScrollButton.getBrightness() * uglScrollButton.getFade();
            drawBitmapRect(gl, drawX, y, width * scaleX, height * scaleY, bitmapId, bitmapX, bitmapY, bitmapW, bitmapH, bitmapSize, R * brightness, G * brightness, B * brightness, A);
        }
    }

    /**
     * Reflects x about the button centre before the absolute draw. Example: centre 100, x 90 and
     * filler 300, right-to-left, pass 110; drawButtonRectAbsolute then measures distance -10 from
     * the reflected centre 200 and draws at 210.
     */
    private final void drawButtonRight(GL10 gl, ActionButton uglScrollButton, float x, float y, float width, float height, int bitmapId, int bitmapX, int bitmapY, int bitmapW, int bitmapH, int bitmapSize, float R, float G, float B, float A) {
        float distance = uglScrollButton.getCenterX() - x;
        drawButtonRectAbsolute(gl, uglScrollButton, FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero ? uglScrollButton.getCenterX() + distance : uglScrollButton.getCenterX() - distance, y, width, height, bitmapId, bitmapX, bitmapY, bitmapW, bitmapH, bitmapSize, R, G, B, A);
    }

    /**
     * Reflecting an offset from the centre only needs a sign change, since drawButtonRectRelative
     * adds it to the reflected centre.
     */
    private final void drawButtonLeft(GL10 gl, ActionButton uglScrollButton, float x, float y, float width, float height, int bitmapId, int bitmapX, int bitmapY, int bitmapW, int bitmapH, int bitmapSize, float R, float G, float B, float A) {
        drawButtonRectRelative(gl, uglScrollButton, FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero ? -x : x, y, width, height, bitmapId, bitmapX, bitmapY, bitmapW, bitmapH, bitmapSize, R, G, B, A);
    }

    /**
     * Regenerates the text texture when its needs-update flag is set; getAndSet clears the flag in
     * the same step. The old texture is deleted first, and the return value reports whether
     * regeneration happened. A texture id of 0 means there is no texture, so nothing is drawn. The
     * anchor moves x left by all or half of the width. The vertical alignment moves y up so that y
     * ends as the top edge.
     */
    private final boolean drawScrollAlbLayout(GL10 gl, TextBlock text, float textX, float textY, float scaleX, float scaleY, Anchor anchor, VerticalAlign verticalAlign, float shadow, float R, float G, float B, float A) {
        float x = this.originX + textX * this.scale;
        float y = this.originY + this.scale * textY;
        boolean result;
        if (text.getNeedsUpdate().getAndSet(false)) {
            GlTextRenderer.Drawing drawing = GlTextRenderer.drawer;
            drawing.deleteTexture(gl, text.getTextureId());
            drawing.updateAbstractUglAlbString(gl, text);
            result = true;
        } else {
            result = false;
        }
        if (text.getTextureId() == 0) {
            return result;
        }
        float width = text.getWidth() * scaleX;
        float height = text.getHeight() * scaleY;
        switch (anchor) {
            case START:
                break;
            // Example: a text 80 wide anchored at CENTER starts 40 to the left of x.
            case CENTER:
                x -= width / 2.0f;
                break;
            case END:
                x -= width;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        float right = x + width;
        switch (verticalAlign) {
            case TOP:
                break;
            case CENTER:
                y += height / 2.0f;
                break;
            case BOTTOM:
                y += height;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        float bottom = y - height;
        // The shadow is offset right and down by lineHeight times shadow and darkened by the
        // display's shadow colour scale with alpha unchanged. It is drawn before the text so the
        // text covers it.
        if (shadow != 0.0f) {
            float shadowOffset = text.getLineHeight() * shadow;
            float dx = shadowOffset * scaleX;
            float dy = shadowOffset * scaleY;
            int textureId = text.getTextureId();
            int textureWidth = text.getWidth();
            int textureHeight = text.getHeight();
            int textureSize = text.getTextureSize();
            Display.Companion settings = Display.Companion;
            drawRegion(gl, x + dx, y - dy, right + dx, bottom - dy, textureId, textureWidth, textureHeight, textureSize, R * settings.getShadowColorScale(), G * settings.getShadowColorScale(), B * settings.getShadowColorScale(), A);
        }
        drawRegion(gl, x, y, right, bottom, text.getTextureId(), text.getWidth(), text.getHeight(), text.getTextureSize(), R, G, B, A);
        return result;
    }

    /**
     * In right-to-left layouts with scrollBarAtXZero, the x position is reflected about filler and
     * the anchor is mirrored. Example: filler 320 and textX 20 draw at 300.
     */
    private final boolean drawScrollAlbLayoutMirrored(GL10 gl, TextBlock text, float textX, float textY, float scaleX, float scaleY, Anchor anchor, VerticalAlign verticalAlign, float shadow, float R, float G, float B, float A) {
        FeatureFlags.Companion layoutDirection = FeatureFlags.Companion;
        return drawScrollAlbLayout(gl, text, layoutDirection.isRightToLeft() && this.scrollBarAtXZero ? this.filler - textX : textX, textY, scaleX, scaleY, layoutDirection.isRightToLeft() && this.scrollBarAtXZero ? anchor.mirrored() : anchor, verticalAlign, shadow, R, G, B, A);
    }

    /**
     * x keeps its distance from the possibly reflected button centre, while textY is used as
     * given, not offset by the button centre. The button scale sizes the text, and brightness
     * times fade dims its colour.
     */
    private final boolean drawButtonAlbLayout(GL10 gl, TextBlock text, ActionButton uglScrollButton, float buttonX, float textY, Anchor anchor, VerticalAlign verticalAlign, float shadow, float R, float G, float B, float A) {
        if (uglScrollButton.isVisible()) {
            float distance = uglScrollButton.getCenterX() - buttonX;
            float textX = (FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero && uglScrollButton.isMirrorable() ? this.filler - uglScrollButton.getCenterX() : uglScrollButton.getCenterX()) - distance;
            float scaleX = uglScrollButton.getScaleX();
            float scaleY = uglScrollButton.getScaleY();
            float brightness = uglScrollButton.getBrightness() * uglScrollButton.getFade();
            return drawScrollAlbLayout(gl, text, textX, textY, scaleX, scaleY, anchor, verticalAlign, shadow, R * brightness, G * brightness, B * brightness, A);
        }
        return false;
    }

    /**
     * Does the same texture refresh, anchoring and shadow work as drawScrollAlbLayout for
     * single-line labels, except that it has no vertical alignment choice.
     */
    private final boolean drawLabel(GL10 gl, ButtonLabel label, float textX, float textY, float scaleX, float scaleY, Anchor anchor, float shadow, float R, float G, float B, float A) {
        float x = this.originX + textX * this.scale;
        float y = this.originY + this.scale * textY;
        boolean result;
        if (label.getNeedsUpdate().getAndSet(false)) {
            GlTextRenderer.Drawing drawing = GlTextRenderer.drawer;
            drawing.deleteTexture(gl, label.getTextureId());
            drawing.updateAbstractUglString(gl, label);
            result = true;
        } else {
            result = false;
        }
        if (label.getTextureId() == 0) {
            return result;
        }
        float width = label.getWidth() * scaleX;
        float height = label.getHeight() * scaleY;
        switch (anchor) {
            case START:
                break;
            case CENTER:
                x -= width / 2.0f;
                break;
            case END:
                x -= width;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // A single-line label is always centred vertically on its position.
        float top = y + height / 2.0f;
        float right = x + width;
        float bottom = top - height;
        if (shadow != 0.0f) {
            float shadowOffset = label.getLineHeight() * shadow;
            float dx = shadowOffset * scaleX;
            float dy = shadowOffset * scaleY;
            int textureId = label.getTextureId();
            int textureWidth = label.getWidth();
            int textureHeight = label.getHeight();
            int textureSize = label.getTextureSize();
            Display.Companion settings = Display.Companion;
            drawRegion(gl, x + dx, top - dy, right + dx, bottom - dy, textureId, textureWidth, textureHeight, textureSize, R * settings.getShadowColorScale(), G * settings.getShadowColorScale(), B * settings.getShadowColorScale(), A);
        }
        drawRegion(gl, x, top, right, bottom, label.getTextureId(), label.getWidth(), label.getHeight(), label.getTextureSize(), R, G, B, A);
        return result;
    }

    /**
     * x is the possibly reflected button centre plus buttonX times the button's x scale, and y is
     * the button centre plus textY times its y scale. Hidden buttons return false without drawing.
     */
    private final boolean drawButtonStringLayout(GL10 gl, ButtonLabel label, ActionButton uglScrollButton, float buttonX, float textY, Anchor anchor, float shadow, float R, float G, float B, float A) {
        if (uglScrollButton.isVisible()) {
            float textX = FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero && uglScrollButton.isMirrorable() ? this.filler - uglScrollButton.getCenterX() : uglScrollButton.getCenterX();
            float scaleX = uglScrollButton.getScaleX();
            float scaleY = uglScrollButton.getScaleY();
            float y = uglScrollButton.getCenterY() + textY * scaleY;
            float brightness = uglScrollButton.getBrightness() * uglScrollButton.getFade();
            return drawLabel(gl, label, textX + buttonX * scaleX, y, scaleX, scaleY, anchor, shadow, R * brightness, G * brightness, B * brightness, A);
        }
        return false;
    }

    /**
     * Here buttonX is an absolute position kept at its distance from the reflected centre, and
     * textY is passed unchanged, not offset by the button.
     */
    private final boolean drawButtonStringLayoutMirrored(GL10 gl, ButtonLabel label, ActionButton uglScrollButton, float buttonX, float textY, Anchor anchor, float shadow, float R, float G, float B, float A) {
        if (uglScrollButton.isVisible()) {
            float distance = uglScrollButton.getCenterX() - buttonX;
            float textX = (FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero && uglScrollButton.isMirrorable() ? this.filler - uglScrollButton.getCenterX() : uglScrollButton.getCenterX()) - distance;
            float scaleX = uglScrollButton.getScaleX();
            float scaleY = uglScrollButton.getScaleY();
            float brightness = uglScrollButton.getBrightness() * uglScrollButton.getFade();
            return drawLabel(gl, label, textX, textY, scaleX, scaleY, anchor, shadow, R * brightness, G * brightness, B * brightness, A);
        }
        return false;
    }

    /**
     * In right-to-left layouts the alignment is mirrored. Line height and xOffset are converted to
     * screen units, while yOffset is passed unscaled.
     */
    protected final TextLabel createAlignedText(String string, float lineHeight, Typeface typeface, FontSet language, TextAlign align, float xOffset, float yOffset) {
        if (FeatureFlags.Companion.isRightToLeft()) {
            align = align.mirrored();
        }
        TextAlign resolvedAlign = align;
        return new TextLabel(string, lineHeight * this.scale, typeface, language, resolvedAlign, xOffset * this.scale, yOffset);
    }

    protected final TextBlock createAlignedAlbString(String string, float lineHeight, Typeface typeface, FontSet language, TextAlign align, float xOffset, float yOffset) {
        if (FeatureFlags.Companion.isRightToLeft()) {
            align = align.mirrored();
        }
        TextAlign resolvedAlign = align;
        return new TextBlock(string, lineHeight * this.scale, typeface, language, resolvedAlign, xOffset * this.scale, yOffset);
    }

    /**
     * Only the line height is scaled; the label has no alignment or offset.
     */
    protected final ButtonLabel createString(String string, float lineHeight, Typeface typeface) {
        return new ButtonLabel(string, lineHeight * this.scale, typeface);
    }

    protected final TextLabel2 createPlainString(String string, float lineHeight, Typeface typeface) {
        return new TextLabel2(string, lineHeight * this.scale, typeface);
    }

    /**
     * Measurements come back in screen units and are divided by scale to return content units, the
     * inverse of the create methods.
     */
    protected final float measureLabel(AbstractTextLabel abstractUglString) {
        return GlTextRenderer.drawer.measureLineHeight(abstractUglString.getTextSize(), abstractUglString.getTypeface()) / this.scale;
    }

    protected final float measureAlbString(AbstractTextSprite abstractUglAlbString) {
        return GlTextRenderer.drawer.measureMultiLineHeight(abstractUglAlbString.getText(), abstractUglAlbString.getTextSize(), abstractUglAlbString.getTypeface(), abstractUglAlbString.getLanguage(), abstractUglAlbString.getMaxWidth(), abstractUglAlbString.getLineSpacing()) / this.scale;
    }

    protected final float measureLabelWidth(AbstractTextLabel abstractUglString) {
        return GlTextRenderer.drawer.measureTextWidth(abstractUglString.getText(), abstractUglString.getTextSize(), abstractUglString.getTypeface()) / this.scale;
    }

    /**
     * Text size is stored scaled, so dividing by scale gives it back in content units.
     */
    protected final float measureAbstractString(AbstractTextItem abstractString) {
        return abstractString.getTextSize() / this.scale;
    }

    protected final void setTextSize(AbstractTextItem abstractString, float size) {
        abstractString.setTextSize(size * this.scale);
    }

    protected void drawTrackDefault(GL10 gl, float offset, float thickness, float R, float G, float B, float A) {
        drawTrack(gl, offset, thickness, R, G, B, A);
    }

    /**
     * offset is the position across the scroll axis; in right-to-left layouts with
     * scrollBarAtXZero it is reflected about filler.
     */
    protected void drawTrackMirrored(GL10 gl, float offset, float thickness, float R, float G, float B, float A) {
        drawTrack(gl, FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero ? this.filler - offset : offset, thickness, R, G, B, A);
    }

    /**
     * Draws the scrollbar thumb. Its length is the visible span times visible / (track + visible),
     * and it moves by scrollOffset times the same ratio. Example: visible 400 and track 600 give
     * ratio 0.4 and a thumb 160 long; at offset 600 it moves 240, so its far end meets the window
     * edge. Nothing is drawn when there is nothing to scroll.
     */
    private final void drawTrack(GL10 gl, float offset, float thickness, float R, float G, float B, float A) {
        float scrollRange = this.trackLength;
        if (scrollRange <= 0.0f) {
            return;
        }
        ScrollDirection direction = this.scrollDirection;
        float max;
        float min;
        if (direction == ScrollDirection.VERTICAL) {
            max = this.verticalMax;
            min = this.verticalMin;
        } else {
            max = this.horizontalMax;
            min = this.horizontalMin;
        }
        float visibleLength = max - min;
        float ratio = visibleLength / (scrollRange + visibleLength);
        float thumbLength = visibleLength * ratio;
        float thumbOffset = this.scrollOffset * ratio;
        float scale = this.scale;
        // offset and thickness place the thumb across the scroll axis and are given in content
        // units.
        float scaledOffset = offset * scale;
        float scaledThickness = scale * thickness;
        float left;
        float top;
        float right;
        float bottom;
        switch (direction) {
            case HORIZONTAL: {
                left = this.originX + this.horizontalMin + thumbOffset;
                float centerY = this.originY + scaledOffset;
                float half = scaledThickness / 2.0f;
                bottom = centerY - half;
                right = left + thumbLength;
                top = centerY + half;
                break;
            }
            case VERTICAL: {
                float centerX = this.originX + scaledOffset;
                float half = scaledThickness / 2.0f;
                // Vertical thumbs start at the top of the window and move down as the offset
                // grows.
                top = this.originY + this.verticalMax - thumbOffset;
                right = centerX + half;
                left = centerX - half;
                bottom = top - thumbLength;
                break;
            }
            default:
                left = 0.0f;
                top = 0.0f;
                right = 0.0f;
                bottom = 0.0f;
                break;
        }
        GlTextRenderer.drawer.drawRect(gl, left, top, right, bottom, R, G, B, A);
    }

    /**
     * scrollOffset is copied before the fling step, so each fling move becomes visible on the
     * following call.
     */
    public final void syncOffset() {
        this.scrollOffset = this.targetOffset;
        if (this.flinging) {
            updateFling();
        }
    }

    public float getButtonAlpha() {
        return this.buttonColor.getAlpha();
    }

    public float getButtonBlue() {
        return this.buttonColor.getBlue();
    }

    public float getButtonGreen() {
        return this.buttonColor.getGreen();
    }

    public float getButtonRed() {
        return this.buttonColor.getRed();
    }

    public float getBorderAlpha() {
        return this.borderColor.getAlpha();
    }

    public float getBorderBlue() {
        return this.borderColor.getBlue();
    }

    public float getBorderGreen() {
        return this.borderColor.getGreen();
    }

    /**
     * Stores a packed ARGB colour that the getButton colour getters return per channel.
     */
    public void setButtonColor(int argb) {
        this.buttonColor.set(argb);
    }

    public void setBorderColor(int argb) {
        this.borderColor.set(argb);
    }

    /** Back to the top of the content, with any drag or fling stopped. */
    protected final void resetVisibleFrame() {
        // Ending the drag first stops a fling, which would otherwise carry on from the reset
        // offset at the next syncOffset.
        onDragEnd();
        setScrollOffset(0.0f);
    }

    protected final float getFiller() {
        return this.filler;
    }

    /**
     * Takes content units and stores both offsets in screen units, clamped to 0 to trackLength.
     * Setting targetOffset as well keeps the next syncOffset from restoring the old position.
     * Example: scale 2, offset 30 and trackLength 50 give 60, which is clamped to 50.
     */
    protected final void setScrollOffset(float offset) {
        float v = offset * this.scale;
        this.scrollOffset = this.targetOffset = RangesKt.coerceAtMost(v < 0.0f ? 0.0f : v, this.trackLength);
    }

    // Decays the fling velocity each frame and stops at either end of the track.
    private final void updateFling() {
        // Decay is applied before the step, so the first fling frame already moves by 0.9 times
        // the release speed. A release at the full 150 falls below 5 after 33 frames, since 150 ×
        // 0.9^33 ≈ 4.6. The stop is counted in update calls, not in time.
        this.velocity *= 0.9f;
        float dv = this.velocity;
        float newOffset = this.targetOffset + dv;
        if (newOffset < 0.0f) {
            this.targetOffset = 0.0f;
            this.flinging = false;
            this.dragging = false;
        } else {
            float f = this.trackLength;
            if (newOffset > f) {
                this.targetOffset = f;
                this.flinging = false;
                this.dragging = false;
            } else {
                this.targetOffset = newOffset;
            }
        }
        if (Math.abs(dv) < 5.0f) {
            this.flinging = false;
            this.dragging = false;
        }
    }

    @Override
    public final void onDragStart(float x, float y) {
        this.downX = x;
        this.downY = y;
        this.lastTouchX = x;
        this.lastTouchY = y;
        this.dragging = false;
        this.flinging = false;
    }

    @Override
    public final void onDragEnd() {
        this.dragging = false;
        this.flinging = false;
    }

    /**
     * Until dragging starts, movement from the down point along the scroll axis is compared with
     * 1% of that axis's threshold; for example, a threshold of 200 needs more than 2 units. The
     * move that crosses it does not scroll. Later moves add their delta to targetOffset, clamped
     * to the track. Position and time are recorded on every call, and the result tells the caller
     * whether a drag is active.
     */
    @Override
    public final boolean onDrag(float x, float y) {
        float dragThreshold;
        if (!this.dragging) {
            float power = this.scrollDirection == ScrollDirection.HORIZONTAL ? Math.abs(x - this.downX) : Math.abs(y - this.downY);
            switch (this.scrollDirection) {
                case HORIZONTAL:
                    dragThreshold = (float) this.dragThresholdX;
                    break;
                case VERTICAL:
                    dragThreshold = (float) this.dragThresholdY;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            if (power > (0.01f * dragThreshold)) {
                this.dragging = true;
            }
        } else {
            this.targetOffset = this.scrollDirection == ScrollDirection.HORIZONTAL ? this.targetOffset + (x - this.lastTouchX) : this.targetOffset + (y - this.lastTouchY);
            if (this.targetOffset < 0.0f) {
                this.targetOffset = 0.0f;
            } else {
                this.targetOffset = RangesKt.coerceAtMost(this.targetOffset, this.trackLength);
            }
        }
        this.prevX = this.lastTouchX;
        this.prevY = this.lastTouchY;
        this.lastTouchX = x;
        this.lastTouchY = y;
        this.lastTimeNanos = System.nanoTime();
        return this.dragging;
    }

    @Override
    public final void onDragRelease(float x, float y) {
        // A touch released before it became a drag starts no fling.
        if (this.dragging) {
            float delta = this.scrollDirection == ScrollDirection.HORIZONTAL ? x - this.prevX : y - this.prevY;
            // The delta runs from the position before the last move to the release point, and the
            // time runs from the last move. Example: 30 units over 16,000,000 ns gives 3.75. That
            // drops below 5 after one decay step, so such a fling moves only once.
            float speed = delta / (System.nanoTime() - this.lastTimeNanos) * 2.0E6f;
            // Speeds of magnitude 150 or more are clamped to ±150, keeping their sign.
            if (!(Math.abs(speed) < 150.0f)) {
                speed = speed > 0.0f ? 150.0f : -150.0f;
            }
            this.velocity = speed;
            this.flinging = true;
        }
    }

    @Override
    public final boolean hitsButton(Button2 uglButton, float x, float y) {
        float buttonX = FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero && uglButton.isMirrorable() ? this.filler - uglButton.getCenterX() : uglButton.getCenterX();
        float left = this.originX + (buttonX - uglButton.getWidth() / 2.0f) * this.scale;
        float top = this.originY + (uglButton.getCenterY() - uglButton.getHeight() / 2.0f) * this.scale;
        float right = uglButton.getWidth() * this.scale + left;
        float bottom = uglButton.getHeight() * this.scale + top;
        return left <= x && x <= right && top <= y && y <= bottom;
    }

    @Override
    public final boolean hitsScrollButton(ActionButton uglScrollButton, float x, float y) {
        // Touches are ignored while a drag is active, so releasing a drag does not also press a
        // button.
        if (this.dragging) {
            return false;
        }
        switch (this.scrollDirection) {
            case HORIZONTAL:
                // Touches outside the window along the scroll axis miss. Otherwise the scroll
                // offset is subtracted so the touch can be compared with unscrolled button
                // positions.
                if (x < this.originX + this.horizontalMin || this.originX + this.horizontalMax < x) {
                    return false;
                }
                x -= this.scrollOffset;
                break;
            case VERTICAL:
                if (y < this.originY + this.verticalMin || this.originY + this.verticalMax < y) {
                    return false;
                }
                y -= this.scrollOffset;
                break;
            default:
                break;
        }
        // Same rectangle test as hitsButton, applied to the touch after the scroll offset is
        // removed.
        float centerZero = FeatureFlags.Companion.isRightToLeft() && this.scrollBarAtXZero && uglScrollButton.isMirrorable() ? this.filler - uglScrollButton.getCenterX() : uglScrollButton.getCenterX();
        float minCol = this.originX + (centerZero - uglScrollButton.getWidth() / 2.0f) * this.scale;
        float minRow = this.originY + (uglScrollButton.getCenterY() - uglScrollButton.getHeight() / 2.0f) * this.scale;
        float maxCol = uglScrollButton.getWidth() * this.scale + minCol;
        float maxRow = uglScrollButton.getHeight() * this.scale + minRow;
        return minCol <= x && x <= maxCol && minRow <= y && y <= maxRow;
    }

    /**
     * Chooses which axis the scroll offset, clipping, drag threshold and thumb apply to.
     */
    public enum ScrollDirection {
        HORIZONTAL,
        VERTICAL
    }
}
