/*
 * A framed screen with a close button and two wide buttons. The centre button is gated by a
 * 24-hour cooldown kept in persisted property data, and the lower button is gated by the reward
 * limiter. restart loads the last reset time, clears the particle pool and syncs reward
 * availability, then shows the frame; draw runs each frame, picking countdowns or messages and
 * spawning sparkles. tryStartGame and tryClaimReward are the action paths that change that state.
 * lastResetTime is read and written under a static lock, and the claim label's active flag is the
 * shared availability state.
 */
package app.clear;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.graphics.Typeface;

import app.atlas.Textures;
import app.gl.GlTextRenderer;
import app.texture.BitmapResource;
import app.texture.TextureRegion;

import com.talderix.easysudoku.core.AlphaTestBase;
import com.talderix.easysudoku.core.EasySudokuApplication;

import ads.RewardLimiter;

import animation.Easing;
import animation.FrameDirection;

import app.sudoku.util.BillingMessages;

import language.Language;

import numeric.NumericType;

import app.particle.Particle;

import app.random.RandomSource;

import res.StringRes;

import sudoku.render.ArrayPools;

import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.TextLabel2;
import text.VerticalAlign;

import widget.Button2;
import widget.SizeMode;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * 带 24 小时冷却按钮和奖励领取按钮的界面。
 */
public final class GameScreen extends NinePatchFrame {

    /** 冷却间隔：24 小时（毫秒）。 */
    private static final long RESET_INTERVAL_MS = 86400000L;

    /**
     * Supplies the number font that both countdowns in draw use.
     */
    private final NumericType buttonFont;
    private final Button2 mainButton;
    private final Button2 centerButton;
    private final Button2 lowerButton;
    private final TextLabel titleLabel;
    /**
     * A text label, not a button: its active flag is what draw and tryClaimReward read as "reward
     * can be claimed now".
     */
    private final TextLabel2 claimButton;
    private final TextLabel2 threeLabel;
    private final TextLabel2 fourLabel;
    private final TextLabel messageLabel;

    /**
     * Epoch millis of the last accepted start, loaded in restart and overwritten by tryStartGame;
     * compared against the current time to derive the cooldown.
     */
    private long lastResetTime;

    /**
     * Static, so every GameScreen instance shares the one lock around lastResetTime.
     */
    private static final Object lock=new Object();

    /** 创建界面。 */
    public GameScreen(Context ctx, Typeface baseTf, float s, Language lang, NumericType font, int width, int height) {
        super(ctx, width, height, 1280, 1920, 0.93f, 0, 250, new BitmapResource[]{Textures.Companion.getCommon()});
        buttonFont = font;

        float titleFontSize = s;
        // Only the listed languages get a smaller title and all others keep the full size; with s
        // = 100 a German title uses 90.
        switch (lang) {
            case de, hu, ms, ru, tr -> titleFontSize *= 0.9f;
        }

        titleLabel = createAlignedText(getString(StringRes.title), titleFontSize, baseTf, lang.getFontSet(), TextAlign.CENTER,  720, 0.9f);
        Locale locale = Locale.getDefault();

        claimButton = createPlainString(getString(StringRes.claim), s * 0.45f, baseTf);
        // Formatting with the default locale lets the digit render in that locale's numerals
        // rather than a hard-coded "4".
        fourLabel = createPlainString(String.format(locale, "%d", 4), s * 0.9f, baseTf);
        threeLabel = createPlainString(String.format(locale, "%d", 3), s * 0.9f, baseTf);
        messageLabel = createAlignedText(getString(StringRes.message), s * 0.65f, baseTf, lang.getFontSet(), TextAlign.CENTER, 520, 0.8f);
        float sw = 1280;
        float mainY = 1530;
        float menuTop = 300;
        float gap = 60;
        // The 0 * gap term adds nothing, so menuCenter = 300 / 2 + 960 = 1110, and the lower
        // button sits 360 below it at 750.
        float menuCenter = (menuTop + 0 * gap) / 2 + 960;

        // 1280 * 0.890625 = 1140, so the close icon sits 140 units in from the right edge, on the
        // same row (y 1530) as the title.
        mainButton = new Button2(sw * 0.890625f, mainY, SizeMode.HEIGHT, 200f,
                new TextureRegion[]{Textures.Companion.getCommon().getCrossIcon()});
        mainButton.setScale(0.8f);
        centerButton = new Button2(sw/2, menuCenter, 1040f, 300f, new TextureRegion[0]);

        lowerButton = new Button2(sw/2, menuCenter-360, 1040f, 300f, new TextureRegion[0]);


    addChild(mainButton);
        addChild(centerButton);
        addChild(lowerButton);
    }

    /**
     * Places one sparkle around (x, y). offsetX is only a fraction in [-0.5, 0.5) and is scaled by
     * w at emit time, while offsetY is scaled here. With w = 80 both offsets fall within ±40. Life
     * is 15 to 44, alpha is 0.3 to 0.8, and end is 40 to 59.
     */
    private  void spawnParticles(float x, float y, int w){
        float offsetX=(BillingMessages.RANDOM.nextFloat() - 0.5f) ;
        float offsetY=(BillingMessages.RANDOM.nextFloat() - 0.5f) * w;
        float life = BillingMessages.RANDOM.nextInt(30) + 15;
        float scale=1+BillingMessages.RANDOM.nextFloat()/100f;
        float rotation=(BillingMessages.RANDOM.nextFloat() - 0.5f) * 12;
        float alpha=BillingMessages.RANDOM.nextInt(6)/10f + 0.3f;
        int end=BillingMessages.RANDOM.nextInt(20)+40;
        Particle.companion
                .emit(ArrayPools.companion.getBigPoolB(),Textures.Companion.getParticles().getSparkle().pick(),x + offsetX * w, y + offsetY, life, Easing.ZERO, Easing.ZERO,0,0,scale,10,0,rotation,Easing.OUT_CUBIC, Easing.OUT_CUBIC,1,1,1,alpha,0,end);

    }
    /**
     * 返回距下次重置的剩余冷却毫秒数。
     */
    private  long remainingMillis(long now){
        // Positive while cooling down and zero or negative once 24 h have passed; a reset 10 h ago
        // leaves 86,400,000 − 36,000,000 = 50,400,000 ms.
        return RESET_INTERVAL_MS - (now - lastResetTime);
    }


    public Button2 getLowerButton() {
        return lowerButton;
    }

    public void hideToTop() {
        super.hideFrame(FrameDirection.TOP);
    }

    private int frameCounter2=0;
    /** 重新初始化并显示界面。 */
    public void restart(boolean hot) {
        setSkipBaseDraw(hot);
        lastResetTime = EasySudokuApplication.Companion.getInstance().getPropertyData().getUpdateTime();
   // Empties the particle pool so sparkles from an earlier showing are not drawn again.
   ArrayPools.companion.clear();

        frameCounter2 = 0;
        resetState();
        // Resyncs the claim state from the limiter, since it may have changed while the screen was
        // hidden.
        claimButton.setActive(RewardLimiter.companion.getOrCreate(getContext()).isAvailable());
        super.showFrame(FrameDirection.TOP);
    }

    @Override
    protected void draw(GL10 gl) {
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        // Source colour is added unscaled, which suits textures with premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // icon left of the title
        drawTextureCenteredFlipped(gl, 140, 1530, 160, 160, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getItemIcon(), 1f, 1f, 1,1);
        drawAlbStringMirrored(gl, titleLabel, 640, 1530, Anchor.CENTER, VerticalAlign.CENTER, 0, 1, 1, 1, 1);
        // A fresh random divisor is drawn each frame, so sparkles near the title icon appear at
        // irregular intervals; a divisor of 1 spawns every frame.
        if(frameCounter2 % RandomSource.Companion.getInstance().nextInt(25) == 0) {
            spawnParticles(140, 1530, 80);
        }

        drawButtonTextures(gl, mainButton,1, 0.2f, 0.2f, Textures.Companion.getCommon().getTextureId(), 0, 0.7f); // draw button texture
        // center button: countdown while cooling down, otherwise the message; the icon is dimmed during cooldown
        float scale2;
        drawButton(gl, centerButton);
        // Holding the lock keeps this frame's read of lastResetTime consistent with a concurrent
        // tryStartGame.
        synchronized (lock) {
            long now = System.currentTimeMillis();
            long remaining = remainingMillis(now);
            if (remaining > 0) {
                scale2=0.55f;
                // The countdown is passed 1000 ms above the true remainder, so 500 ms left is
                // passed as 1500.
                drawButtonFontTextAt(gl, centerButton, 80f, 0, 96f, 96f, buttonFont.getNumberFont(), remaining + 1000, GlTextRenderer.NumericAlign.CENTER, 0, 1, 1, 1, 1);
            } else {
                drawAlbStringOnButton(gl, messageLabel, centerButton, 80+80f, 0, Anchor.CENTER, VerticalAlign.CENTER, 0, 1, 1, 1, 1);
                drawStringOnButtonMirrored(gl, threeLabel, centerButton, -180f, 0, Anchor.CENTER, 0, 1, 1, 1, 1);
          scale2=1;
              }
        }
         drawTextureOnButtonMirrored(gl, centerButton, -340, 0, 160, 160, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getDailyIcon(), scale2, scale2, scale2,1);

        drawButton(gl, lowerButton);
        drawTextureOnButtonMirrored(gl, lowerButton, -340, 0, 160, 160, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getItemIcon(), 1, 1,  1, 1);

        drawStringOnButtonMirrored(gl, fourLabel, lowerButton, 0f, 0, Anchor.CENTER, 0, 1, 1, 1, 1);

        // available is a snapshot for this frame: if the limiter cooldown ends below, the icon and
        // cross still draw as unavailable until the next frame.
        boolean available=claimButton.isActive();if (available) {

            drawStringOnButtonMirrored(gl, claimButton, lowerButton, 340f, 55, Anchor.CENTER, 0, 1, 1, 1, 1);
        } else {
            // compute remaining cooldown directly from the reward limiter
            long rem = RewardLimiter.companion.getOrCreate(getContext()).getRemainingCooldown();
            // When the limiter's cooldown has run out, the label is reactivated and the limiter's
            // count reset, so the next frame shows the claim text again.
            if (rem <= 0) {
                claimButton.setActive(true);
                RewardLimiter.companion.getOrCreate(getContext()).resetCount(getContext());
            } else {
                drawButtonFontTextMirroredAt(
                        gl,
                        lowerButton,
                        340f,
                        65f,
                        64f,
                        64f,
                        buttonFont.getNumberFont(),
                        rem + 1000L,
                        GlTextRenderer.NumericAlign.CENTER,
                        0f,
                       1,
                        1,
                        1,
                        1f
                );
            }
        }


        // The reward icon stays visible but drops to 0.7 alpha while unavailable, and a red-tinted
        // cross (1, 0.45, 0.45) is drawn over it.
        drawTextureOnButtonMirrored(gl, lowerButton, 340, -35, 160, 160, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getRewardIcon(), 1, 1,  1, available?1.0f:0.7f);
        if(!available)        drawTextureOnButtonMirrored(gl, lowerButton, 340, -35, 88, 88, Textures.Companion.getCommon().getTextureId(), Textures.Companion.getCommon().getCrossIcon(), 1, 0.45f,  0.45f, 1);


        // A second, independent random check spawns sparkles on the lower button, offset 340 left
        // of its centre and 20 up.
        if(frameCounter2 % RandomSource.Companion.getInstance().nextInt(25) == 0) {
            spawnParticles(lowerButton.getX() - 340, lowerButton.getY() + 20, 100);
        }
        drawParticlesMirrored(
                gl,
                ArrayPools.companion.getBigPoolB(),
                Textures.Companion.getParticles().getTextureId(),
                1.0f
        );
        // Incremented after drawing, so the first frame after restart tests the spawn conditions
        // with counter 0.
        frameCounter2++;
        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public boolean onBackPressed() {
     // Back behaves like a press of the close button and is always reported as handled.
     handleButton(mainButton);
        return true;
    }


    @Override
    public void release() {
        titleLabel.refresh();
        claimButton.refresh();
        fourLabel.refresh();
        threeLabel.refresh();
        messageLabel.refresh();
    }

    /**
     * 尝试开始新游戏：若冷却已结束则重置计时并返回 true，否则提示用户并返回 false。
     * Note: 此方法返回 true 时仅表示通过了本地冷却检查。
     */
    public boolean tryStartGame() {
        // Calls to this method are serialized by the lock, so two calls within one cooldown cannot
        // both return true.
        boolean result = false;
        synchronized(lock) {
            long now = System.currentTimeMillis();
            long remaining = remainingMillis(now);
            if (remaining <= 0) {
                lastResetTime = now;
                // Persisting the new time lets restart reload the same reset time on a later
                // showing.
                EasySudokuApplication.Companion.getInstance().getPropertyData().setUpdateTime(lastResetTime);
                result = true;
            } else {
                AlphaTestBase.Companion.showMessage(getContext(), StringRes.notAvailable);
            }
        }
        return result;
    }

    /**
     * 领取奖励：可领取时记录奖励并返回 true，否则提示用户并返回 false。
     */
    public boolean tryClaimReward() {
        // Returns true whenever the claim was available, even if recordReward reports false. In
        // that case the label is deactivated, so draw switches to the limiter countdown.
        boolean didReset = false;
        boolean available=claimButton.isActive();
        if (available) {
            boolean ok = RewardLimiter.companion.getOrCreate(getContext()).recordReward(getContext());
            didReset = true;
            claimButton.setActive(ok);
        } else {
            // 当前不可领取，提示用户。
            AlphaTestBase.Companion.showMessage(getContext(), StringRes.notAvailable);
            didReset = false;
        }
        return didReset;
    }

    public Button2 getMainButton() {
        return mainButton;
    }

    public Button2 getCenterButton() {
        return centerButton;
    }

/**
 * A holder with no members: the marker-taking constructor only delegates to the private one, and
 * the static field below holds its single instance.
 */
public static final class  Companion{ private Companion(){}

    public Companion(DefaultConstructorMarker arg0) {
      this();
    }
};


    public static final Companion Companion =new Companion(null);
}
