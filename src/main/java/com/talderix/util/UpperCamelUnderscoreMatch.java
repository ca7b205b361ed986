/*
 * Same upper-casing as CamelUnderscoreMatch, used by toUpperCamelCase: "_v" becomes "_V" before
 * that method drops the underscores.
 */
package com.talderix.util;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class UpperCamelUnderscoreMatch extends Lambda implements Function1 {
    public static final UpperCamelUnderscoreMatch INSTANCE = new UpperCamelUnderscoreMatch();

    UpperCamelUnderscoreMatch() {
        super(1);
    }

    public final CharSequence transform(MatchResult it) {
        String upper = it.getValue().toUpperCase(Locale.ROOT);
        return upper;
    }

    /**
     * Function1 entry point that Regex.replace calls; the argument must be a MatchResult.
     */
    @Override
    public Object invoke(Object o) {
        return transform((MatchResult) o);
    }
}
