/*
 * Builds a GameServices from an Activity and a ScreenRenderer. It passes the renderer's own state,
 * the name "snapshot", and a new SnapshotHandler wrapping that same renderer. The singleton is
 * passed to GameConfig as a two-argument function.
 */
package app.ads;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import zenvadex.GameServices;

import android.app.Activity;

import com.talderix.easysudoku.core.ScreenRenderer;

import save.SnapshotHandler;

final class SnapshotFactory extends Lambda implements Function2 {
    public static final SnapshotFactory INSTANCE;

    SnapshotFactory() {
        super(2);
    }

    public final GameServices createSnapshot(Activity activity, ScreenRenderer _screenRender) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(_screenRender, "_screenRender");
        // Each call creates a new GameServices and a new handler; nothing is cached between calls.
        return new GameServices(activity, _screenRender, _screenRender.getZenvaDexState(), "snapshot", new SnapshotHandler(_screenRender));
    }

    @Override  // Function2
    public Object invoke(Object object0, Object object1) {
        // Arguments must arrive as (Activity, ScreenRenderer). Reversed or wrong types throw
        // ClassCastException.
        return this.createSnapshot(((Activity)object0), ((ScreenRenderer)object1));
    }

    static {
        INSTANCE = new SnapshotFactory();
    }
}
