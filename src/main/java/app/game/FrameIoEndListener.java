package app.game;

import animation.FrameState;
import app.scroll.FeatureFlags;

/** Told when a part has finished sliding in or out. */
public interface FrameIoEndListener {
    void onFrameIoEnd(FeatureFlags part, FrameState state);
}
