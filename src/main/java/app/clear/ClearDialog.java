/*
 * Runs the clear dialog shown after a level. showLevel fills the title, a random clear message, a
 * time or result subtitle and a score line from a SudokuCell, picks which of the three stars to
 * animate from the level's previous status, and slides the frame in. draw runs once per frame and
 * advances animFrame. After a start delay it shrinks each active star from 700 to 280 units in
 * turn, with a sound and a particle burst near each landing, then calls the listener at a fixed
 * frame. A separate bounce counter, started by startBounce, dims the whole dialog, and a tap or
 * the back key cuts it short.
 */
package app.clear;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Typeface;

import animation.Easing;
import animation.FrameDirection;

import res.DebugFlags;
import res.StringRes;
import app.atlas.Textures;
import app.gamedata.SudokuCell;
import app.lanrivia.LanriVia;
import app.sudoku.model.GameKind;
import app.sudoku.model.StarRating;
import app.sudoku.util.BillingMessages;
import app.texture.BitmapResource;
import app.texture.TextureRegion;

import com.talderix.MyFatalException;
import com.talderix.easysudoku.core.AppLinks;
import com.talderix.firebase.CrashReporter;

import app.random.RandomSource;
import language.Language;
import kotlin.jvm.internal.DefaultConstructorMarker;
import level.GameLevel;
import logging.LogLevel;
import app.particle.Particle;
import app.scroll.AbstractDialogParts;
import sound.SoundEffect;
import sudoku.render.ArrayPools;
import text.AbstractTextItem;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;
import widget.Button2;
import widget.SizeMode;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * クリアダイアログ。星アニメーションとボタン操作を管理する。
 */
public final class ClearDialog extends NinePatchFrame {

    /**
     * Text items are created once in the constructor. showLevel rewrites their text and calls
     * refresh after each change.
     */
    private final TextLabel2 titleLabel;
    private final TextLabel2 subtitleLabel;
    private final TextLabel messageText;
    private final TextLabel2 scoreLabel;
    private final TextLabel2 stageLabel;
    private final TextLabel2 bonusLabel;
    private final TextLabel2 bonusValueLabel;

    /**
     * These five buttons are added as children in the constructor. showLevel enables them only
     * when no listener is given; otherwise they stay off until enableButtons is called.
     */
    private final Button2 retryButton;
    private final Button2 homeButton;
    private final Button2 nextButton;
    private final Button2 adButton;
    private final Button2 shareButton;

    private final float textSize;

    /**
     * Bounce state read by draw: bounceFrame counts up from 0 while bounceActive is set, and draw
     * clears the flag once the count reaches 300.
     */
    private boolean bounceActive;
    private int bounceFrame;

    /**
     * Resting centre, width and height of each star, in the same units as the other layout numbers
     * (640 is the horizontal centre used throughout). The three stars sit 300 apart at x 340, 640
     * and 940.
     */
    private final float star1X;
    private final float star2X;
    private final float star3X;
    private final float star1Y;
    private final float star2Y;
    private final float star3Y;
    private final float star1W;
    private final float star2W;
    private final float star3W;
    private final float star1H;
    private final float star2H;
    private final float star3H;
    /**
     * Start values of each star's tween. Each start position equals its resting position, so only
     * the size changes, from 700 down to 280. Star 2 has no start x because its x is never
     * tweened.
     */
    private final float star1FromX;
    private final float star2FromY;
    private final float star3FromX;
    private final float star3FromY;
    private final float star1FromY;
    private final float star1FromW;
    private final float star2FromW;
    private final float star3FromW;
    private final float star1FromH;
    private final float star2FromH;
    private final float star3FromH;

    /**
     * Current tweened state of the first star, written by draw while star1Active is set and reset
     * to zero by showLevel. Its alpha stays 0 until the tween starts, so nothing is drawn before
     * then.
     */
    private float ringX;
    private float ringY;
    private float ringWidth;
    private float ringHeight;
    private float ringAlpha;

    /**
     * Current tweened state of the second star, which follows the same rules as the ring fields
     * above.
     */
    private float star2CurX;
    private float star2CurY;
    private float star2CurWidth;
    private float star2CurHeight;
    private float star2Alpha;

    private float star3CurX;
    private float star3CurY;
    private float star3CurWidth;
    private float star3CurHeight;
    private float star3Alpha;

    /**
     * animFrame is shared by all three star phases. It starts negative to give a delay, runs to 3
     * times animDuration, and is reset to 0 only when the third star finishes.
     */
    private int animFrame;
    private int animDuration;
    /**
     * Active means the star's tween should play. Done means the star has landed and is drawn lit
     * at rest. starsDone starts the finale bursts after the third star.
     */
    private boolean star1Done;
    private boolean star2Done;
    private boolean star3Done;
    private boolean star1Active;
    private boolean star2Active;
    private boolean star3Active;
    private boolean starsDone;
    private OnStarAnimListener starAnimListener;

    /**
     * labelX and scoreBoxX are set in showLevel from the score label's measured width. labelOffset
     * and buttonOffsetX are fixed in the constructor.
     */
    private float labelX;
    private final float labelOffset;
    private final float buttonOffsetX;
    private float scoreBoxX;

    /**
     * Message ids in four rows of 14, with the row chosen by status code. In rows 0 to 2, messages
     * 1 to 6 each appear twice and 7 and 8 once each, so an index from 0 to 13 picks each of the
     * first six twice as often.
     */
    private final int[][] messageIds;

    private SudokuCell gameLevel;

    public static final Companion Companion = new Companion(null);

    /**
     * Holds no members. The constructor that takes a marker only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Called once from draw when animFrame equals 3.7 times animDuration. A non-null listener also
     * disables the buttons in showLevel.
     */
    public interface OnStarAnimListener {
        void onStarAnimFinished();
    }

    /**
     * Writes an INFO entry under the tag "ClearedDialog" through the shared crash reporter.
     */
    private void logCleared(String message) {
        CrashReporter.instance.log(LogLevel.INFO, "ClearedDialog", message);
    }

    /**
     * Emits one burst around (cx, cy) into the big pool B, which draw renders each frame. It uses
     * the shared BillingMessages.random for every value, so burst shapes differ each time.
     */
    private void spawnStarBurst(float cx, float cy) {
        Random rnd = BillingMessages.random;
        // Ten glow particles fly outward at speeds from 200 to 400. Each starts one eighteenth of
        // its velocity away from the centre; at speed 360 and angle 0 that is 20 units to the
        // right.
        for (int i = 0; i < 10; i++) {
            float angle = (float) (rnd.nextFloat() * 2.0f * Math.PI);
            float speed = (rnd.nextFloat() + 1.0f) * 200;
            float vx = (float) Math.cos(angle) * speed;
            float vy = (float) Math.sin(angle) * speed;
            float size = (rnd.nextFloat() + 1.0f) * 30;
            // nextInt(36) + 72 gives a lifetime of 72 to 107 frames.
            int life = rnd.nextInt(36) + 72;
            Particle.companion.emit(ArrayPools.companion.getBigPoolB(), Textures.companion.getParticles().getEffectRegion(), cx + vx / 18, cy + vy / 18, size * 2,
                    Easing.OUT_CUBIC, Easing.OUT_CUBIC, vx, vy, 0.9f, 20, 0.0f, 0.0f, Easing.OUT_QUINT, Easing.IN_CUBIC, 0.4f, 1.0f, 1.0f, 0.9f, 0, life);
        }
        // Thirty-two star particles use the same spread as the glow. Each also gets a start
        // rotation of 0 to 359 and a spin between -20 and +20.
        for (int i = 0; i < 32; i++) {
            float angle = (float) (rnd.nextFloat() * 2.0f * Math.PI);
            float speed = (rnd.nextFloat() + 1.0f) * 200;
            float vx = (float) Math.cos(angle) * speed;
            float vy = (float) Math.sin(angle) * speed;
            float size = (rnd.nextFloat() + 1.0f) * 30;
            float rot = rnd.nextInt(360);
            float rotSpeed = (rnd.nextFloat() - 0.5f) * 40;
            int life = rnd.nextInt(36) + 72;
            Particle.companion.emit(ArrayPools.companion.getBigPoolB(), Textures.companion.getParticles().getStar(), cx + vx / 18, cy + vy / 18, size,
                    Easing.OUT_CUBIC, Easing.OUT_CUBIC, vx, vy, 0.95f, 20, rot, rotSpeed, Easing.OUT_QUINT, Easing.IN_CUBIC, 1.0f, 1.0f, 1.0f, 1.0f, 0, life);
        }
        // Five flashes sit at the exact centre with no velocity. Their size argument comes from
        // speed, 400 to 800, and they live 6 to 17 frames.
        for (int i = 0; i < 5; i++) {
            float speed = (rnd.nextFloat() + 1) * 400.0f;
            int life = rnd.nextInt(12) + 6;
            float rot = rnd.nextInt(360);
            Particle.companion.emit(ArrayPools.companion.getBigPoolB(), Textures.companion.getParticles().getEffectRegion(), cx, cy, speed,
                    Easing.ZERO, Easing.ZERO, 0.0f, 0.0f, 0.95f, 3, rot, -8.0f, Easing.OUT_CUBIC, Easing.OUT_CUBIC, 1.0f, 1.0f, 1.0f, 0.4f, 0, life);
        }
        // Two larger, slower flashes at the centre live 11 to 22 frames and use 5 as the value
        // passed in the slot where the last loop passes its delay.
        for (int i = 0; i < 2; i++) {
            float speed = (rnd.nextFloat() + 1) * 200.0f;
            int life = rnd.nextInt(12) + 11;
            float rot = rnd.nextInt(360);
            Particle.companion.emit(ArrayPools.companion.getBigPoolB(), Textures.companion.getParticles().getEffectRegion(), cx, cy, speed,
                    Easing.OUT_QUAD, Easing.OUT_QUAD, 0.0f, 0.0f, 1.1f, 4, rot, -6.0f, Easing.IN_CUBIC, Easing.IN_CUBIC, 1.0f, 1.0f, 1.0f, 0.3f, 5, life);
        }
        // Six sparkles scatter within 75 units of the centre (offset in [-0.5, 0.5) times 150).
        // Each gets a random delay of 0 to 19 frames, so they appear one after another.
        for (int i = 0; i < 6; i++) {
            float ox = rnd.nextFloat() - 0.5f;
            float oy = rnd.nextFloat() - 0.5f;
            float size = rnd.nextInt(30) + 30;
            float rot = rnd.nextInt(360);
            float rotSpeed = (rnd.nextFloat() - 0.5f) * 10;
            int delay = rnd.nextInt(20);
            int life = rnd.nextInt(36) + 18;
            Particle.companion.emit(ArrayPools.companion.getBigPoolB(), Textures.companion.getParticles().getSparkles().pick(), cx + ox * 150, cy + oy * 150, size,
                    Easing.ZERO, Easing.ZERO, 0.0f, 0.0f, 0.98f, delay + 5, rot, rotSpeed, Easing.OUT_QUINT, Easing.OUT_CUBIC, 1.0f, 1.0f, 1.0f, 1.0f, delay, life);
        }
        // Three more sparkles from the smaller helper finish the burst.
        spawnSparkles(cx, cy, 3);
    }

    /**
     * Emits count sparkles within 100 units of (cx, cy). Sizes run from 40 to 69, lifetimes from
     * 40 to 59 frames, and alpha is 0.5, 0.6 or 0.7 from nextInt(3) / 10 + 0.5. draw also calls
     * this with count 1 for the idle twinkle on landed stars.
     */
    private void spawnSparkles(float cx, float cy, int count) {
        Random rnd = BillingMessages.random;
        for (int i = 0; i < count; i++) {
            float ox = rnd.nextFloat() - 0.5f;
            float oy = rnd.nextFloat() - 0.5f;
            float size = rnd.nextInt(30) + 40;
            float scale = 1 + rnd.nextFloat() / 100.0f;
            float rotSpeed = (rnd.nextFloat() - 0.5f) * 12;
            float alpha = rnd.nextInt(3) / 10.0f + 0.5f;
            int life = rnd.nextInt(20) + 40;
            Particle.companion.emit(ArrayPools.companion.getBigPoolB(), Textures.companion.getParticles().getSparkles().pick(), cx + ox * 200, cy + oy * 200, size,
                    Easing.ZERO, Easing.ZERO, 0.0f, 0.0f, scale, 10, 0.0f, rotSpeed, Easing.OUT_CUBIC, Easing.OUT_CUBIC, 1.0f, 1.0f, 1.0f, alpha, 0, life);
        }
    }

    public final Button2 getRetryButton() {
        return this.retryButton;
    }

    public final SudokuCell getGameLevel() {
        return this.gameLevel;
    }

    public final Button2 getNextButton() {
        return this.nextButton;
    }

    /**
     * Builds every label, button and star constant once. showLevel later fills in the per-level
     * text, so the text items start empty or with their fixed captions.
     */
    public ClearDialog(Context context, Typeface typeface, float textSize, Language lang, int screenWidth, int screenHeight) {
        // The 1280 and 1920 passed here match the layout numbers used in draw, where 640 is the
        // centre line and 1780 sits near the top.
        super(context, screenWidth, screenHeight, 1280.0f, 1920.0f, 0.93f, 0.0f, 0.0f, new BitmapResource[]{Textures.companion.getCommon(), Textures.companion.getParticles()});
        Textures.Companion tex = Textures.companion;
        this.textSize = textSize;
        this.titleLabel = createLabel("", textSize, typeface);
        this.subtitleLabel = createLabel("", textSize * 0.8f, typeface);
        this.messageText = createAlignedText("", textSize * 0.8f, typeface, lang.getFontSet(), TextAlign.CENTER, 1100.0f, 1.05f);
        this.scoreLabel = createLabel(getString(StringRes.score), textSize * 0.8f, typeface);
        this.stageLabel = createLabel(getString(StringRes.stage), textSize, typeface);
        this.bonusLabel = createLabel(getString(StringRes.bonus), textSize, typeface);
        this.bonusValueLabel = createLabel(getString(StringRes.bonusValue), textSize, typeface);
        this.labelOffset = 20.0f;
        // Puts the next icon to the left of the stage caption on the next button. A caption 300
        // wide gives -150 - 20 = -170 from the button's centre.
        this.buttonOffsetX = (-measureLabelWidth(this.stageLabel)) / 2.0f - 20.0f;
        this.messageIds = new int[][]{
                new int[]{
                        StringRes.clearMessage0_1, StringRes.clearMessage0_1, StringRes.clearMessage0_2, StringRes.clearMessage0_2,
                        StringRes.clearMessage0_3, StringRes.clearMessage0_3, StringRes.clearMessage0_4, StringRes.clearMessage0_4,
                        StringRes.clearMessage0_5, StringRes.clearMessage0_5, StringRes.clearMessage0_6, StringRes.clearMessage0_6,
                        StringRes.clearMessage0_7, StringRes.clearMessage0_8
                },
                new int[]{
                        StringRes.clearMessage1_1, StringRes.clearMessage1_1, StringRes.clearMessage1_2, StringRes.clearMessage1_2,
                        StringRes.clearMessage1_3, StringRes.clearMessage1_3, StringRes.clearMessage1_4, StringRes.clearMessage1_4,
                        StringRes.clearMessage1_5, StringRes.clearMessage1_5, StringRes.clearMessage1_6, StringRes.clearMessage1_6,
                        StringRes.clearMessage1_7, StringRes.clearMessage1_8
                },
                new int[]{
                        StringRes.clearMessage2_1, StringRes.clearMessage2_1, StringRes.clearMessage2_2, StringRes.clearMessage2_2,
                        StringRes.clearMessage2_3, StringRes.clearMessage2_3, StringRes.clearMessage2_4, StringRes.clearMessage2_4,
                        StringRes.clearMessage2_5, StringRes.clearMessage2_5, StringRes.clearMessage2_6, StringRes.clearMessage2_6,
                        StringRes.clearMessage2_7, StringRes.clearMessage2_8
                },
                new int[]{
                        StringRes.clearMessage3_1, StringRes.clearMessage3_2, StringRes.clearMessage3_3, StringRes.clearMessage3_4,
                        StringRes.clearMessage3_5, StringRes.clearMessage3_6, StringRes.clearMessage3_7, StringRes.clearMessage3_8,
                        StringRes.clearMessage3_9, StringRes.clearMessage3_10, StringRes.clearMessage3_11, StringRes.clearMessage3_12,
                        StringRes.clearMessage3_13, StringRes.clearMessage3_14
                }
        };
        this.star1X = 340.0f;
        this.star2X = 640.0f;
        this.star3X = 940.0f;
        this.star1Y = 1460.0f;
        this.star2Y = 1460.0f;
        this.star3Y = 1460.0f;
        this.star1W = 280.0f;
        this.star2W = 280.0f;
        this.star3W = 280.0f;
        this.star1H = 280.0f;
        this.star2H = 280.0f;
        this.star3H = 280.0f;
        this.star1FromX = 340.0f;
        this.star2FromY = 1460.0f;
        this.star3FromX = 940.0f;
        this.star3FromY = 1460.0f;
        this.star1FromY = 1460.0f;
        this.star1FromW = 700.0f;
        this.star2FromW = 700.0f;
        this.star3FromW = 700.0f;
        this.star1FromH = 700.0f;
        this.star2FromH = 700.0f;
        this.star3FromH = 700.0f;
        // Retry sits at the right (x 1140) and home at the left (x 140), both scaled to 0.8. The
        // three wide buttons have no texture regions and stack down the centre at y 770, 480 and
        // 220.
        this.retryButton = new Button2(1140.0f, 1780.0f, SizeMode.HEIGHT, 200.0f, new TextureRegion[]{tex.getCommon().getButtonRedRegion()});
        this.homeButton = new Button2(140.0f, 1780.0f, SizeMode.HEIGHT, 200.0f, new TextureRegion[]{tex.getCommon().getButtonBlueRegion()});
        this.nextButton = new Button2(640.0f, 770.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.adButton = new Button2(640.0f, 480.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.shareButton = new Button2(640.0f, 220.0f, 1040.0f, 200.0f, new TextureRegion[0]);
        this.retryButton.setScale(0.8f);
        this.homeButton.setScale(0.8f);
        addChild(this.retryButton);
        addChild(this.homeButton);
        addChild(this.nextButton);
        addChild(this.adButton);
        addChild(this.shareButton);
    }

    /**
     * Called each frame. It first works out the bounce alpha, then draws the text and buttons,
     * advances the star tweens, draws the stars in layers, and finally renders the particle pool.
     */
    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        // Worked values of the bounce: frame 0 gives 1.0, frame 15 gives 1 - 0.95 = 0.05, frames
        // 16 to 284 stay at 0.05, and frame 290 gives 1 - 0.95 * (1 - 5/15) ≈ 0.37. At 300 the
        // flag clears and alpha returns to 1.
        float alpha = 1.0f;
        if (this.bounceActive) {
            // 15フレームで暗くし、285〜300フレームで元の明るさに戻す
            int maxFrames = 300;
            int halfFrames = 150;
            int eased = 285;
            if (this.bounceFrame <= halfFrames / 10) {
                alpha = this.bounceFrame / (halfFrames / 10.0f);
            } else if (this.bounceFrame >= maxFrames) {
                this.bounceActive = false;
                alpha = 0.0f;
            } else if (this.bounceFrame >= eased) {
                alpha = 1.0f - ((this.bounceFrame - eased) / (float) (maxFrames - eased));
            }
            alpha = 1.0f - (0.95f * alpha);
            this.bounceFrame++;
        }
        setAlpha(alpha);
        if (alpha <= 0.0f) {
            return;
        }
        // These are the standard OpenGL values for enabling blending with GL_ONE and
        // GL_ONE_MINUS_SRC_ALPHA, that is, premultiplied-alpha blending. Blending is turned off
        // again at the end of draw.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        Textures.Companion tex = Textures.companion;
        int commonTexId = tex.getCommon().getTextureId();
        drawString(gl, this.titleLabel, 640.0f, 1780.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, alpha);
        drawButtonTextures(gl, this.retryButton, 1.0f, 0.2f, 0.2f, commonTexId, 0, 0.7f);
        drawButtonTextures(gl, this.homeButton, 0.2f, 0.7f, 0.9f, commonTexId, 0, 0.7f);
        // The panel behind the subtitle and score line is centred at (640, 1100) and is 900 by 300
        // units.
        drawNinePatchPanel(gl, 640.0f, 1100.0f, 900.0f, 300.0f);
        drawStringMirrored(gl, this.subtitleLabel, 640.0f, 1160.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, alpha);
        // The score caption sits at a fixed x of 575, and the small box goes to its right at the
        // scoreBoxX set in showLevel.
        drawStringMirrored(gl, this.scoreLabel, this.labelX, 1040.0f - 5, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, alpha);
        drawTextureCenteredFlipped(gl, this.scoreBoxX, 1040.0f, 100.0f, 100.0f, commonTexId, tex.getCommon().getSmallButtonRegion(), 1.0f, 1.0f, 1.0f, alpha);
        // The message and the next button share the centre (640, 770). showLevel makes only one of
        // them visible.
        drawAlbStringPlain(gl, this.messageText, 640.0f, 770.0f, Anchor.CENTER, VerticalAlign.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, alpha);
        drawButton(gl, this.nextButton);
        drawTextureOnButtonMirrored(gl, this.nextButton, this.buttonOffsetX, 0.0f, 140.0f, 140.0f, commonTexId, tex.getCommon().getNextIconRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        // The stage caption is drawn 90 units right of the button centre with alpha fixed at 1, so
        // it ignores the bounce dimming that the other captions use.
        drawStringOnButtonMirrored(gl, this.stageLabel, this.nextButton, 70.0f + this.labelOffset, 0.0f, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawButton(gl, this.adButton);
        drawStringOnButton(gl, this.bonusLabel, this.adButton, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, alpha);
        drawButton(gl, this.shareButton);
        drawStringOnButton(gl, this.bonusValueLabel, this.shareButton, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, alpha);
        // 星は animDuration フレームずつ順番に大きい状態から定位置へ縮む
        if (this.animFrame >= 0) {
            // With animDuration 50, t runs from 0 to 1 over frames 0 to 50, and the width goes
            // from 700 to 280. The sound and burst fire at frame 40, and the star lands at frame
            // 50. The alpha 0.5 + t rises from 0.5 to 1.5 and is then multiplied by the dialog
            // alpha.
            if (this.star1Active) {
                float t = (float) this.animFrame / this.animDuration;
                this.ringX = ((this.star1X - this.star1FromX) * t) + this.star1FromX;
                float y = Easing.OUT_BACK.ease(t);
                this.ringY = (y * (this.star1Y - this.star1FromY)) + this.star1FromY;
                this.ringWidth = ((this.star1W - this.star1FromW) * t) + this.star1FromW;
                this.ringHeight = ((this.star1H - this.star1FromH) * t) + this.star1FromH;
                this.ringAlpha = 0.5f + t;
                // This is an equality test, so the burst fires only on the single frame that hits
                // int(0.8 * animDuration).
                if (this.animFrame == (int) (this.animDuration * 0.8f)) {
                    SoundEffect.KIRA_A.play();
                    spawnStarBurst(this.star1X, this.star1Y);
                }
                if (this.animFrame >= this.animDuration) {
                    this.star1Active = false;
                    this.star1Done = true;
                }
            } else if (this.star2Active) {
                float t2 = (float) (this.animFrame - this.animDuration) / this.animDuration;
                this.star2CurX = this.star2X;
                this.star2CurY = (Easing.OUT_BACK.ease(t2) * (this.star2Y - this.star2FromY)) + this.star2FromY;
                this.star2CurWidth = ((this.star2W - this.star2FromW) * t2) + this.star2FromW;
                this.star2CurHeight = ((this.star2H - this.star2FromH) * t2) + this.star2FromH;
                this.star2Alpha = 0.5f + t2;
                if (this.animFrame == this.animDuration + (int) (this.animDuration * 0.8f)) {
                    SoundEffect.KIRA_C.play();
                    spawnStarBurst(this.star2X, this.star2Y);
                }
                if (this.animFrame >= this.animDuration * 2) {
                    this.star2Active = false;
                    this.star2Done = true;
                }
            } else if (this.star3Active) {
                float t3 = (float) (this.animFrame - (this.animDuration * 2)) / this.animDuration;
                this.star3CurX = ((this.star3X - this.star3FromX) * t3) + this.star3FromX;
                this.star3CurY = (Easing.OUT_BACK.ease(t3) * (this.star3Y - this.star3FromY)) + this.star3FromY;
                this.star3CurWidth = ((this.star3W - this.star3FromW) * t3) + this.star3FromW;
                this.star3CurHeight = ((this.star3H - this.star3FromH) * t3) + this.star3FromH;
                this.star3Alpha = 0.5f + t3;
                if (this.animFrame == (this.animDuration * 2) + (int) (this.animDuration * 0.8f)) {
                    SoundEffect.KIRA_F.play();
                    spawnStarBurst(this.star3X, this.star3Y);
                }
                if (this.animFrame >= this.animDuration * 3) {
                    this.star3Active = false;
                    this.star3Done = true;
                    this.starsDone = true;
                    this.animFrame = 0;
                }
            } else if (this.starsDone) {
                if (this.animFrame == this.animDuration) {
                    SoundEffect.STAR_THREE.play();
                    spawnStarBurst(this.star1X, this.star1Y);
                } else if (this.animFrame == this.animDuration + (this.animDuration / 6)) {
                    spawnStarBurst(this.star2X, this.star2Y);
                } else if (this.animFrame == this.animDuration + (this.animDuration / 3)) {
                    spawnStarBurst(this.star3X, this.star3Y);
                }
            }
        }
        // This check runs whatever the star phase is. With animDuration 50 the listener fires when
        // animFrame is 185. After a three-star run that is 185 frames after the rewind; otherwise
        // it is 185 frames after the first tween frame.
        OnStarAnimListener listener = this.starAnimListener;
        if (listener != null && this.animFrame == (int) (this.animDuration * 3.7d)) {
            listener.onStarAnimFinished();
        }
        // Layering: unlit stars go first for any star not yet landed, then the stars still
        // tweening, then landed stars lit at rest on top.
        if (!this.star1Done) {
            drawTextureCenteredFlipped(gl, this.star1X, this.star1Y, this.star1W, this.star1H, commonTexId, tex.getCommon().getStarOffRegion(), 1.0f, 1.0f, 1.0f, alpha);
        }
        if (!this.star2Done) {
            drawTextureCenteredFlipped(gl, this.star2X, this.star2Y, this.star2W, this.star2H, commonTexId, tex.getCommon().getStarOffRegion(), 1.0f, 1.0f, 1.0f, alpha);
        }
        if (!this.star3Done) {
            drawTextureCenteredFlipped(gl, this.star3X, this.star3Y, this.star3W, this.star3H, commonTexId, tex.getCommon().getStarOffRegion(), 1.0f, 1.0f, 1.0f, alpha);
        }
        if (this.ringAlpha > 0.0f) {
            drawTextureFlipped(gl, this.ringX, this.ringY, this.ringWidth, this.ringHeight, 0.0f, commonTexId, tex.getCommon().getStarOnRegion(), 1.0f, 1.0f, 1.0f, this.ringAlpha * alpha);
        }
        if (this.star2Alpha > 0.0f) {
            drawTextureCenteredFlipped(gl, this.star2CurX, this.star2CurY, this.star2CurWidth, this.star2CurHeight, commonTexId, tex.getCommon().getStarOnRegion(), 1.0f, 1.0f, 1.0f, this.star2Alpha * alpha);
        }
        if (this.star3Alpha > 0.0f) {
            drawTextureFlipped(gl, this.star3CurX, this.star3CurY, this.star3CurWidth, this.star3CurHeight, 0.0f, commonTexId, tex.getCommon().getStarOnRegion(), 1.0f, 1.0f, 1.0f, this.star3Alpha * alpha);
        }
        if (this.star1Done) {
            drawTextureCenteredFlipped(gl, this.star1X, this.star1Y, this.star1W, this.star1H, commonTexId, tex.getCommon().getStarOnRegion(), 1.0f, 1.0f, 1.0f, alpha);
        }
        if (this.star2Done) {
            drawTextureCenteredFlipped(gl, this.star2X, this.star2Y, this.star2W, this.star2H, commonTexId, tex.getCommon().getStarOnRegion(), 1.0f, 1.0f, 1.0f, alpha);
        }
        if (this.star3Done) {
            drawTextureCenteredFlipped(gl, this.star3X, this.star3Y, this.star3W, this.star3H, commonTexId, tex.getCommon().getStarOnRegion(), 1.0f, 1.0f, 1.0f, alpha);
        }
        // Each landed star twinkles once every 2 times animDuration frames. The offsets of one
        // third and two thirds of that period stagger them. With 30 the period is 60, and stars 1,
        // 2 and 3 sparkle at frames 0, 40 and 20 of each period.
        if (this.star1Done && this.animFrame % (this.animDuration * 2) == 0) {
            spawnSparkles(this.star1X, this.star1Y, 1);
        }
        if (this.star2Done && (this.animFrame + ((this.animDuration * 2) / 3)) % (this.animDuration * 2) == 0) {
            spawnSparkles(this.star2X, this.star2Y, 1);
        }
        if (this.star3Done && (this.animFrame + ((this.animDuration * 4) / 3)) % (this.animDuration * 2) == 0) {
            spawnSparkles(this.star3X, this.star3Y, 1);
        }
        // The single increment here drives every phase above, the listener check and the twinkle
        // timing.
        this.animFrame++;
        drawParticlesMirrored(gl, ArrayPools.companion.getBigPoolB(), tex.getParticles().getTextureId(), alpha);
        gl.glDisable(3042);
    }

    public final Button2 getHomeButton() {
        return this.homeButton;
    }

    public final Button2 getShareButton() {
        return this.shareButton;
    }

    /** Shares the app from the result, as the store text. */
    public final void share() {
        AppLinks.Companion.shareApp(getContext());
    }

    /**
     * Turns on all five buttons. This is needed after a showLevel call made with a listener,
     * because that call leaves them disabled.
     */
    public final void enableButtons() {
        this.retryButton.setEnabled(true);
        this.homeButton.setEnabled(true);
        this.adButton.setEnabled(true);
        this.shareButton.setEnabled(true);
        this.nextButton.setEnabled(true);
    }

    /**
     * Prepares a new result and starts the show animation. It must run before draw shows anything
     * for this level, because it resets the particle pools, the star flags and the tween state,
     * and sets the negative start frame.
     */
    public final void showLevel(SudokuCell gameLevel, OnStarAnimListener listener, boolean hideInts, boolean tutorialResult) {
        RandomSource config = RandomSource.Companion.getInstance();
        // The star tween length comes from RandomSource and is shared by all three stars and by
        // every timing check in draw.
        this.animDuration = config.nextInt(54);

        ArrayPools.companion.clear();
        this.gameLevel = gameLevel;
        this.starAnimListener = listener;

        this.titleLabel.setText(gameLevel.getTitle());

        float labelWidth = this.titleLabel.getWidth();
        float labelHeight = this.titleLabel.getHeight();
        // Scales the title to fit 720 units of width. coerceAtMost caps the result at textSize, so
        // a short title keeps the base size and only long ones shrink.
        float scale = AbstractDialogParts.sizer.fitScale(labelWidth, labelHeight, 720.0f);
        setTextSize(this.titleLabel, RangesKt.coerceAtMost(scale * this.textSize, this.textSize));
        this.titleLabel.refresh();

        Locale current = Locale.getDefault();

        // The status code picks the message row, so it has to be between 0 and 3 to index
        // messageIds. The random index ranges over the 14 entries of row 0, and every row has the
        // same length.
        int statusCode = gameLevel.getPreviousStatus().getCode();
        int randomIndex = BillingMessages.random.nextInt(this.messageIds[0].length);
        if (gameLevel.getGameKind() == GameKind.TUTORIAL) {
            // Tutorials below status code 3 get a single space in both the message and subtitle,
            // which leaves them blank without an empty string.
            if (statusCode < 3) {
                this.messageText.setText(" ");
                this.subtitleLabel.setText(" ");
            } else {
                int messageId = this.messageIds[0][randomIndex];
                this.messageText.setText(getString(messageId));
                this.subtitleLabel.setText(getString(StringRes.tutorialSubtitle));
            }
        } else {
            int messageId2 = this.messageIds[statusCode][randomIndex];
            this.messageText.setText(getString(messageId2));
            if (tutorialResult) {
                this.subtitleLabel.setText(getString(StringRes.resultSubtitle));
            } else {
                String timeLabel = getString(StringRes.timeTitle);
                BillingMessages formatter = BillingMessages.numberFormatter;
                // Builds a subtitle such as "Time   <best time>", with three spaces, formatted for
                // the default locale.
                this.subtitleLabel.setText(String.format(current, "%s   %s", Arrays.copyOf(new Object[]{timeLabel, formatter.formatTime(current, gameLevel.getBestTime())}, 2)));
            }
        }
        this.messageText.refresh();
        this.subtitleLabel.refresh();

        AbstractTextItem abstractTextItem = this.scoreLabel;
        String string = getString(StringRes.score);
        // The play data keeps the level's note count, but nothing counts it (setNoteCount has no
        // caller) and nothing says what a note is, so the score reads 0.
        int noteCount = gameLevel.getNoteCount();
        abstractTextItem.setText(String.format(current, "%s  %d", Arrays.copyOf(new Object[]{string, Integer.valueOf(noteCount)}, 2)));
        this.scoreLabel.refresh();

        float scoreWidth = measureLabelWidth(this.scoreLabel);
        this.labelX = 575.0f;
        // Puts the score box 15 units past the right edge of a score label centred at 640. A label
        // 200 wide gives 640 + 100 + 15 = 755.
        this.scoreBoxX = 640.0f + (scoreWidth / 2.0f) + 15.0f;

        // A null listener enables the buttons at once. Otherwise they stay disabled until
        // enableButtons is called.
        boolean isMulti = this.starAnimListener == null;
        this.retryButton.setEnabled(isMulti);
        this.homeButton.setEnabled(isMulti);
        this.nextButton.setEnabled(isMulti);
        this.adButton.setEnabled(isMulti);
        this.shareButton.setEnabled(isMulti);

        // Selects which stars will tween by setting the Active flags: one, two or all three. The
        // Done flags set here are cleared again just below, so every star starts unlit.
        switch (gameLevel.getPreviousStatus()) {
            case STAR_1:
                this.star1Active = true;
                this.star1Done = true;
                this.star2Active = false;
                this.star2Done = false;
                this.star3Active = false;
                this.star3Done = false;
                break;
            // An unplayed status is recorded with the crash reporter and is thrown only when debug
            // flags are on. In release builds the method carries on.
            case NOT_YET:
                StarRating previousStatus = gameLevel.getPreviousStatus();
                MyFatalException ex = new MyFatalException("Illegal error. GameLevel:" + gameLevel + " ClearLevel:" + previousStatus);
                CrashReporter.instance.recordException(ex);
                if (DebugFlags.enabled) {
                    throw ex;
                }
                break;
            case STAR_2:
                this.star1Active = true;
                this.star1Done = true;
                this.star2Active = true;
                this.star2Done = true;
                this.star3Active = false;
                this.star3Done = false;
                break;
            case STAR_3:
                this.star1Active = true;
                this.star1Done = true;
                this.star2Active = true;
                this.star2Done = true;
                this.star3Active = true;
                this.star3Done = true;
                break;
            default:
                break;
        }

        // Clearing the tween fields gives all three lit-star alphas a value of 0, so draw shows no
        // lit star until its tween starts.
        this.starsDone = false;
        this.star1Done = false;
        this.star2Done = false;
        this.star3Done = false;
        this.ringX = 0.0f;
        this.ringY = 0.0f;
        this.ringWidth = 0.0f;
        this.ringHeight = 0.0f;
        this.ringAlpha = 0.0f;
        this.star2CurX = 0.0f;
        this.star2CurY = 0.0f;
        this.star2CurWidth = 0.0f;
        this.star2CurHeight = 0.0f;
        this.star2Alpha = 0.0f;
        this.star3CurX = 0.0f;
        this.star3CurY = 0.0f;
        this.star3CurWidth = 0.0f;
        this.star3CurHeight = 0.0f;
        this.star3Alpha = 0.0f;

        // Input is switched off while the dialog shows, and the start frame is set negative by the
        // configured delay so the stars wait that many frames.
        setInteractive(false);
        this.animFrame = -config.getDelayFrames();
        layoutLabels();

        // The next button replaces the message only when all of these hold: hideInts is false, a
        // listener is set, the LanriVia random check passes, the level is not the tutorial, and
        // the puzzle number is above 10.
        boolean hasCachedAd = !hideInts && !isMulti && LanriVia.Companion.getInstance(getContext()).isShowAtRandom() && gameLevel.getLevel() != GameLevel.TUTORIAL && gameLevel.getPuzzleNumber() > 10;
        this.messageText.setVisible(!hasCachedAd);
        this.nextButton.setVisible(hasCachedAd);

        super.showFrame(FrameDirection.LEFT);

        SudokuCell gameLevel2 = this.gameLevel;
        logCleared("show() gameLevel:" + gameLevel2 + " onStarAnimListener:" + (this.starAnimListener != null));
    }

    @Override
    public boolean canRelease(float x, float y) {
        if (!isFrameActive()) {
            if (this.bounceActive && this.bounceFrame < 285) {
                this.bounceFrame = 285;
            } else if (!this.bounceActive) {
                super.canRelease(x, y);
            }
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (!isFrameActive()) {
            if (this.bounceActive && this.bounceFrame < 285) {
                this.bounceFrame = 285;
            } else if (!this.bounceActive) {
                handleButton(this.retryButton);
            }
        }
        return true;
    }

    @Override
    public void release() {
        this.titleLabel.refresh();
        this.subtitleLabel.refresh();
        this.messageText.refresh();
        this.scoreLabel.refresh();
        this.stageLabel.refresh();
        this.bonusLabel.refresh();
        this.bonusValueLabel.refresh();
    }

    public final void slideInLeft() {
        // Hides the frame toward the left, as slideOutLeft below also does.
        super.hideFrame(FrameDirection.LEFT);
    }

    public final void slideInRight() {
        // Hides the frame toward the right.
        super.hideFrame(FrameDirection.RIGHT);
    }

    public final void slideOutLeft() {
        super.hideFrame(FrameDirection.LEFT);
    }

    public final void startBounce() {
        // Setting the frame to 0 before the flag makes the next draw start the dim-in from full
        // brightness. A tap or back press later jumps it to 285.
        this.bounceFrame = 0;
        this.bounceActive = true;
    }

    public final Button2 getAdButton() {
        return this.adButton;
    }
}
