/*
 * Lower-cases a regex match; toCamelCase applies it to the first character, turning "MyValue" into
 * "myValue".
 */
package com.talderix.util;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class LeadingCharLower extends Lambda implements Function1 {
    public static final LeadingCharLower INSTANCE = new LeadingCharLower();

    LeadingCharLower() {
        super(1);
    }

    public final CharSequence transform(MatchResult it) {
        String lower = it.getValue().toLowerCase(Locale.ROOT);
        return lower;
    }

    /**
     * Function1 entry point that Regex.replace calls; the argument must be a MatchResult.
     */
    @Override
    public Object invoke(Object o) {
        return transform((MatchResult) o);
    }
}
