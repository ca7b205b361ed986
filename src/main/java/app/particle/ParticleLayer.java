/*
 * Each draw call both advances and draws the pool, so particles move once per frame this layer is
 * drawn. The texture id is read on every draw.
 */
package app.particle;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import app.gl.GlTextRenderer;
import app.scroll.FeatureFlags;
import app.texture.BitmapResource;

/**
 * Draws a particle pool from one texture: each draw advances the active particles a frame, then
 * draws the visible ones with additive blending.
 */
public final class ParticleLayer extends FeatureFlags {
    private final BitmapResource texture;
    private final Particle[] particles;

    public ParticleLayer(Context context, BitmapResource texture, Particle[] particles) {
        super(context);
        this.texture = texture;
        this.particles = particles;
    }

    @Override
    protected void draw(GL10 gl) {
        for (Particle particle : this.particles) {
            if (particle.isActive()) {
                // Updating before drawing keeps a particle that ends this frame from being drawn.
                particle.update();
            }
        }
        gl.glEnable(GL10.GL_BLEND);
        // Source alpha with an added destination makes overlapping particles brighten each other.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        int textureId = this.texture.getTextureId();
        for (Particle particle : this.particles) {
            if (particle.isVisible()) {
                // Size is passed as both width and height, so each sprite is a square. Its alpha
                // is scaled by the layer's opacity.
                GlTextRenderer.drawer.drawTexturedRect(gl, particle.getX(), particle.getY(), particle.getSize(), particle.getSize(), particle.getRotation(), textureId,
                        particle.getTexU(), particle.getTexV(), particle.getTexWidth(), particle.getTexHeight(),
                        particle.getRed(), particle.getGreen(), particle.getBlue(), particle.getAlpha() * getOpacity());
            }
        }
        // Restores the blend function the other draw methods here set, before blending is turned
        // off.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_BLEND);
    }
}
