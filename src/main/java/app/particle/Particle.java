/*
 * Particles live in arrays that callers make with Companion.obtain; they are reused, never
 * reallocated. emit fills the first idle slot with start values and with texture coordinates
 * copied from the region. Each update then recomputes position, size, rotation and alpha from
 * those start values and the particle's age. A drawing layer reads the results through the
 * getters. recycle ends a whole array at once.
 */
package app.particle;

import animation.Easing;
import app.texture.TextureRegion;

/**
 * One sprite of a particle effect. It waits delay frames, then lives life frames: it moves by
 * (dx, dy) along its movement curves, grows to growth times its size, turns by rotSpeed degrees a
 * frame, fades in over fadeInFrames and fades out along its alpha curve.
 */
public final class Particle {
    /**
     * Shared, stateless entry point; each pool array is owned by whoever obtained it.
     */
    public static final Companion companion = new Companion();

    private boolean active;
    private int delay;
    private int life;
    private int age;
    /**
     * Fixed at emit. update derives the current values from these rather than stepping them, so
     * the state at a given age does not depend on earlier frames.
     */
    private float startX;
    private float startY;
    private float dx;
    private float dy;
    private Easing moveX = Easing.LINEAR;
    private Easing moveY = Easing.LINEAR;
    private float startSize;
    private float growth;
    private Easing growEasing = Easing.LINEAR;
    private int fadeInFrames;
    private Easing fadeEasing = Easing.LINEAR;
    private float startRotation;
    private float rotSpeed;
    private float texU;
    private float texV;
    private float texWidth;
    private float texHeight;
    private float red;
    private float green;
    private float blue;
    private float baseAlpha;
    /**
     * Current values read when drawing. They hold the emit values until the first update past the
     * delay.
     */
    private float x;
    private float y;
    private float size;
    private float rotation;
    private float alpha;

    public boolean isActive() {
        return this.active;
    }

    /** Active and past its delay. */
    public boolean isVisible() {
        return this.active && this.delay <= 0;
    }

    /** Advances one frame; the particle ends after life frames. */
    public void update() {
        if (!this.active) {
            return;
        }
        // Delay frames do not count toward life: age stays 0 and isVisible is false until the
        // delay runs out.
        if (this.delay > 0) {
            this.delay--;
            return;
        }
        this.age++;
        // Age is raised before the check, so progress never reaches 1. With life 10 the drawn
        // states are ages 1 to 9 (progress 0.1 to 0.9), and the particle ends as age reaches 10.
        // With life 1 it ends on its first counted frame.
        if (this.age >= this.life) {
            this.active = false;
            return;
        }
        float progress = (float) this.age / this.life;
        this.x = this.startX + this.dx * this.moveX.ease(progress);
        this.y = this.startY + this.dy * this.moveY.ease(progress);
        // Scales from startSize toward growth times startSize. With growth 2 and linear easing at
        // progress 0.5, size is 1.5 times startSize; growth 1 keeps the size.
        this.size = this.startSize * (1.0f + (this.growth - 1.0f) * this.growEasing.ease(progress));
        // Rotation is linear in age and ignores every easing: rotSpeed 3 at age 10 adds 30
        // degrees.
        this.rotation = this.startRotation + this.rotSpeed * this.age;
        // With fadeInFrames 4, age 2 gives 0.5; a value of 0 or less skips the fade-in.
        float fadeIn = this.fadeInFrames > 0 ? Math.min(1.0f, (float) this.age / this.fadeInFrames) : 1.0f;
        // Example: base 1, fadeInFrames 4, life 10, linear fade, age 2 gives 1 × 0.5 × (1 − 0.2) =
        // 0.4.
        this.alpha = this.baseAlpha * fadeIn * (1.0f - this.fadeEasing.ease(progress));
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getSize() {
        return this.size;
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getTexU() {
        return this.texU;
    }

    public float getTexV() {
        return this.texV;
    }

    public float getTexWidth() {
        return this.texWidth;
    }

    public float getTexHeight() {
        return this.texHeight;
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

    /**
     * The particle pool and emitter.
     */
    public static final class Companion {
        private Companion() {
        }

        /** An array of n idle particles. */
        public Particle[] obtain(int n) {
            Particle[] particles = new Particle[n];
            for (int i = 0; i < n; i++) {
                // New particles start inactive, so every slot is free to emit.
                particles[i] = new Particle();
            }
            return particles;
        }

        /** Ends every particle of the array. */
        public void recycle(Particle[] particles) {
            for (Particle particle : particles) {
                // Only the flag is cleared; the other fields keep their old values until the next
                // emit overwrites them.
                particle.active = false;
            }
        }

        /**
         * Starts the first idle particle of the pool; when none is idle nothing is emitted and
         * null is returned.
         */
        public Particle emit(Particle[] pool, TextureRegion region, float x, float y, float size, Easing moveX, Easing moveY, float dx, float dy, float growth, int fadeInFrames, float rotation, float rotSpeed, Easing growEasing, Easing fadeEasing, float red, float green, float blue, float alpha, int delay, int life) {
            // A linear scan in which the first inactive slot wins, so a full pool drops the
            // emission.
            for (Particle particle : pool) {
                if (!particle.active) {
                    particle.active = true;
                    particle.delay = delay;
                    // Life is clamped to at least 1, so update never divides by zero.
                    particle.life = Math.max(1, life);
                    particle.age = 0;
                    // The current position is set along with the start, so the getters give the
                    // start point before any update.
                    particle.startX = particle.x = x;
                    particle.startY = particle.y = y;
                    particle.dx = dx;
                    particle.dy = dy;
                    particle.moveX = moveX;
                    particle.moveY = moveY;
                    particle.startSize = particle.size = size;
                    particle.growth = growth;
                    particle.growEasing = growEasing;
                    particle.fadeInFrames = fadeInFrames;
                    particle.fadeEasing = fadeEasing;
                    particle.startRotation = particle.rotation = rotation;
                    particle.rotSpeed = rotSpeed;
                    particle.texU = region.getU();
                    particle.texV = region.getV();
                    particle.texWidth = region.getUWidth();
                    particle.texHeight = region.getVHeight();
                    particle.red = red;
                    particle.green = green;
                    particle.blue = blue;
                    particle.baseAlpha = alpha;
                    // A particle with a fade-in starts at alpha 0; otherwise it starts at full
                    // base alpha.
                    particle.alpha = fadeInFrames > 0 ? 0.0f : alpha;
                    return particle;
                }
            }
            return null;
        }
    }
}
