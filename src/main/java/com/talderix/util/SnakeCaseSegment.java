/*
 * Rewrites each single capital letter matched in toSnakeCase by its position: "myValue" gives
 * "my_value", and "MyValue" also gives "my_value" because the leading "M" gets no underscore.
 */
package com.talderix.util;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class SnakeCaseSegment extends Lambda implements Function1 {
    public static final SnakeCaseSegment INSTANCE = new SnakeCaseSegment();

    SnakeCaseSegment() {
        super(1);
    }

    // A capital letter at the start is only lowered; later ones also get a leading underscore.
    public final CharSequence transform(MatchResult it) {
        String result;
        // getRange().getFirst() is the match's start index within the whole input string.
        if (it.getRange().getFirst() == 0) {
            String lower = it.getValue().toLowerCase(Locale.ROOT);
            result = lower;
        } else {
            String lower = it.getValue().toLowerCase(Locale.ROOT);
            result = "_" + lower;
        }

        return result;
    }

    /**
     * Function1 entry point that Regex.replace calls; the argument must be a MatchResult.
     */
    @Override
    public Object invoke(Object o) {
        return transform((MatchResult) o);
    }
}
