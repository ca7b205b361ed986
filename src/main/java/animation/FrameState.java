/*
 * Phase of a frame animation; NONE makes its update skip all movement.
 */
package animation;

public enum FrameState {
    NONE,
    FRAME_IN,
    FRAME_OUT;
}
