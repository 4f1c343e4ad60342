// Stand-in for the IDE's com.intellij.util.PatternUtil (not in the kotlin-compiler jar).
package com.intellij.util;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class PatternUtil {
    private PatternUtil() {
    }

    /** A case-insensitive pattern for a file-name mask: '*' is any text, '?' any one character. */
    @NotNull
    public static Pattern fromMask(@NotNull String mask) {
        StringBuilder regex = new StringBuilder();
        for (char c : mask.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }
}
