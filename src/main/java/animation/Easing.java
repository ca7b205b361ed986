/*
 * Maps an animation's progress fraction to an eased fraction, with one constant per curve.
 * FrameAnimation and ShapeFrameAnimation call ease with frameIndex / frameCount, which runs from 0
 * up to exactly 1 on the last frame. They use the result directly when framing in, and one minus
 * the result when framing out. Most constants forward to a method on a K4 member with the fixed
 * trailing arguments 0, 1 and 1, while ZERO, FULL and LINEAR compute their value in place.
 */
package animation;

public enum Easing {
    /**
     * Ignores time and returns 0 on every frame, so a frame-in built on it keeps the frame fully
     * outside for the whole run, and a frame-out keeps it at its start position.
     */
    ZERO {
        @Override
        public float ease(float time) {
            return 0f;
        }
    },
    /**
     * Returns 1 for every time, the mirror of ZERO: a frame-in shows the frame at rest from the
     * first update, and a frame-out keeps it outside from the first update.
     */
    FULL {
        @Override
        public float ease(float time) {
            return 1f;
        }
    },
    /**
     * Identity curve: progress 0.25 yields 0.25, so the position advances by the same amount on
     * each update.
     */
    LINEAR {
        @Override
        public float ease(float time) {
            return time;
        }
    },
    /**
     * Each curve family below uses a single K4 member. The IN_ variant calls its a method, OUT_
     * calls c and IN_OUT_ calls b, always with the same trailing arguments 0, 1 and 1.
     */
    IN_SINE {
        @Override
        public float ease(float time) {
            return K4.j_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_SINE {
        @Override
        public float ease(float time) {
            return K4.j_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_SINE {
        @Override
        public float ease(float time) {
            return K4.j_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_QUAD {
        @Override
        public float ease(float time) {
            return K4.g_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_QUAD {
        @Override
        public float ease(float time) {
            return K4.g_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_QUAD {
        @Override
        public float ease(float time) {
            return K4.g_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_CUBIC {
        @Override
        public float ease(float time) {
            return K4.d_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_CUBIC {
        @Override
        public float ease(float time) {
            return K4.d_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_CUBIC {
        @Override
        public float ease(float time) {
            return K4.d_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_QUART {
        @Override
        public float ease(float time) {
            return K4.h_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_QUART {
        @Override
        public float ease(float time) {
            return K4.h_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_QUART {
        @Override
        public float ease(float time) {
            return K4.h_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_QUINT {
        @Override
        public float ease(float time) {
            return K4.i_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_QUINT {
        @Override
        public float ease(float time) {
            return K4.i_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_QUINT {
        @Override
        public float ease(float time) {
            return K4.i_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_EXPO {
        @Override
        public float ease(float time) {
            return K4.f_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_EXPO {
        @Override
        public float ease(float time) {
            return K4.f_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_EXPO {
        @Override
        public float ease(float time) {
            return K4.f_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_CIRC {
        @Override
        public float ease(float time) {
            return K4.c_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_CIRC {
        @Override
        public float ease(float time) {
            return K4.c_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_CIRC {
        @Override
        public float ease(float time) {
            return K4.c_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_BACK {
        @Override
        public float ease(float time) {
            return K4.a_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_BACK {
        @Override
        public float ease(float time) {
            return K4.a_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_BACK {
        @Override
        public float ease(float time) {
            return K4.a_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_ELASTIC {
        @Override
        public float ease(float time) {
            return K4.e_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_ELASTIC {
        @Override
        public float ease(float time) {
            return K4.e_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_ELASTIC {
        @Override
        public float ease(float time) {
            return K4.e_2.b(time, 0f, 1f, 1f);
        }
    },
    IN_BOUNCE {
        @Override
        public float ease(float time) {
            return K4.b_2.a(time, 0f, 1f, 1f);
        }
    },
    OUT_BOUNCE {
        @Override
        public float ease(float time) {
            return K4.b_2.c(time, 0f, 1f, 1f);
        }
    },
    IN_OUT_BOUNCE {
        @Override
        public float ease(float time) {
            return K4.b_2.b(time, 0f, 1f, 1f);
        }
    },
    /**
     * Produces exactly the same value as OUT_ELASTIC, because it makes the identical call on the
     * same K4 member.
     */
    BUTTON_PUSH {
        @Override
        public float ease(float time) {
            return K4.e_2.c(time, 0f, 1f, 1f);
        }
    }
    ;

    Easing() {
    }

    /**
     * Input is the progress fraction from the frame animations, 0 through 1 inclusive. Nothing
     * here clamps the result, so the caller gets whatever the forwarded K4 method returns.
     */
    public abstract float ease(float time);
}
