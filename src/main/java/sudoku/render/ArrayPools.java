/*
 * Holds four shared Particle arrays: two requested from Particle.companion with size 256 and two
 * with size 10. The static initializer creates them once, when the class is first used, and the
 * Companion getters hand them out. clear() passes every array to Particle.companion.recycle, but
 * the fields keep referring to the same arrays afterwards.
 */
package sudoku.render;

import app.particle.Particle;

public abstract class ArrayPools {
    private static final Particle[] primaryLarge;
    private static final Particle[] secondaryLarge;
    private static final Particle[] primarySmall;
    private static final Particle[] secondarySmall;
    /**
     * Companion's constructor is private, so this field and its alias below are the only
     * instances.
     */
    public static final Companion companion = new Companion();
    /** The same companion under the other name callers use. */
    public static final Companion Companion = companion;

    public static final class Companion {
        private Companion() {
        }

        public final Particle[] getBigPoolA() {
            return ArrayPools.primaryLarge;
        }

        public final Particle[] getBigPoolB() {
            return ArrayPools.secondaryLarge;
        }

        public final Particle[] getSmallPoolA() {
            return ArrayPools.primarySmall;
        }

        public final Particle[] getSmallPoolB() {
            return ArrayPools.secondarySmall;
        }

        public final void clear() {
            Particle.companion.recycle(getBigPoolA());
            Particle.companion.recycle(getBigPoolB());
            Particle.companion.recycle(getSmallPoolA());
            Particle.companion.recycle(getSmallPoolB());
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
