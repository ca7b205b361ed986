/*
 * Provides one shared two-argument callback that does nothing; MaioCrashPrevent.scheduleUpdate
 * passes it to refreshCache.
 */
package ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class MaioNoOpCallback extends Lambda implements Function2 {

    public static final MaioNoOpCallback instance = new MaioNoOpCallback();

    MaioNoOpCallback() {
        super(2);
    }

    public final void onResult(boolean argYes, boolean argNo) {
    }

    @Override
    public Object invoke(Object argYes, Object argNo) {
        // Both arguments are cast to Boolean and unboxed, so a null or non-Boolean argument
        // throws.
        onResult((Boolean) argYes, (Boolean) argNo);
        return Unit.INSTANCE;
    }
}
