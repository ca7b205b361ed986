/*
 * Returns the app's package name for a given context through a static helper; the singleton
 * instance carries no state.
 */
package com.talderix.easysudokunonomino.core;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public final class Pref {
    public static final Pref INSTANCE = new Pref();

    private Pref() {
    }

    public static final String packageName(Context context) {
        String pkg = context.getPackageName();
        return pkg;
    }
}
