/*
 * Upper-cases a regex match; toUpperCamelCase applies it to the first character, so "myValue"
 * becomes "MyValue".
 */
package com.talderix.util;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class LeadingCharUpper extends Lambda implements Function1 {
    public static final LeadingCharUpper INSTANCE = new LeadingCharUpper();

    LeadingCharUpper() {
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
