/*
 * Eight edge and corner directions that a frame animation can move along, plus NONE, which makes
 * the animation snap to its rest position and stop.
 */
package animation;

import kotlin.NoWhenBranchMatchedException;

public enum FrameDirection {
    NONE,
    LEFT,
    LEFT_TOP,
    TOP,
    RIGHT_TOP,
    RIGHT,
    RIGHT_BOTTOM,
    BOTTOM,
    LEFT_BOTTOM;

    /**
     * Returns the direction across the centre, so LEFT_TOP gives RIGHT_BOTTOM and NONE stays NONE.
     * A constant added to the enum without a case here falls to the default and throws.
     */
    public final FrameDirection getOpposite() {
        switch (this) {
            case NONE: {
                return FrameDirection.NONE;
            }
            case LEFT: {
                return FrameDirection.RIGHT;
            }
            case LEFT_TOP: {
                return FrameDirection.RIGHT_BOTTOM;
            }
            case TOP: {
                return FrameDirection.BOTTOM;
            }
            case RIGHT_TOP: {
                return FrameDirection.LEFT_BOTTOM;
            }
            case RIGHT: {
                return FrameDirection.LEFT;
            }
            case RIGHT_BOTTOM: {
                return FrameDirection.LEFT_TOP;
            }
            case BOTTOM: {
                return FrameDirection.TOP;
            }
            case LEFT_BOTTOM: {
                return FrameDirection.RIGHT_TOP;
            }
            default: throw new NoWhenBranchMatchedException();
        }
    }
}
