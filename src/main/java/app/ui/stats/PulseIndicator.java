/*
 * Animates a small icon that bobs. Each frame where it is neither paused nor hidden, it advances a
 * tick counter and derives a cosine offset from it. Every 20 ticks it re-rolls the phase step
 * through updateSpeed, so the bobbing speed changes in steps. The offset moves the foreground and
 * the shadow in opposite vertical directions. Both are tinted by the product of the sprite's
 * brightness and the global game brightness, and blending is switched on only around the two
 * draws.
 */
package app.ui.stats;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import app.atlas.Textures;
import app.gl.GlTextRenderer;
import app.random.RandomSource;
import app.scroll.AbstractTexturedSprite;
import app.scroll.FeatureFlags;
import app.texture.TextureRegion;
import com.talderix.easysudoku.core.GameConfig;

import org.jetbrains.annotations.NotNull;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bobbing icon drawn as a foreground sprite and a shadow, both picked by the layout direction
 * (the mirrored art right to left).
 */
public final class PulseIndicator extends AbstractTexturedSprite {
    @NotNull
    public static final Companion Companion = new Companion(null);
    private int tick;
    private float offset;
    /**
     * Radians of cosine phase added per tick; replaced by updateSpeed.
     */
    private float phaseStep = 0.06f;

    /**
     * Creates the animated indicator.
     */
    public PulseIndicator(
            @NotNull Context context,
            int screenWidth,
            int screenHeight,
            float xPos,
            float yPos,
            float size
    ) {
        super(
                context,
                screenWidth,
                screenHeight,
                xPos,
                yPos,
                size,
                size,
                Textures.Companion.getCommon()
        );
    }

    @Override
    protected void draw(@NotNull GL10 gl) {
        // 3042, 1 and 771 are the standard GL values GL_BLEND, GL_ONE and GL_ONE_MINUS_SRC_ALPHA,
        // which set blending for premultiplied alpha.
        gl.glEnable(3042);
        gl.glBlendFunc(1, 771);
        float scale = getBrightness() * GameConfig.Companion.getInstance().getBrightness();
        if (!isPaused() && !isHidden()) {
            // cos lies in [-1, 1], so the factor runs from 1.2 to 3.2 and the offset from 0.036 to
            // 0.096 unit sizes. With a unit of 100 it swings between 3.6 and 9.6. While paused or
            // hidden the last offset is kept, which freezes the pose.
            this.offset = (float) (Math.cos(this.tick * this.phaseStep) + 1.0f + 1.2f) * getUnitSize() * 0.03f;
            int tick = this.tick + 1;
            this.tick = tick;
            if (tick % 20 == 0) {
                updateSpeed();
            }
        }
        // The offset is -30/320 of the unit size, so a 320 unit gives -30. Right to left, the
        // foreground also moves right by the same amount.
        float artOffset = (getUnitSize() * -30.0f) / 320.0f;
        FeatureFlags.Companion soundSettings = FeatureFlags.Companion;
        float foreOffset = soundSettings.isRightToLeft() ? -artOffset : 0.0f;
        TextureRegion foreSprite = soundSettings.isRightToLeft()
                ? Textures.Companion.getCommon().getSoundOnRegion()
                : Textures.Companion.getCommon().getSoundOffRegion();
        TextureRegion shadowSprite = soundSettings.isRightToLeft()
                ? Textures.Companion.getCommon().getSoundOnShadow()
                : Textures.Companion.getCommon().getSoundOffShadow();
        GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
        // The foreground's y subtracts the offset and the shadow's y adds it, so the two drift
        // apart and close up again with each bob.
        drawer.drawTexture(
                gl,
                foreOffset + (getX() + this.offset),
                (getY() + artOffset) - this.offset,
                getSize(),
                getUnitSize(),
                Textures.Companion.getCommon().getTextureId(),
                foreSprite,
                scale,
                scale,
                scale,
                getAlpha()
        );
        drawer.drawTexture(
                gl,
                getX(),
                getY() + this.offset,
                getSize(),
                getUnitSize(),
                Textures.Companion.getCommon().getTextureId(),
                shadowSprite,
                scale,
                scale,
                scale,
                getAlpha()
        );
        gl.glDisable(3042);
    }

    /**
     * The base step is divided by a random float, so a smaller draw gives faster bobbing; a draw
     * of 0.5 doubles the step to 0.12.
     */
    public final void updateSpeed() {
        this.phaseStep = 0.06f / RandomSource.Companion.getInstance().nextFloat();
    }

    /**
     * Holds no members; the public constructor that takes the marker only delegates to the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
