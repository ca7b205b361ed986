package sudoku.render;

import app.particle.Particle;

/**
 * Holds four Particle arrays obtained from the particle pool once, during static initialisation,
 * and shared by every caller through the companion.
 */
public abstract class ArrayPools {
    private static final Particle[] primaryLarge;
    private static final Particle[] secondaryLarge;
    private static final Particle[] primarySmall;
    private static final Particle[] secondarySmall;
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Particle[] getPrimaryLarge() {
            return ArrayPools.primaryLarge;
        }

        public final Particle[] getSecondaryLarge() {
            return ArrayPools.secondaryLarge;
        }

        public final Particle[] getPrimarySmall() {
            return ArrayPools.primarySmall;
        }

        public final Particle[] getSecondarySmall() {
            return ArrayPools.secondarySmall;
        }

        /**
         * Returns all four arrays to the particle pool; nothing here obtains new ones afterwards.
         */
        public final void recycleAll() {
            Particle.companion.recycle(getPrimaryLarge());
            Particle.companion.recycle(getSecondaryLarge());
            Particle.companion.recycle(getPrimarySmall());
            Particle.companion.recycle(getSecondarySmall());
        }
    }

    static {
        Particle.Companion particlePool = Particle.companion;
        primaryLarge = particlePool.obtain(256);
        secondaryLarge = particlePool.obtain(256);
        primarySmall = particlePool.obtain(10);
        secondarySmall = particlePool.obtain(10);
    }
}
