package app.game;

import animation.FrameState;
import app.scroll.FeatureFlags;

/** Told when a game part (the board or the header) ends its slide in or out. */
public interface FrameIoEndListener {
    void onFrameIoEnd(FeatureFlags part, FrameState frameState);
}
