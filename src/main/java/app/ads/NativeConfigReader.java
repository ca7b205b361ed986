/*
 * Wraps Native.INSTANCE.b as a Function1 from Context to String, rejecting a null context first.
 * AppSettings passes the singleton to GameConfig as nativeConfigReader.
 */
package app.ads;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import com.talderix.easysudokunonomino.core.Native;

final class NativeConfigReader extends Lambda implements Function1 {
    public static final NativeConfigReader INSTANCE;

    NativeConfigReader() {
        super(1);
    }

    public final String readConfig(Context context) {
        Intrinsics.checkNotNullParameter(context, "it");
        return Native.INSTANCE.b(context);
    }

    @Override  // Function1
    public Object invoke(Object object0) {
        // A non-Context argument throws ClassCastException here.
        return this.readConfig(((Context)object0));
    }

    static {
        INSTANCE = new NativeConfigReader();
    }
}
