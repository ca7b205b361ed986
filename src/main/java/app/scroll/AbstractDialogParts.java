/*
 * Sizes a dialog frame to fit the screen at a target aspect ratio, slides it in and out along a
 * chosen edge, and draws its background, buttons, text, numbers, textures and particles. The
 * constructor computes one scale with Sizing.computeScale, hands it to the scroll-bar superclass,
 * and centres a frame of frameWidth by frameHeight. Drawing helpers take dialog coordinates and
 * map them to the screen as origin plus scale times value, so moving the origin moves everything
 * drawn. startFrameIn or startFrameOut arms a counter, then each updateFrame call advances it,
 * moves the origin along an easing curve and, at the end, clears the state, hides the dialog after
 * a frame-out and notifies the FrameListener. computeAlpha fades with the same progress, and input
 * is gated while a frame runs. In right-to-left mode many helpers mirror x about getFiller().
 */
package app.scroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import logging.Logger;
import logging.LogLevel;
import animation.Easing;
import animation.FrameAnimated;
import animation.FrameDirection;
import animation.FrameState;
import app.gl.GlTextRenderer;
import button.AbstractButton;
import widget.Button2;
import display.Display;
import app.random.RandomSource;
import app.particle.Particle;
import text.Anchor;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import app.texture.BitmapResource;
import app.texture.TextureRegion;
import kotlin.ranges.RangesKt;

/**
 * Base class for dialogs
 *
 * Manages frame animation states and scaling logic.
 */
public abstract class AbstractDialogParts extends AbstractScrollBar implements FrameAnimated {

    /** compute size/scaling for dialogs */
    public static final Sizing sizer = new Sizing();

    /**
     * Scrolls vertically by default; otherwise the same as the full constructor below.
     */
    protected AbstractDialogParts(Context context, int screenW, int screenH,
                                  float targetW, float targetH, float willFill,
                                  BitmapResource ... bitmapRes) {
        // The varargs array is copied before it is forwarded, so the superclass does not receive
        // the caller's array instance.
        this(context, screenW, screenH, targetW, targetH, willFill, AbstractScrollBar.ScrollDirection.VERTICAL,
                Arrays.copyOf(bitmapRes, bitmapRes.length));
    }

    /**
     * Leaves the dialog hidden, idle, centred and coloured from the Display defaults; a frame-in
     * animation must be started before it shows.
     */
    protected AbstractDialogParts(Context context, int screenW, int screenH,
                                  float targetW, float targetH, float willFill, AbstractScrollBar.ScrollDirection scrollDirection,
                                  BitmapResource ... bitmapRes) {
        // The scale passed up is frameHeight / targetH from computeScale. For example, a 1080 x
        // 1920 screen, an 800 x 600 target and willFill 0.9 give frameWidth 972, frameHeight 729
        // and scale 1.215.
        super(context,
                screenW, screenH,
                targetW, sizer.computeScale(screenW, screenH, targetW, targetH, willFill),
                true, scrollDirection,
                Arrays.copyOf(bitmapRes, bitmapRes.length)
        );

        // Each channel of the packed display colour is brought to 0..1, so a channel of 128
        // becomes about 0.502.
        colorRed    = Color.red  (Display.Companion.getBackgroundColor()) / 255.0f;
        colorGreen  = Color.green(Display.Companion.getBackgroundColor()) / 255.0f;
        colorBlue   = Color.blue (Display.Companion.getBackgroundColor()) / 255.0f;
        // The alpha is kept apart from the colour and is multiplied in by computeAlpha.
        alpha       = Display.Companion.getAlphaValue();

        // Idle: updateFrame returns at once and computeAlpha uses a full fade of 1.
        frameState     = FrameState.NONE;
        frameDirection = FrameDirection.NONE;

        // These display defaults can be replaced later through setInEasing and setOutEasing.
        inEasing  = Display.Companion.getInEasing();
        outEasing = Display.Companion.getOutEasing();

        // The same test as computeScale, so this frame size and the scale handed to the superclass
        // agree. A screen narrower than the target ratio is limited by width, otherwise by height.
        if (screenW / (float)screenH < targetW / (float)targetH) {
            // reduce margins using width for frame size
            frameWidth  = screenW * willFill;
            // Width-limited, e.g. 1080 * 0.9 = 972 wide and 972 * 600 / 800 = 729 high for an 800
            // x 600 target.
            frameHeight = frameWidth * targetH / targetW;
        } else {
            // reduce margins using height for frame size
            frameHeight = screenH * willFill;
            // Height-limited, e.g. a 1920 x 1080 screen at 0.9 gives 972 high and 972 * 800 / 600
            // = 1296 wide.
            frameWidth  = frameHeight * targetW / targetH;
        }

        // set center position
        setOriginX((screenW - frameWidth) / 2.0F);
        // Centres the frame: (1920 - 729) / 2 = 595.5 for the width-limited example above.
        setOriginY((screenH - frameHeight) / 2.0F);
        // The dialog starts invisible; startFrameIn is what calls setVisible(true).
        resetVisible();
    }

    /**
     * Size calculations shared through the static sizer field. The private constructor means only
     * the enclosing class can create one, and the shown code creates exactly one.
     */
    public static final class Sizing {
        private Sizing() {
        }

        /**
         * Returns the screen pixels per target unit, derived from the height the frame would get
         * under willFill.
         */
        private float computeScale(int screenW, int screenH, float targetW, float targetH, float willFill) {
            if (screenW / (float)screenH < targetW / targetH) {
                // reduce margins using width for frame size
                float frameWidth = screenW * willFill;
                float frameHeight = frameWidth * targetH / targetW;
                // Since frameHeight is frameWidth * targetH / targetW, this equals screenW *
                // willFill / targetW.
                return frameHeight/targetH;
            } else {
                // reduce margins using height for frame size
                float frameHeight = screenH * willFill;
                // The height-limited case: screenH * willFill / targetH, e.g. 1080 * 0.9 / 600 =
                // 1.62.
                return frameHeight/targetH;
            }
        }

        /**
         * Delegates to the shared renderer, which fits a text size for the typeface at the given
         * scale.
         */
        public float fontHeight(Typeface typeface, float fontScale) {
            return GlTextRenderer.drawer.fitTextSize(typeface,fontScale);

        }
        /**
         * Asks the renderer for a text size at which s fills the given width ratio.
         */
        public float textWidth(String s, Typeface typeface, float stringWidthRatio) {
            return GlTextRenderer.drawer.fitTextSizeForWidth(s,typeface,stringWidthRatio);
        }
        /**
         * Asks the renderer for a text size that fits s within both the height ratio hr and the
         * width ratio ws.
         */
        public float textWidthSpaced(String s, Typeface typeface, float hr, float ws) {
            return GlTextRenderer.drawer.fitTextSizeForBox(s,typeface,hr,ws);
        }
        /** The scale that brings a w x h box's longer side down to max; 1 when it fits. */
        public float fitScale(float w, float h, float max) {
            // For example, w 300, h 500 and max 400 give side 500 and a scale of 400 / 500 = 0.8;
            // a 300 x 350 box returns 1.
            float side = Math.max(w, h);
            return side > max ? max / side : 1.0f;
        }
    }

    /**
     * NONE while idle, FRAME_IN or FRAME_OUT while animating. It is read by updateFrame,
     * computeAlpha, the can* input checks and handleButton.
     */
    private FrameState frameState;
    /**
     * The edge the running animation travels to or from. Values other than LEFT, TOP, RIGHT and
     * BOTTOM only log a warning in updateFrame.
     */
    private FrameDirection frameDirection;

    /**
     * Background tint used by drawFrameBackground, each channel in 0..1.
     */
    private float colorRed;
    private float colorGreen;
    private float colorBlue;

    /** The colour setColor stored, each channel 0..1. */
    protected final float getColorRed() {
        return colorRed;
    }

    protected final float getColorGreen() {
        return colorGreen;
    }

    protected final float getColorBlue() {
        return colorBlue;
    }
    /**
     * Stores the channels as given, with no clamping or conversion, unlike setColor.
     */
    public final void setColorRgb(float r, float g, float b) {
        //noinspection AssignmentToFieldFromParameter
        this.colorRed   = r;
        //noinspection AssignmentToFieldFromParameter
        this.colorGreen = g;
        //noinspection AssignmentToFieldFromParameter
        this.colorBlue  = b;
    }
    /**
     * Takes a packed colour int and scales each of red, green and blue by 1/255. Its alpha byte is
     * ignored, because the dialog's alpha is set separately through setAlpha.
     */
    public final void setColor(int background) {
        colorRed = Color.red(background) / 255.0f;
        colorGreen = Color.green(background) / 255.0f;
        colorBlue = Color.blue(background) / 255.0f;
    }

    /**
     * The dialog alpha, multiplied with the fade and getOpacity() in computeAlpha.
     */
    private float alpha;
    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * frameCounter / frameDuration as of the last updateFrame call. It runs from 0 to 1 and is
     * negative while a start delay is counting down.
     */
    private float frameProgress;

    /**
     * At least 1 after coerceAtLeast, so the division in updateFrame never divides by zero.
     */
    private int frameDuration;
    /**
     * Starts at -delay and counts up by one per updateFrame. The animation moves only once it
     * reaches 0 and finishes once it exceeds frameDuration.
     */
    private int frameCounter;

    /**
     * Screen-pixel frame size fixed in the constructor; the slide positions and the off-screen
     * start positions are computed from it.
     */
    private final float frameWidth;
    private final float frameHeight;

    /**
     * Optional; updateFrame checks for null before each call.
     */
    private FrameListener frameListener;

    private Easing inEasing;
    private Easing outEasing;
    
    /**
     * Optional; told to show at the start of a frame-in and to hide at the start of a frame-out.
     */
    private VisibilityHook visibilityHook;

    /**
     * When set, drawFrameBackground draws the background 1.5 times as tall.
     */
    protected final void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
    }
    private boolean emphasized;

    // control

    public final void showFrame(FrameDirection frameDirection) {
        // Uses the default frame count from the RandomSource instance and no delay.
        startFrameIn(frameDirection, RandomSource.Companion.getInstance().getDefaultFrames(), 0);
    }
    /**
     * Same as showFrame, with an explicit frame count and no delay.
     */
    public final void showFrameWithDuration(FrameDirection frameDirection, int duration) {
        startFrameIn(frameDirection, duration, 0);
    }
    /**
     * Starts a frame-out using the default frame count and no delay.
     */
    public final void hideFrame(FrameDirection frameDirection) {
        startFrameOut(frameDirection, RandomSource.Companion.getInstance().getDefaultFrames(), 0);
    }
    /**
     * Same as hideFrame, with an explicit frame count and no delay.
     */
    public final void hideFrameWithDuration(FrameDirection frameDirection, int duration) {
        startFrameOut(frameDirection, duration, 0);
    }
    
    /**
     * Hides the dialog; used by the constructor so it stays invisible until a frame-in starts.
     */
    private void resetVisible() {
        setVisible(false);
    }

    /**
     * Synchronized on the same monitor as startFrameOut and updateFrame, so a restart cannot
     * interleave with an update step that is in progress.
     */
    public final synchronized void startFrameIn(FrameDirection frameDirection, int duration, int delay) {
        resetVisibleFrame();
        this.frameDirection = frameDirection;
        // A duration of 1 or less sets the counter to 1 and ignores the delay, so the next update
        // finishes the animation. Otherwise the counter starts at -delay, e.g. -5 for a delay of
        // 5.
        frameCounter = duration <= 1 ? 1 : -delay;
        // Clamps zero or negative durations to 1.
        frameDuration = RangesKt.coerceAtLeast(duration, 1);
        // Below 1 the progress starts at full. A duration of exactly 1 starts at 0, but the next
        // update still computes 1 / 1 = 1 and finishes.
        frameProgress = duration < 1 ? 1.0f : 0.0f;

        // Moves the frame off screen before it becomes visible. LEFT and RIGHT set the x origin to
        // minus twice frameWidth, TOP and BOTTOM set the y origin to minus twice frameHeight, and
        // any other direction leaves the origin where it is.
        switch (this.frameDirection) {
            case LEFT:
                setOriginX(-2 * frameWidth);
                break;
            case TOP:
                setOriginY(-2 * frameHeight);
                break;
            case RIGHT:
                setOriginX(-2 * frameWidth);
                break;
            case BOTTOM:
                setOriginY(-2 * frameHeight);
                break;
            default:
                break;
        }

        // The hook hears of the show before the state changes and before the dialog becomes
        // visible.
        if (visibilityHook != null) {
            visibilityHook.show();
        }

        // The state is set last, just before setVisible(true), so the next updateFrame already
        // runs the frame-in branch.
        frameState = FrameState.FRAME_IN;
        setVisible(true);
    }

    /**
     * Unlike startFrameIn, this leaves the origin and visibility alone. The dialog slides from
     * wherever it is and is hidden only when updateFrame finishes the animation.
     */
    public final synchronized void startFrameOut(FrameDirection frameDirection, int duration, int delay) {
        this.frameDirection = frameDirection;
        // Same counter rule as startFrameIn: a duration of 1 or less ignores the delay and ends on
        // the next update.
        frameCounter = duration <= 1 ? 1 : -delay;
        frameDuration = RangesKt.coerceAtLeast(duration, 1);
        frameProgress = duration < 1 ? 1.0f : 0.0f;

        if (visibilityHook != null) {
            visibilityHook.hide();
        }

        // From here on, canPress and the other input checks are decided by isFrameDone, and
        // handleButton drops button events.
        frameState = FrameState.FRAME_OUT;
    }

    /** Whether the running frame has passed its last step. */
    protected final boolean isFrameDone() {
        // For example, true once the counter reaches 11 with a duration of 10. updateFrame clears
        // the state in the same step, so isFrameActive is false by then.
        return frameCounter > frameDuration;
    }

    /**
     * True from startFrameIn or startFrameOut until updateFrame finishes the animation or
     * resetFrameState is called.
     */
    public boolean isFrameActive() {
        return frameState != FrameState.NONE;
    }

    /**
     * Stops an animation where it stands: no listener is called, visibility is not changed and the
     * origin keeps its last value.
     */
    public final void resetFrameState() {
        frameState = FrameState.NONE;
    }

    /**
     * Advances the frame animation by one step per call, under the same monitor as the start
     * methods.
     */
    @Override
    public synchronized void updateFrame() {
        // Runs before the idle check, so it happens on every call, including while no animation
        // runs.
        syncOffset();
        if (frameState == FrameState.NONE) return;
        // Progress is taken from the counter before the increment. With duration 10 and no delay,
        // the calls see 0, 0.1, ..., 1.0, so 11 calls take the animation from start to end.
        frameProgress = frameCounter / (float)frameDuration;
        // During a delay the counter is still negative after this increment and the method
        // returns, but frameProgress has already been stored as a negative value that computeAlpha
        // will read.
        frameCounter++;

        // delay
        if (frameCounter < 0) return;

        // The eased progress, which maps the linear 0..1 progress through the chosen Easing.
        float shift;

        // Each case below moves only the origin on the axis of the travel direction; the other
        // axis keeps its value.
        switch (frameState) {
            case FRAME_IN:
                // The frame-in curve is read on every step, so setInEasing changes a running
                // animation from its next step.
                shift = inEasing.ease(frameProgress);
                switch (frameDirection) {
                    // At shift 0 the origin is -frameWidth, just past the left edge, and at shift
                    // 1 it is (getWidth() - frameWidth) / 2. With getWidth() 1080 and frameWidth
                    // 972 that is -972 to 54.
                    case LEFT:   setOriginX(shift * ((getWidth() + frameWidth) / 2.0F) - frameWidth); break;
                    // At shift 0 the origin is getHeight(), and at shift 1 it is (getHeight() -
                    // frameHeight) / 2.
                    case TOP:    setOriginY(shift * ((-getHeight() - frameHeight) / 2.0F) + getHeight()); break;
                    // At shift 0 the origin is getWidth(), and at shift 1 it is (getWidth() -
                    // frameWidth) / 2.
                    case RIGHT:  setOriginX(shift * ((-getWidth() - frameWidth) / 2.0F) + getWidth()); break;
                    // At shift 0 the origin is -frameHeight, and at shift 1 it is (getHeight() -
                    // frameHeight) / 2.
                    case BOTTOM: setOriginY(shift * ((getHeight() + frameHeight) / 2.0F) - frameHeight); break;
                    // Any other direction leaves the frame where it is and logs on every step
                    // until the animation finishes.
                    default:     logWarning("Warning. frameIoUpdate animation call "+frameState+" -> "+frameDirection);

                }
                break;

            case FRAME_OUT:
                // Each frame-out case runs from the centred position at shift 0 to just beyond the
                // same edge its frame-in counterpart enters from.
                shift = outEasing.ease(frameProgress);
                switch (frameDirection) {
                    // From (getWidth() - frameWidth) / 2 at shift 0 to -frameWidth at shift 1.
                    case LEFT:   setOriginX((1.0F - shift) * ((getWidth() + frameWidth) / 2.0F) - frameWidth); break;
                    // From (getHeight() - frameHeight) / 2 at shift 0 to getHeight() at shift 1.
                    case TOP:    setOriginY(shift * ((getHeight() + frameHeight) / 2.0F) + (getHeight() - frameHeight) / 2.0F); break;
                    // From (getWidth() - frameWidth) / 2 at shift 0 to getWidth() at shift 1.
                    case RIGHT:  setOriginX(shift * ((getWidth() + frameWidth) / 2.0F) + (getWidth() - frameWidth) / 2.0F); break;
                    // From (getHeight() - frameHeight) / 2 at shift 0 to -frameHeight at shift 1.
                    case BOTTOM: setOriginY((1.0F - shift) * ((getHeight() + frameHeight) / 2.0F) - frameHeight); break;
                    default:     logWarning("Warning. frameIoUpdate animation call "+frameState+" -> "+frameDirection);
                }
                break;

            default:
                // NONE has already returned above, so only other FrameState values reach this.
                logWarning("Warning. frameIoUpdate animation call "+frameState);
        }

        // finished
        if (frameCounter > frameDuration) {
            // Captured before the reset so the branch below still knows which animation ended.
            final FrameState finishedState = frameState;
            frameState = FrameState.NONE;
            if (finishedState == FrameState.FRAME_IN) {
                if (frameListener != null) {
                    frameListener.onFrameInFinished(this);
                }
            } else if (finishedState == FrameState.FRAME_OUT) {
                // Hidden before the listener runs, so a listener that calls startFrameIn becomes
                // visible again.
                setVisible(false);
                if (frameListener != null) {
                    frameListener.onFrameOutFinished(this);
                }
            }
            // The state becomes NONE before the listener runs, so any state the callback itself
            // sets is kept.
        }
    }

    /**
     * Fades in along OUT_SINE of the progress and fades out along OUT_SINE of 1 - progress. When
     * idle the fade is 1. The result is always scaled by the dialog alpha and getOpacity().
     */
    protected final float computeAlpha() {
        float fade;
        if (frameState != FrameState.NONE) {
            // A frame-in fades up while a frame-out fades down with the same curve mirrored. At
            // progress 0.5 both ease the same value 0.5.
            fade = (frameState == FrameState.FRAME_IN)
                    ? Easing.OUT_SINE.ease(frameProgress)
                    : Easing.OUT_SINE.ease(1.0F - frameProgress);
        } else {
            fade = 1.0f;
        }

        // For example, a fade of 0.5, alpha 0.8 and opacity 1 give 0.4.
        return fade * alpha * getOpacity();
    }

    /**
     * The default draw fills only the background with the current fade; the other helpers draw
     * nothing until they are called.
     */
    @Override
    protected void draw(GL10 gl) {
        float fade = computeAlpha();

        // apply fade effect here
        drawFrameBackground(gl, fade);
    }

    /**
     * Unlike the scaled helpers, the rectangle uses raw coordinates from (0, top) to (getWidth(),
     * 0) and is not mapped through the origin and scale, so it does not move with the sliding
     * frame.
     */
    protected final void drawFrameBackground(GL10 gl, float a) {
        // enable alpha here
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending, so the colour is weighted by a against what is already drawn.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // For example, a height of 1920 becomes 2880 when emphasized.
        final float top = emphasized ? 1.5f * getHeight() : getHeight();
        GlTextRenderer.drawer.drawRect(gl, 0, top, getWidth(), 0, colorRed, colorGreen, colorBlue, a);

        // Blending is turned off again for whatever is drawn next.
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Fills the button's rectangle in dialog coordinates with a tint. In right-to-left mode,
     * mirrorable buttons are placed at getFiller() minus their centre, e.g. 800 - 100 = 700.
     */
    protected void drawButtonBackground(GL10 gl, Button2 uglButton, float colorRed, float colorGreen, float colorBlue, float alpha) {
        if (uglButton.isVisible()) {

            float cx = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX();
            float buttonWidth = uglButton.getWidth();
            float buttonHeight = uglButton.getHeight();
            float left = cx - (buttonWidth / 2.0F);
            float bottom = uglButton.getCenterY() - (buttonHeight / 2.0F);

            // Brightness and fade darken the colour channels only; alpha is passed through
            // unchanged.
            float scaleColor = uglButton.getBrightness() * uglButton.getFade();
            drawRectScaled(gl,
                          left,
                          bottom + buttonHeight,
                          left + buttonWidth,
                          bottom,
                          scaleColor * colorRed, scaleColor * colorGreen, scaleColor * colorBlue, alpha);
        }
    }

    /**
     * Draws the button's texture regions centred on the button. texArrayNr 0 draws every region in
     * the array, and any other value draws only the region at texArrayNr - 1.
     */
    protected void drawButtonTextureArray(GL10 gl, Button2 uglButton, int texNr, int texArrayNr, float colorRed, float colorGreen, float colorBlue, float alpha) {
        if (uglButton.isVisible()) {

            float cx = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX();

            float scaleColor = uglButton.getBrightness() * uglButton.getFade();
            drawCenteredRegionQuads(gl,
                                 cx,
                                 uglButton.getCenterY(),
                                 uglButton.getWidth(),
                                 uglButton.getHeight(),
                                 texNr,
                                 uglButton.getTextures(),
                                 texArrayNr,
                                 scaleColor * colorRed,
                                 scaleColor * colorGreen,
                                 scaleColor * colorBlue,
                                 alpha);
        }
    }

    /**
     * Draws a button from a left, middle and right part, with optional overlays for the off and on state.
     */
    protected void drawButton(GL10 gl, Button2 uglButton, int texNr, TextureRegion buttonOffL, TextureRegion buttonOffM, TextureRegion buttonOffR,TextureRegion offOverlayL, TextureRegion offOverlayM, TextureRegion offOverlayR,
                                       TextureRegion buttonOnL, TextureRegion buttonOnM, TextureRegion buttonOnR,TextureRegion onOverlayL, TextureRegion onOverlayM, TextureRegion onOverlayR,
                                       float colorRed, float colorGreen, float colorBlue, float alpha) {
        // Only visible buttons are drawn; an invisible button draws nothing in either state.
        if (uglButton.isVisible()) {

            float cx = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX();

            final float scaleColor = uglButton.getBrightness() * uglButton.getFade();
            final float w = uglButton.getWidth();
            final float h = uglButton.getHeight();

            float left = cx - (w / 2.0F);
            float bottom = uglButton.getCenterY() - (h / 2.0F);

            float right = left + w;
            float top = bottom + h;
            // Each end cap is the button height times the left piece's width ratio, and the middle
            // stretches between the caps. A 200 x 60 button with ratio 0.5 gets 30-wide caps and a
            // 140-wide middle. The same width is used for the on pieces and the right cap.
            final float laL = h * buttonOffL.getWidthRatio();
            float marginL = left + laL;
            float marginR = right - laL;

            // A pressed button draws the on set, otherwise the off set. Each set is drawn as left,
            // middle and right pieces, with any non-null overlays on top.
            if (uglButton.isPressed()) {
                // on
                drawRegionQuadScaled(gl, left, top, marginL, bottom, texNr, buttonOnL, scaleColor * colorRed, scaleColor * colorGreen, scaleColor * colorBlue, alpha);
                // The base pieces take the colour tint scaled by brightness and fade, while the
                // overlays below take only that grey scale factor, so overlays are not tinted.
                drawRegionQuadScaled(gl, marginL, top, marginR, bottom, texNr, buttonOnM, scaleColor * colorRed, scaleColor * colorGreen, scaleColor * colorBlue, alpha);
                drawRegionQuadScaled(gl, marginR, top, right, bottom, texNr, buttonOnR, scaleColor * colorRed, scaleColor * colorGreen, scaleColor * colorBlue, alpha);
                // on overlay
                if (onOverlayL != null)
                    drawRegionQuadScaled(gl, left, top, marginL, bottom, texNr, onOverlayL, scaleColor, scaleColor, scaleColor, alpha);
                if (onOverlayM != null)
                    drawRegionQuadScaled(gl, marginL, top, marginR, bottom, texNr, onOverlayM, scaleColor, scaleColor, scaleColor, alpha);
                if (onOverlayR != null)
                    drawRegionQuadScaled(gl, marginR, top, right, bottom, texNr, onOverlayR, scaleColor, scaleColor, scaleColor, alpha);
            } else {
                // off
                drawRegionQuadScaled(gl, left, top, marginL, bottom, texNr, buttonOffL, scaleColor * colorRed, scaleColor * colorGreen, scaleColor * colorBlue, alpha);
                // The middle piece spans from the left cap's end to the right cap's start.
                drawRegionQuadScaled(gl, marginL, top, marginR, bottom, texNr, buttonOffM, scaleColor * colorRed, scaleColor * colorGreen, scaleColor * colorBlue, alpha);
                drawRegionQuadScaled(gl, marginR, top, right, bottom, texNr, buttonOffR, scaleColor * colorRed, scaleColor * colorGreen, scaleColor * colorBlue, alpha);
                // off overlay
                if (offOverlayL != null)
                    drawRegionQuadScaled(gl, left, top, marginL, bottom, texNr, offOverlayL, scaleColor, scaleColor, scaleColor, alpha);
                if (offOverlayM != null)
                    drawRegionQuadScaled(gl, marginL, top, marginR, bottom, texNr, offOverlayM, scaleColor, scaleColor, scaleColor, alpha);
                if (offOverlayR != null)
                    drawRegionQuadScaled(gl, marginR, top, right, bottom, texNr, offOverlayR, scaleColor, scaleColor, scaleColor, alpha);
            }
        }
    }

    /**
     * Draws a button like drawButton, but can replace the colour and alpha with the dialog's
     * defaults. Bit 0x8000 selects the default red, 0x10000 green, 0x20000 blue and 0x40000 alpha;
     * a default alpha is getButtonAlpha() times getOpacity().
     */
    public static void drawButtonDefault(AbstractDialogParts dialog, GL10 gl, Button2 uglButton, int texNr,
                                         TextureRegion buttonOffL, TextureRegion buttonOffM, TextureRegion buttonOffR,
                                         TextureRegion offOverlayL, TextureRegion offOverlayM, TextureRegion offOverlayR,
                                         TextureRegion buttonOnL, TextureRegion buttonOnM, TextureRegion buttonOnR,
                                         TextureRegion onOverlayL, TextureRegion onOverlayM, TextureRegion onOverlayR,
                                         float colorRed, float colorGreen, float colorBlue, float alpha,
                                         int defaultMask, Object superCall) {
        // A non-null superCall is refused with UnsupportedOperationException before anything is
        // drawn.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: drawButton");
        }
        // set bits in defaultMask replace the colour and alpha with the dialog's defaults
        dialog.drawButton(gl, uglButton, texNr, buttonOffL, buttonOffM, buttonOffR, offOverlayL, offOverlayM, offOverlayR,
                buttonOnL, buttonOnM, buttonOnR, onOverlayL, onOverlayM, onOverlayR,
                (defaultMask & 0x8000) != 0 ? dialog.getButtonRed() : colorRed,
                (defaultMask & 0x10000) != 0 ? dialog.getButtonGreen() : colorGreen,
                (defaultMask & 0x20000) != 0 ? dialog.getButtonBlue() : colorBlue,
                (defaultMask & 0x40000) != 0 ? dialog.getButtonAlpha() * dialog.getOpacity() : alpha);
    }

    /**
     * Draws an integer at dialog coordinates, with an optional shadow, without any right-to-left
     * handling.
     */
    protected void drawInteger(GL10 gl, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, int gValue, boolean signed, GlTextRenderer.NumericAlign alignFont, boolean zeroPadded, float shadowOffset, float cR, float cG, float cB, float fade) {
        drawIntegerScaled(gl, x, y, gW, gH, numericFont, gValue, signed, alignFont, zeroPadded, shadowOffset, cR, cG, cB, fade);
    }
    /**
     * Goes through the flipped path, so in right-to-left mode the offset from the button centre is
     * negated and the alignment reversed.
     */
    protected void drawIntegerOnButton(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, int gValue, boolean signed, GlTextRenderer.NumericAlign alignFont, boolean zeroPadded, float shadowOffset, float cR, float cG, float cB, float fade) {
        drawIntegerOnButtonFlipped(gl, uglButton, x, y, gW, gH, numericFont, gValue, signed, alignFont, zeroPadded, shadowOffset, cR, cG, cB, fade);
    }
    /**
     * In right-to-left mode x is mirrored about getFiller() and the alignment reversed, e.g. x 50
     * with a filler of 800 draws at 750.
     */
    protected void drawIntegerMirrored(GL10 gl, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, int gValue, boolean signed, GlTextRenderer.NumericAlign alignFont, boolean zeroPadded, float shadowOffset, float cR, float cG, float cB, float fade) {
        drawIntegerScaled(gl,
                FeatureFlags.Companion.isRightToLeft() ? getFiller() - x : x, y,
                gW, gH,
                numericFont,
                gValue,
                signed,
                FeatureFlags.Companion.isRightToLeft() ? alignFont.opposite() : alignFont,
                zeroPadded,
                shadowOffset,
                cR, cG, cB, fade);
    }

    /**
     * Advances each active particle once, then draws the ones still active and visible, so calling
     * this twice in one frame advances them twice.
     */
    protected void drawParticles(GL10 gl, Particle[] particles, int texNr, float fade) {
        for (Particle particle : particles) {
            if (particle.isActive()) {
                particle.update();
            }
        }
        // Additive blending for the particles, so overlapping particles brighten each other.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        for (Particle particle : particles) {
            if (particle.isActive() && particle.isVisible()) {
                // Each particle is drawn as a square of its size, with its alpha scaled by the
                // caller's fade.
                drawTexturedRectScaled(gl, particle.getX(), particle.getY(), particle.getSize(), particle.getSize(), particle.getRotation(), texNr,
                        particle.getTexU(), particle.getTexV(), particle.getTexWidth(), particle.getTexHeight(),
                        particle.getRed(), particle.getGreen(), particle.getBlue(), particle.getAlpha() * fade);
            }
        }
        // Leaves the blend function at (ONE, ONE_MINUS_SRC_ALPHA) afterwards, not at the SRC_ALPHA
        // function set by drawFrameBackground.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
    /**
     * Same as drawParticles, with each particle's x mirrored about getFiller() in right-to-left
     * mode.
     */
    protected void drawParticlesMirrored(GL10 gl, Particle[] particles, int texNr, float fade) {
        for (Particle particle : particles) {
            if (particle.isActive()) {
                particle.update();
            }
        }
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        for (Particle particle : particles) {
            if (particle.isActive() && particle.isVisible()) {
                // Only the position is mirrored; the rotation and texture coordinates are passed
                // through as they are.
                drawTexturedRectScaled(gl, FeatureFlags.Companion.isRightToLeft() ? getFiller() - particle.getX() : particle.getX(), particle.getY(),
                        particle.getSize(), particle.getSize(), particle.getRotation(), texNr,
                        particle.getTexU(), particle.getTexV(), particle.getTexWidth(), particle.getTexHeight(),
                        particle.getRed(), particle.getGreen(), particle.getBlue(), particle.getAlpha() * fade);
            }
        }
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Draws at unit scale relative to the dialog origin and scale, with no mirroring.
     */
    protected void drawString(GL10 gl, TextLabel2 uglString, float offsetX, float offsetY, Anchor horizontalZero, float rotate, float colorRed, float colorGreen, float colorBlue, float alpha) {
        drawStringScaled(gl, uglString, offsetX, offsetY, 1, 1, horizontalZero, rotate, colorRed, colorGreen, colorBlue, alpha);
    }
    /**
     * Like drawString, for the label type that also takes a vertical alignment.
     */
    protected void drawAlbStringPlain(GL10 gl, TextLabel uglAlbString, float offsetX, float offsetY, Anchor horizontalZero, VerticalAlign verticalZero, float rotate, float colorRed, float colorGreen, float colorBlue, float alpha) {
        drawAlbStringScaled(gl, uglAlbString, offsetX, offsetY, 1, 1, horizontalZero, verticalZero, rotate, colorRed, colorGreen, colorBlue, alpha);
    }
    /**
     * Goes through the flipped path, so in right-to-left mode the offset from the button centre is
     * negated and the anchor mirrored.
     */
    protected void drawAlbStringOnButton(GL10 gl, TextLabel uglAlbString, Button2 uglButton, float offsetX, float offsetY, Anchor horizontalZero, VerticalAlign verticalZero, float rotate, float colorRed, float colorGreen, float colorBlue, float alpha) {
        drawAlbStringOnButtonFlipped(gl, uglAlbString, uglButton, offsetX, offsetY, horizontalZero, verticalZero, rotate, colorRed, colorGreen, colorBlue, alpha);
    }
    /**
     * Mirrors the x offset about getFiller() and the anchor in right-to-left mode.
     */
    protected void drawAlbStringMirrored(GL10 gl, TextLabel uglAlbString, float offsetX, float offsetY, Anchor horizontalZero, VerticalAlign verticalZero, float rotate, float colorRed, float colorGreen, float colorBlue, float alpha) {
        drawAlbStringScaledFlipped(gl, uglAlbString, offsetX, offsetY, 1, 1, horizontalZero, verticalZero, rotate, colorRed, colorGreen, colorBlue, alpha);
    }
    /**
     * Unlike drawStringOnButtonMirrored, this keeps the offset and anchor as given in
     * right-to-left mode; only a mirrorable button's centre moves.
     */
    protected void drawStringOnButton(GL10 gl, TextLabel2 uglString, Button2 uglButton, float offsetX, float offsetY, Anchor horizontalZero, float rotate, float colorRed, float colorGreen, float colorBlue, float alpha) {
        drawStringOnButtonScaled(gl, uglString, uglButton, offsetX, offsetY, horizontalZero, rotate, colorRed, colorGreen, colorBlue, alpha);
    }
    /**
     * Also negates the offset and mirrors the anchor in right-to-left mode.
     */
    protected void drawStringOnButtonMirrored(GL10 gl, TextLabel2 uglString, Button2 uglButton, float offsetX, float offsetY, Anchor horizontalZero, float rotate, float colorRed, float colorGreen, float colorBlue, float alpha) {
        drawStringOnButtonFlipped(gl, uglString, uglButton, offsetX, offsetY, horizontalZero, rotate, colorRed, colorGreen, colorBlue, alpha);
    }
    /**
     * Mirrors the x offset about getFiller() and the anchor in right-to-left mode.
     */
    protected void drawStringMirrored(GL10 gl, TextLabel2 uglString, float offsetX, float offsetY, Anchor horizontalZero, float rotate, float colorRed, float colorGreen, float colorBlue, float alpha) {
        drawStringScaledFlipped(gl, uglString, offsetX, offsetY, 1, 1, horizontalZero, rotate, colorRed, colorGreen, colorBlue, alpha);
    }

    /**
     * Uses the region's U, V, width and height getters and supports rotation, unlike the quad
     * helpers, which use its offset, size and texture size.
     */
    protected void drawTexture(GL10 gl, float x, float y, float width, float height,
                               float rotate,
                               int texNr,
                               TextureRegion textureRegion,
                               float r, float g, float b, float a) {
        drawTexturedRectScaled(gl,
                x, y,
                width, height,
                rotate,
                texNr,

                textureRegion.getU(), textureRegion.getV(),
                textureRegion.getUWidth(), textureRegion.getVHeight(),

                r, g, b, a);
    }
    /**
     * (x, y) is the centre of the quad in dialog coordinates.
     */
    protected void drawTextureCentered(GL10 gl, float x, float y, float width, float height, int texNr, TextureRegion textureRegion, float r, float g, float b, float a) {
        drawCenteredRegionQuad(gl, x, y, width, height, texNr, textureRegion, r, g, b, a);
    }
    /**
     * (x, y) and (x2, y2) are the corners passed through; drawButton passes the top-left and the
     * bottom-right.
     */
    protected void drawTextureRect(GL10 gl, float x, float y, float x2, float y2, int texNr, TextureRegion textureRegion, float r, float g, float b, float a) {
        drawRegionQuadScaled(gl, x, y, x2, y2, texNr, textureRegion, r, g, b, a);
    }
    /**
     * x and y are offsets from the button centre, scaled by the button's scale, and the size is
     * scaled the same way.
     */
    protected void drawTextureOnButton(GL10 gl, Button2 uglButton, float x, float y, float width, float height, int texNr, TextureRegion textureRegion, float r, float g, float b, float a) {
        drawQuadOnButton(gl, uglButton, x, y, width, height, texNr,
                textureRegion.getOffsetX(), textureRegion.getOffsetY(),
                textureRegion.getWidth(), textureRegion.getHeight(),
                textureRegion.getTextureSize(),
                r, g, b, a);
    }
    /**
     * Unlike drawTextureOnButton, x is an absolute dialog position that keeps its distance from
     * the button centre when the button is mirrored, and y is used as given.
     */
    protected void drawTextureAtButton(GL10 gl, Button2 uglButton, float x, float y, float width, float height, int texNr, TextureRegion textureRegion, float r, float g, float b, float a) {
        drawQuadAtButton(gl, uglButton, x, y, width, height, texNr,
                textureRegion.getOffsetX(), textureRegion.getOffsetY(),
                textureRegion.getWidth(), textureRegion.getHeight(),
                textureRegion.getTextureSize(),
                r, g, b, a);
    }
    /**
     * In right-to-left mode the x offset from the button centre is negated before drawing.
     */
    protected void drawTextureOnButtonMirrored(GL10 gl, Button2 uglButton, float x, float y, float width, float height, int texNr, TextureRegion textureRegion, float r, float g, float b, float a) {
        drawQuadOnButtonFlipped(gl, uglButton, x, y, width, height, texNr,
                textureRegion.getOffsetX(), textureRegion.getOffsetY(),
                textureRegion.getWidth(), textureRegion.getHeight(),
                textureRegion.getTextureSize(),
                r, g, b, a);
    }
    /**
     * Mirrors x about getFiller() in right-to-left mode; the width, rotation and texture
     * coordinates are not mirrored.
     */
    protected void drawTextureFlipped(GL10 gl, float x, float y, float width, float height, float rotate, int texNr, TextureRegion textureRegion, float r, float g, float b, float a) {
        drawTexturedRectScaledFlipped(gl,
                x, y,
                width, height,
                rotate,
                texNr,

                textureRegion.getU(), textureRegion.getV(),
                textureRegion.getUWidth(), textureRegion.getVHeight(),

                r, g, b, a);
    }
    /**
     * Mirrors the centred quad about getFiller() in right-to-left mode.
     */
    protected void drawTextureCenteredFlipped(GL10 gl, float x, float y, float width, float height, int texNr, TextureRegion textureRegion, float r, float g, float b, float a) {
        drawCenteredRegionQuadFlipped(gl, x, y, width, height, texNr, textureRegion, r, g, b, a);
    }

    // numeric text
    protected void drawSeconds(GL10 gl, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        // Draws a seconds value at dialog coordinates, with an optional shadow.
        drawSecondsScaled(gl, x, y, gW, gH, numericFont, gValue, alignFont, shadowOffset, cR, cG, cB, fade);
    }
    /**
     * Draws a value through the renderer's clock drawing, relative to the button, flipping the
     * offset and alignment in right-to-left mode.
     */
    protected void drawValueOnButtonMirrored(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        drawValueOnButtonFlipped(gl, uglButton, x, y, gW, gH, numericFont, gValue, alignFont, shadowOffset, cR, cG, cB, fade);
    }
    /**
     * Like drawValueOnButtonMirrored, but through the renderer's seconds drawing.
     */
    protected void drawSecondsOnButtonMirrored(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        drawSecondsOnButtonFlipped(gl, uglButton, x, y, gW, gH, numericFont, gValue, alignFont, shadowOffset, cR, cG, cB, fade);
    }


    //
    // helpers mapping dialog coordinates to screen coordinates
    //

    private void drawStringScaled(GL10 gl, TextLabel2 targetString, float offsetX, float offsetY, float scaleX, float scaleY, Anchor horizontalZero, float rotate, float r, float g, float b, float a) {
        // The position maps as origin plus scale times the offset, e.g. an origin of 54, a scale
        // of 1.215 and an offset of 100 give 175.5. scaleX and scaleY are passed through without
        // multiplying by getScale().
        targetString.draw(gl,
                getOriginX() + getScale() * offsetX,
                getOriginY() + getScale() * offsetY,
                scaleX,
                scaleY,
                rotate,
                horizontalZero,
                r, g, b,
                a);
    }
    private void drawAlbStringScaled(GL10 gl, TextLabel targetAlbString, float offsetX, float offsetY, float scaleX, float scaleY, Anchor horizontalZero, VerticalAlign verticalZero, float rotate, float r, float g, float b, float a) {
        // The same mapping as drawStringScaled, with a vertical alignment as well.
        targetAlbString.draw(gl,
                             getOriginX() + getScale() * offsetX,
                             getOriginY() + getScale() * offsetY,
                             scaleX,
                             scaleY,
                             rotate,
                             horizontalZero,
                             verticalZero,
                             r, g, b,
                             a);
    }
    /**
     * Builds a position in dialog units from the button centre plus the offset times the button's
     * scale, then lets drawAlbStringScaled map it to the screen.
     */
    private void drawAlbStringOnButtonScaled(GL10 gl, TextLabel targetAlbString, Button2 uglButton, float offsetX, float offsetY, Anchor horizontalZero, VerticalAlign verticalZero, float rotate, float r, float g, float b, float a) {
        if (uglButton.isVisible()) {
            float cx = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX();

            float scaleX = uglButton.getScaleX();
            float scaleY = uglButton.getScaleY();
            float rX = scaleX * offsetX;
            float rY = scaleY * offsetY;
            // Only y is offset here; x adds rX in the call below.
            float cy = uglButton.getCenterY() + rY;
            // Brightness times fade darkens the text colour; alpha is left as given.
            float scaleColor = uglButton.getBrightness() * uglButton.getFade();


            drawAlbStringScaled(gl, targetAlbString, cx + rX, cy, scaleX, scaleY, horizontalZero, verticalZero,
                    rotate,
                    scaleColor * r,
                    scaleColor * g,
                    scaleColor * b,
                    a);

        }
    }
    /**
     * Negating the offset together with the mirrored button centre keeps the text on the matching
     * side in right-to-left mode.
     */
    private void drawAlbStringOnButtonFlipped(GL10 gl, TextLabel targetAlbString, Button2 uglButton, float offsetX, float offsetY, Anchor horizontalZero, VerticalAlign verticalZero, float rotate, float r, float g, float b, float a) {
        // flip anchor
        drawAlbStringOnButtonScaled(gl,targetAlbString,uglButton,
            FeatureFlags.Companion.isRightToLeft() ? -offsetX : offsetX, offsetY,
            FeatureFlags.Companion.isRightToLeft() ? horizontalZero.mirrored() : horizontalZero, verticalZero,
                rotate, r, g, b, a);
    }
    /**
     * Mirrors a dialog-space x about getFiller(), e.g. 100 becomes 700 with a filler of 800.
     */
    private void drawAlbStringScaledFlipped(GL10 gl, TextLabel targetAlbString, float offsetX, float offsetY, float scaleX, float scaleY, Anchor horizontalZero, VerticalAlign verticalZero, float rotate, float r, float g, float b, float a) {
        drawAlbStringScaled(gl,targetAlbString,
            FeatureFlags.Companion.isRightToLeft() ? getFiller() - offsetX : offsetX, offsetY,
            scaleX, scaleY,
            FeatureFlags.Companion.isRightToLeft() ? horizontalZero.mirrored() : horizontalZero, verticalZero,
            rotate, r, g, b, a);
    }
    /**
     * The same placement and darkening as drawAlbStringOnButtonScaled, for the label type without
     * a vertical alignment.
     */
    private void drawStringOnButtonScaled(GL10 gl, TextLabel2 targetString, Button2 uglButton, float offsetX, float offsetY, Anchor horizontalZero, float rotate, float r, float g, float b, float a) {
        if (uglButton.isVisible()) {
            float cx = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX();

            float scaleX = uglButton.getScaleX();
            float scaleY = uglButton.getScaleY();
            float rX = scaleX * offsetX;
            float rY = scaleY * offsetY;
            float cy = uglButton.getCenterY() + rY;
            float scaleColor = uglButton.getBrightness() * uglButton.getFade();


            drawStringScaled(gl,targetString,cx+rX,cy, scaleX,scaleY, horizontalZero,
                    rotate,
                    scaleColor * r,
                    scaleColor * g,
                    scaleColor * b,
                    a);
        }
    }
    /**
     * Negates the x offset and mirrors the anchor in right-to-left mode, then places the text
     * relative to the button.
     */
    private void drawStringOnButtonFlipped(GL10 gl, TextLabel2 targetString, Button2 uglButton, float offsetX, float offsetY, Anchor horizontalZero, float rotate, float r, float g, float b, float a) {
        // flip anchor
        drawStringOnButtonScaled(gl,targetString,uglButton,
            FeatureFlags.Companion.isRightToLeft() ? -offsetX : offsetX, offsetY,
            FeatureFlags.Companion.isRightToLeft() ? horizontalZero.mirrored() : horizontalZero,
            rotate, r, g, b, a);
    }
    /**
     * Mirrors the x offset about getFiller() and the anchor in right-to-left mode, then maps
     * through the origin and scale.
     */
    private void drawStringScaledFlipped(GL10 gl, TextLabel2 targetString, float offsetX, float offsetY, float scaleX, float scaleY, Anchor horizontalZero, float rotate, float r, float g, float b, float a) {
        drawStringScaled(gl,targetString,
            FeatureFlags.Companion.isRightToLeft() ? getFiller() - offsetX : offsetX, offsetY,
            scaleX, scaleY,
            FeatureFlags.Companion.isRightToLeft() ? horizontalZero.mirrored() : horizontalZero, rotate, r, g, b, a);
    }
    /**
     * Maps the position and the size through the dialog scale; the rotation and texture
     * coordinates go to the renderer unchanged.
     */
    private void drawTexturedRectScaled(GL10 gl, float x, float y, float width, float height, float rotate,
                            int texNr,
                            float u, float v, float uW, float vW,
                            float r, float g, float b, float a) {
        float x1 = getOriginX() + getScale() * x;
        float y1 = getOriginY() + getScale() * y;

        float sWidth  = width * getScale();
        float sHeight = height * getScale();

        GlTextRenderer.drawer.drawTexturedRect(gl,
                x1,
                y1,
                sWidth,
                sHeight,
                rotate,
                texNr,
                u, v,
                uW, vW,
                r, g, b,
                a);

    }
    /**
     * Mirrors only x; whether the image itself is flipped depends on the texture coordinates,
     * which are passed unchanged.
     */
    private void drawTexturedRectScaledFlipped(GL10 gl, float x, float y, float width, float height, float rotate,
                            int texNr,
                            float u, float v, float uW, float vW,
                            float r, float g, float b, float a) {
        // flip X
        drawTexturedRectScaled(gl,
                FeatureFlags.Companion.isRightToLeft() ? getFiller() - x : x, y,
                width, height,
                rotate,
                texNr,
                u,  v,
                uW, vW,
                r, g, b, a);
    }

    /**
     * Turns a centre and a size into corners: a centre of (100, 50) and a size of 40 x 20 give a
     * top-left of (80, 60) and a bottom-right of (120, 40).
     */
    private void drawCenteredQuad(GL10 gl, float x, float y, float width, float height,
                            int texNr,
                            int offX, int offY,
                            int texWidth, int texHeight,
                            int texSize,
                            float r, float g, float b, float a) {
        float x2 = x - (width / 2.0F);
        float y2 = y - (height / 2.0F);
        float x3 = x2 + width;
        float y3 = y2 + height;

        drawQuadScaled(gl,
            x2, y3, x3, y2,
            texNr,
            offX, offY,
            texWidth, texHeight,
            texSize,
            r, g, b, a);
    }
    /**
     * Unpacks the region's offset, size and texture size for drawCenteredQuad.
     */
    private void drawCenteredRegionQuad(GL10 gl, float x, float y, float width, float height,
                            int texNr, TextureRegion texElement,
                            float r, float g, float b, float a) {
        drawCenteredQuad(gl,
                x, y,
                width, height,
                texNr,
                texElement.getOffsetX(), texElement.getOffsetY(),
                texElement.getWidth(), texElement.getHeight(),
                texElement.getTextureSize(),
                r, g, b, a);
    }
    /**
     * Computes the same corners as drawCenteredQuad, then mirrors them through
     * drawQuadScaledFlipped.
     */
    private void drawCenteredQuadFlipped(GL10 gl, float x, float y, float width, float height,
                            int texNr,
                            int offX, int offY,
                            int texWidth, int texHeight,
                            int texSize,
                            float r, float g, float b, float a) {
        float x2 = x - (width / 2.0F);
        float y2 = y - (height / 2.0F);
        float x3 = x2 + width;
        float y3 = y2 + height;

        // flip X
        drawQuadScaledFlipped(gl,
            x2, y3, x3, y2,
            texNr,
            offX, offY,
            texWidth, texHeight,
            texSize,
            r, g, b, a);
    }
    /**
     * Unpacks the region for drawCenteredQuadFlipped.
     */
    private void drawCenteredRegionQuadFlipped(GL10 gl, float x, float y, float width, float height,
                            int texNr, TextureRegion texElement,
                            float r, float g, float b, float a) {
        drawCenteredQuadFlipped(gl,
                x, y,
                width, height,
                texNr,
                texElement.getOffsetX(), texElement.getOffsetY(),
                texElement.getWidth(), texElement.getHeight(),
                texElement.getTextureSize(),
                r, g, b, a);
    }
    /**
     * Regions are drawn in array order, so later ones cover earlier ones. A texArrayNr below zero
     * or above the array length throws ArrayIndexOutOfBoundsException.
     */
    private void drawCenteredRegionQuads(GL10 gl, float x, float y, float width, float height, int texNr, TextureRegion[] textureRegions, int texArrayNr, float r, float g, float b, float a) {
        // 0 draws all regions, otherwise only the given one (1-based)
        if (texArrayNr == 0)
            for (TextureRegion textureRegion : textureRegions) {
                drawCenteredRegionQuad(gl, x, y, width, height, texNr, textureRegion, r, g, b, a);
            }
        else
            drawCenteredRegionQuad(gl, x, y, width, height, texNr, textureRegions[texArrayNr - 1], r, g, b, a);
    }
    /**
     * Both corners are mapped as origin plus scale times the value before the renderer draws the
     * textured rectangle.
     */
    private void drawQuadScaled(GL10 gl, float x, float y, float x2, float y2,
                            int texNr,
                            int offX, int offY,
                            int texWidth, int texHeight,
                            int texSize,
                            float r, float g, float b, float a) {
        float x3 = getOriginX() + getScale() * x;
        float y3 = getOriginY() + getScale() * y;

        float x4 = getOriginX() + getScale() * x2;
        float y4 = getOriginY() + getScale() * y2;

        GlTextRenderer.drawer.drawTextureRect(gl,
                x3, y3, x4, y4,
                texNr, offX, offY, texWidth, texHeight, texSize,
                r, g, b, a
        );
    }
    /**
     * Unpacks the region's offset, size and texture size for drawQuadScaled.
     */
    private void drawRegionQuadScaled(GL10 gl, float x, float y, float x2, float y2,
                            int texNr, TextureRegion texElement,
                            float r, float g, float b, float a) {
        drawQuadScaled(gl,
                x, y, x2, y2,
                texNr,
                texElement.getOffsetX(), texElement.getOffsetY(),
                texElement.getWidth(), texElement.getHeight(),
                texElement.getTextureSize(),
                r, g, b, a);
    }
    /**
     * When mirrored, the corners swap so the left edge stays on the left: with a filler of 800, x
     * 100 and x2 200 become 600 and 700.
     */
    private void drawQuadScaledFlipped(GL10 gl, float x, float y, float x2, float y2,
                            int texNr,
                            int offX, int offY,
                            int texWidth, int texHeight,
                            int texSize,
                            float r, float g, float b, float a) {

        drawQuadScaled(gl,
                FeatureFlags.Companion.isRightToLeft() ? getFiller() - x2 : x,  y,
                FeatureFlags.Companion.isRightToLeft() ? getFiller() - x  : x2, y2,
                texNr,
                offX, offY,
                texWidth, texHeight,
                texSize,
                r, g, b, a);
    }
    /**
     * x and y are offsets from the button centre in the button's scale, and the size is scaled per
     * axis. Brightness times fade darkens the colour.
     */
    private void drawQuadOnButton(GL10 gl, Button2 uglButton, float x, float y, float width, float height,
                            int texNr,
                            int offX, int offY,
                            int texWidth, int texHeight,
                            int texSize,
                            float r, float g, float b, float a) {
        if (uglButton.isVisible()) {
            float cx = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX();

            float scaleX = uglButton.getScaleX();
            float scaleY = uglButton.getScaleY();
            float rX = scaleX * x;
            float rY = scaleY * y;
            float cy = uglButton.getCenterY() + rY;
            float sWidth = width * scaleX;
            float sHeight = height * scaleY;
            float scaleColor = uglButton.getBrightness() * uglButton.getFade();

            drawCenteredQuad(gl,
                cx + rX, cy,
                sWidth, sHeight,
                texNr,
                offX, offY,
                texWidth, texHeight,
                texSize,

                r * scaleColor,
                g * scaleColor,
                b * scaleColor,
                a);
        }
    }
    /**
     * Places the quad at x while keeping its distance from the button centre. With a filler of
     * 800, a centre of 100 and x 90, a mirrored mirrorable button gives 700 - 10 = 690.
     */
    private void drawQuadAtButton(GL10 gl, Button2 uglButton, float x, float y, float width, float height,
                            int texNr,
                            int offX, int offY,
                            int texWidth, int texHeight,
                            int texSize,
                            float r, float g, float b, float a) {
        if (uglButton.isVisible()) {
            float offsetX = uglButton.getCenterX() - x;
            // Without mirroring this reduces to cx = x.
            float cx = (FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX()) - offsetX;

            float scaleX = uglButton.getScaleX();
            float scaleY = uglButton.getScaleY();
            float sWidth = width * scaleX;
            float sHeight = height * scaleY;
            float scaleColor = uglButton.getBrightness() * uglButton.getFade();

            drawCenteredQuad(gl,
                cx, y,
                sWidth, sHeight,
                texNr,
                offX, offY,
                texWidth, texHeight,
                texSize,

                r * scaleColor,
                g * scaleColor,
                b * scaleColor,
                a);
        }
    }
    /**
     * In right-to-left mode the x offset from the button centre is negated before placing the
     * quad.
     */
    private void drawQuadOnButtonFlipped(GL10 gl, Button2 uglButton, float x, float y, float width, float height,
                            int texNr,
                            int offX, int offY,
                            int texWidth, int texHeight,
                            int texSize,
                            float r, float g, float b, float a) {
        // flip X
        drawQuadOnButton(gl,
            uglButton,
            FeatureFlags.Companion.isRightToLeft() ? -x : x, y,
            width, height,
            texNr,
            offX, offY,
            texWidth, texHeight,
            texSize,
            r, g, b, a);
    }
    /**
     * Maps the position and the glyph size through the dialog origin and scale before handing them
     * to the renderer.
     */
    private void drawSecondsScaled(GL10 gl, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        float dX = getOriginX() + getScale() * x;
        float dY = getOriginY() + getScale() * y;
        float width = getScale() * gW;
        float height = getScale() * gH;

        // The shadow is drawn first, so the value covers it. It is moved right and down by height
        // * shadowOffset, for example 2 at a height of 40 and an offset of 0.05, and darkened by
        // Display.Companion.getShadowColorScale(). An offset of 0 skips it.
        if (shadowOffset != 0.0F) {
            float yS = height * shadowOffset;
            GlTextRenderer.drawer.drawNumericSeconds(gl, dX + yS, dY - yS, width, height, numericFont, gValue, -0.38F, false, alignFont, cR * Display.Companion.getShadowColorScale(), cG * Display.Companion.getShadowColorScale(), cB * Display.Companion.getShadowColorScale(), fade);
        }
        GlTextRenderer.drawer.drawNumericSeconds(gl, dX, dY, width, height, numericFont, gValue, -0.38F, false, alignFont, cR, cG, cB, fade);
    }
    /**
     * The same mapping and shadow rule as drawSecondsScaled, but the value goes through the
     * renderer's clock drawing.
     */
    private void drawValueScaled(GL10 gl, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        float dX = getOriginX() + getScale() * x;
        float dY = getOriginY() + getScale() * y;
        float width = getScale() * gW;
        float height = getScale() * gH;

        // As in drawSecondsScaled, the shadow is drawn first, shifted right and down by height
        // times shadowOffset and darkened.
        if (shadowOffset != 0.0F) {
            float yS = height * shadowOffset;
            GlTextRenderer.drawer.drawNumericClock(gl, dX + yS, dY - yS, width, height, numericFont, gValue, -0.38F, false, alignFont, cR * Display.Companion.getShadowColorScale(), cG * Display.Companion.getShadowColorScale(), cB * Display.Companion.getShadowColorScale(), fade);
        }
        GlTextRenderer.drawer.drawNumericClock(gl, dX, dY, width, height, numericFont, gValue, -0.38F, false, alignFont, cR, cG, cB, fade);
    }

    /**
     * Builds a dialog-space position from the mirrored button centre plus the offset times the
     * button's scale. The glyph size is scaled per axis, and brightness times fade darkens the
     * colour.
     */
    private void drawSecondsOnButtonScaled(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        if (uglButton.isVisible()) {

            float cx = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX();
            float scaleX = uglButton.getScaleX();
            float scaleY = uglButton.getScaleY();
            float rX = scaleX * x;
            float rY = scaleY * y;
            float cy = uglButton.getCenterY() + rY;
            float width = gW * scaleX;
            float height = gH * scaleY;
            float scaleColor = uglButton.getBrightness() * uglButton.getFade();

            drawSecondsScaled(gl, cx + rX, cy, width, height, numericFont, gValue, alignFont, shadowOffset,
                    cR * scaleColor,
                    cG * scaleColor,
                    cB * scaleColor,
                    fade);
        }
    }
    /**
     * In right-to-left mode, negates the x offset and reverses the alignment before placing the
     * text relative to the button.
     */
    private void drawSecondsOnButtonFlipped(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        drawSecondsOnButtonScaled(gl, uglButton,
                FeatureFlags.Companion.isRightToLeft() ? -x : x, y,
                gW, gH,
                numericFont,
                gValue,
                FeatureFlags.Companion.isRightToLeft() ? alignFont.opposite() : alignFont,
                shadowOffset,
                cR, cG, cB,
                fade);
    }
    /**
     * The same placement as drawSecondsOnButtonScaled, but drawn through drawValueScaled.
     */
    private void drawValueOnButtonScaled(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        if (uglButton.isVisible()) {

            float cx = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable() ? getFiller() - uglButton.getCenterX() : uglButton.getCenterX();
            float scaleX = uglButton.getScaleX();
            float scaleY = uglButton.getScaleY();
            float rX = scaleX * x;
            float rY = scaleY * y;
            float cy = uglButton.getCenterY() + rY;
            float width = gW * scaleX;
            float height = gH * scaleY;
            float scaleColor = uglButton.getBrightness() * uglButton.getFade();

            drawValueScaled(gl, cx + rX, cy, width, height, numericFont, gValue, alignFont, shadowOffset,
                    cR * scaleColor,
                    cG * scaleColor,
                    cB * scaleColor,
                    fade);
        }
    }
    /**
     * Negates the x offset and reverses the alignment in right-to-left mode.
     */
    private void drawValueOnButtonFlipped(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, long gValue, GlTextRenderer.NumericAlign alignFont, float shadowOffset, float cR, float cG, float cB, float fade) {
        drawValueOnButtonScaled(gl, uglButton,
                FeatureFlags.Companion.isRightToLeft() ? -x : x, y,
                gW, gH,
                numericFont,
                gValue,
                FeatureFlags.Companion.isRightToLeft() ? alignFont.opposite() : alignFont,
                shadowOffset,
                cR, cG, cB,
                fade);
    }
    /**
     * Maps the position and size through the dialog origin and scale. The integer is drawn with
     * its own spacing value and the sign and zero-padding flags.
     */
    private void drawIntegerScaled(GL10 gl, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, int gValue, boolean signed, GlTextRenderer.NumericAlign alignFont, boolean zeroPadded, float shadowOffset, float cR, float cG, float cB, float fade) {
        float dX = getOriginX() + getScale() * x;
        float dY = getOriginY() + getScale() * y;
        float width = getScale() * gW;
        float height = getScale() * gH;

        // The shadow is drawn first, offset by height times shadowOffset and darkened by the
        // display's shadow colour scale, so the value covers it.
        if (shadowOffset != 0.0F) {
            float yS = height * shadowOffset;
            GlTextRenderer.drawer.drawIntegerValue(gl, dX + yS, dY - yS, width, height, numericFont, gValue, -0.45F, signed, alignFont, zeroPadded, cR * Display.Companion.getShadowColorScale(),
                    cG * Display.Companion.getShadowColorScale(),
                    cB * Display.Companion.getShadowColorScale(),
                    fade);
        }
        GlTextRenderer.drawer.drawIntegerValue(gl, dX, dY, width, height, numericFont, gValue, -0.45F, signed, alignFont, zeroPadded, cR, cG, cB, fade);
    }

    /**
     * The same button-relative placement and darkening as the other on-button numeric helpers, for
     * an integer with sign and padding flags.
     */
    private void drawIntegerOnButtonScaled(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, int gValue, boolean signed, GlTextRenderer.NumericAlign alignFont, boolean zeroPadded, float shadowOffset, float cR, float cG, float cB, float fade) {
        if (uglButton.isVisible()) {
            float cx               = FeatureFlags.Companion.isRightToLeft() && uglButton.isMirrorable()
                    ? getFiller() - uglButton.getCenterX()
                    : uglButton.getCenterX();
            float scaleX           = uglButton.getScaleX();
            float scaleY           = uglButton.getScaleY();
            float rX               = scaleX * x;
            float rY               = scaleY * y;
            float cy               = uglButton.getCenterY() + rY;
            float width            = gW * scaleX;
            float height           = gH * scaleY;
            float scaleColor       = uglButton.getBrightness() * uglButton.getFade();

            drawIntegerScaled(gl,
                    cx + rX,
                    cy,
                    width,
                    height,
                    numericFont,
                    gValue,
                    signed,
                    alignFont,
                    zeroPadded,
                    shadowOffset,
                    cR * scaleColor,
                    cG * scaleColor,
                    cB * scaleColor,
                    fade
            );
        }
    }
    /**
     * Negates the x offset and reverses the alignment in right-to-left mode.
     */
    private void drawIntegerOnButtonFlipped(GL10 gl, Button2 uglButton, float x, float y, float gW, float gH, GlTextRenderer.NumericFont numericFont, int gValue, boolean signed, GlTextRenderer.NumericAlign alignFont, boolean zeroPadded, float shadowOffset, float cR, float cG, float cB, float fade) {
        drawIntegerOnButtonScaled(gl, uglButton,
                FeatureFlags.Companion.isRightToLeft() ? -x : x, y,
                gW, gH,
                numericFont,
                gValue,
                signed,
                FeatureFlags.Companion.isRightToLeft() ? alignFont.opposite() : alignFont,
                zeroPadded,
                shadowOffset,
                cR, cG, cB, fade);
    }
    /**
     * Logs at warning level under this class's name.
     */
    private void logWarning(String msg) {
        Logger.instance.log(LogLevel.WARN, "AbstractDialogParts", msg);
    }

    /**
     * Maps both corners as origin plus scale times the value, unlike drawFrameBackground, which
     * draws in raw coordinates.
     */
    private void drawRectScaled(GL10 gl, float x, float y, float x2, float y2, float r, float g, float b, float a) {
        float x3 = getOriginX() + getScale() * x;
        float y3 = getOriginY() + getScale() * y;
        float x4 = getOriginX() + getScale() * x2;
        float y4 = getOriginY() + getScale() * y2;
        GlTextRenderer.drawer.drawRect(gl, x3, y3, x4, y4, r, g, b, a);
    }

    /**
     * While a frame is active the superclass hit test is bypassed, and the result comes from
     * isFrameDone alone.
     */
    @Override
    public boolean canPress(float x, float y) {
        if (isFrameActive()) {
            return !isFrameDone();
        }

        return super.canPress(x, y);
    }

    /**
     * The same frame gating as canPress, for drags.
     */
    @Override
    public boolean canDrag(float x, float y) {
        if (isFrameActive()) {
            return !isFrameDone();
        }

        return super.canDrag(x, y);
    }

    /**
     * The same frame gating as canPress, for scrolls.
     */
    @Override
    public boolean canScroll(float x, float y) {
        if (isFrameActive()) {
            return !isFrameDone();
        }

        return super.canScroll(x, y);
    }

    /**
     * The same frame gating as canPress, for releases.
     */
    @Override
    public boolean canRelease(float x, float y) {
        if (isFrameActive()) {
            return !isFrameDone();
        }

        return super.canRelease(x, y);
    }

    /**
     * Button events that arrive while a frame animation runs are dropped, not queued.
     */
    @Override
    protected void handleButton(AbstractButton abstractUglButton) {
        if (!isFrameActive()) {
            super.handleButton(abstractUglButton);
        }
    }

    public final void setOnFrameListener(FrameListener frameListener) {
        //noinspection AssignmentToFieldFromParameter
        this.frameListener = frameListener;
    }
    /** Curves of the next frame-in and frame-out, in place of the display's defaults. */
    public final void setInEasing(Easing inEasing) {
        // updateFrame reads this field on every step, so a change also affects a frame-in that is
        // already running.
        this.inEasing = inEasing;
    }
    public final void setOutEasing(Easing outEasing) {
        // Read on every frame-out step, so it also changes a running frame-out.
        this.outEasing = outEasing;
    }
    public final void setVisibilityHook(VisibilityHook visibilityHook) {
        // A null hook is allowed; the start methods check for it before calling it.
        this.visibilityHook = visibilityHook;
    }

    /**
     * Called from updateFrame after the state has become NONE. onFrameOutFinished runs after the
     * dialog has been hidden.
     */
    public interface FrameListener {
        void onFrameInFinished(AbstractDialogParts abstractDialogParts);
        void onFrameOutFinished(AbstractDialogParts abstractDialogParts);
    }

    /**
     * show is called at the start of startFrameIn and hide at the start of startFrameOut, before
     * their animations move the frame.
     */
    public interface VisibilityHook {
        void hide();
        void show();
    }
}
