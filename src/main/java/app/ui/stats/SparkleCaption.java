/*
 * Caption tile that draws a sparkle icon and a localized text label, and scatters sparkle
 * particles around the icon. Each frame, drawText receives the icon size and heights computed by
 * LocalizedRow and draws the icon, then the label. At irregular intervals it calls spawnSparkle,
 * which emits one randomized particle into the array pool that the stats screen's particle layer
 * is also built with.
 */
package app.ui.stats;

import android.content.Context;
import android.graphics.Typeface;

import animation.Easing;
import res.StringRes;
import app.atlas.Textures;
import app.gl.GlTextRenderer;
import language.Language;
import app.particle.Particle;
import app.random.RandomSource;
import app.sudoku.util.BillingMessages;
import app.texture.TextureRegion;
import text.Anchor;
import text.TextAlign;
import text.TextLabel;
import text.VerticalAlign;
import sudoku.render.ArrayPools;

import org.jetbrains.annotations.NotNull;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class SparkleCaption extends LocalizedRow {
    private final TextLabel text;
    /**
     * Count of frames drawn so far; it decides when sparkles spawn.
     */
    private int frameCount;

    /**
     * Creates the sparkle badge caption.
     */
    public SparkleCaption(
            @NotNull Context context,
            @NotNull Typeface fontNormal,
            @NotNull Language language,
            int screenWidth,
            int screenHeight,
            float xPos,
            float yPos,
            float width,
            float height
    ) {
        super(context, language, screenWidth, screenHeight, xPos, yPos, width, height);
        // The label's sizes come from the tile width, at 10% and 80% of it, so a 350-wide tile
        // gives 35 and 280.
        this.text = new TextLabel(
                getString(StringRes.sparkleCaption),
                width * 0.1f,
                fontNormal,
                language.getFontSet(),
                TextAlign.CENTER,
                width * 0.8f,
                0.8f
        );
    }

    /**
     * centerY receives the icon's height from drawText, not the tile centre.
     */
    private final void spawnSparkle(float centerX, float centerY, int size) {
        Random rng = BillingMessages.random;
        float xDrift = rng.nextFloat() - 0.5f;
        // With size 40, x lands within 20 of centerX and y within 20 of centerY. Rise falls in [4,
        // 12), growth in [1, 1.01) and pull in [-6, 6). Drift is one of 0.5 to 1.0 in steps of
        // 0.1, and frames runs from 40 to 59.
        float yDrift = centerY + size * (rng.nextFloat() - 0.5f);
        float rise = (rng.nextFloat() * size) / 5.0f + size / 10.0f;
        float growth = 1 + rng.nextFloat() / 100.0f;
        float pull = (rng.nextFloat() - 0.5f) * 12;
        float drift = 0.5f + (rng.nextInt(6) / 10.0f);
        int frames = rng.nextInt(20) + 40;
        Particle.Companion emitter = Particle.companion;
        Particle[] particles = ArrayPools.Companion.getBigPoolA();
        TextureRegion region = Textures.Companion.getParticles().getSparkles().pick();
        emitter.emit(
                particles,
                region,
                centerX + xDrift * size,
                yDrift,
                rise,
                Easing.ZERO,
                Easing.ZERO,
                0.0f,
                0.0f,
                growth,
                10,
                0.0f,
                pull,
                Easing.OUT_CUBIC,
                Easing.OUT_CUBIC,
                1.0f,
                1.0f,
                1.0f,
                drift,
                0,
                frames
        );
    }

    @Override
    protected synchronized void drawText(
            @NotNull GL10 gl,
            float centerX,
            float centerY,
            float width,
            float height,
            float iconSize,
            float iconX,
            float textY,
            float alpha
    ) {
        GlTextRenderer.Drawing drawer = GlTextRenderer.drawer;
        // The sparkle is drawn 20% larger than the icon size and shifted by 5% of it from the
        // given icon height.
        drawer.drawTexture(
                gl,
                centerX,
                iconX - iconSize * 0.05f,
                iconSize * 1.2f,
                iconSize * 1.2f,
                getBitmapRes(0),
                Textures.Companion.getCommon().getSparkleRegion(),
                alpha,
                alpha,
                alpha,
                getAlpha()
        );
        text.draw(gl, centerX, textY, 1.0f, 1.0f, 0.0f, Anchor.CENTER, VerticalAlign.CENTER, alpha, alpha, alpha, getAlpha());
        // A new bound is drawn every frame, so spawning is irregular; a small bound makes
        // frameCount divisible more often.
        if (this.frameCount % RandomSource.Companion.getInstance().nextInt(30) == 0) {
            // The particle spread is 80% of the icon size, truncated to an int.
            spawnSparkle(centerX, iconX, (int) (iconSize * 0.8f));
        }
        this.frameCount++;
    }
}
