/*
 * Converts identifiers between snake_case and camel forms by running regex replacements with the
 * single-instance transform objects, compiling a new Regex on every call.
 */
package com.talderix.util;

import androidx.annotation.Keep;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class UtilKt {
    @Keep
    public static final String toSnakeCase(String text) {
        // Only ASCII A–Z match, so digits, lowercase letters and existing underscores pass through
        // unchanged.
        String pattern = "[A-Z]";
        return (new Regex(pattern)).replace(text, SnakeCaseSegment.INSTANCE);
    }

    @Keep
    public static final String toCamelCase(String text) {
        String pattern = "_[a-z]";
        String replaced = (new Regex(pattern)).replace(text, CamelUnderscoreMatch.INSTANCE);
        String it = "_";
        // Removes every underscore, including ones not followed by a lowercase letter, so "a_1"
        // becomes "a1"; "my_value" goes "my_Value" then "myValue".
        String lowered = StringsKt.replace(replaced, it, "", false);
        String pattern2 = "^.";
        return (new Regex(pattern2)).replace(lowered, LeadingCharLower.INSTANCE);
    }

    @Keep
    public static final String toUpperCamelCase(String text) {
        String pattern = "_[a-z]";
        String replaced = (new Regex(pattern)).replace(text, UpperCamelUnderscoreMatch.INSTANCE);
        String it = "_";
        String lowered = StringsKt.replace(replaced, it, "", false);
        String pattern2 = "^.";
        // For example, "my_value" goes "my_Value", then "myValue", then "MyValue".
        return (new Regex(pattern2)).replace(lowered, LeadingCharUpper.INSTANCE);
    }
}
