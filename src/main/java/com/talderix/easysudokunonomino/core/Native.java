/*
 * Declares native functions on one shared instance, so their bodies live outside Java; @Keep stops
 * code shrinking from renaming or removing the class and methods, whose names the native binding
 * depends on.
 */
package com.talderix.easysudokunonomino.core;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public final class Native {
    public static final Native INSTANCE = new Native();

    private Native() {
    }

    public final native String dec(Context context, String data);

    public final native String a(Context context);

    public final native String b(Context context);

    public final native String base64dec(String data);

    public final native String base64enc(String txt);

    public final native String c(Context context);

    public final native String publicKey(Context context);
}
