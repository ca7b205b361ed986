/*
 * Upper-cases a whole regex match for toCamelCase, so "_v" becomes "_V"; the underscore itself is
 * removed later by that method.
 */
package com.talderix.util;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class CamelUnderscoreMatch extends Lambda implements Function1 {
    public static final CamelUnderscoreMatch INSTANCE = new CamelUnderscoreMatch();

    CamelUnderscoreMatch() {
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
