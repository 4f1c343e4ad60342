/*
 * Null-tolerant string helpers. Capitalize and uncapitalize both run through one shared mapper
 * that changes only the first Unicode code point.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import java.util.function.BiFunction;
import java.util.function.Function;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        // Null and zero-length sequences both count as empty.
        return str == null || str.length() == 0;
    }
    
    public static String capitalize(String str) {
        return codePointMapper.apply(str, Character::toTitleCase);
    }
    
    // 只转换第一个码点，其余码点原样保留
    private static final BiFunction<String, Function<Integer, Integer>, String> codePointMapper = (str, map) -> {
        if (str == null) {
            return null;
        }
        final int length = str.length();
        if (length == 0) {
            return str;
        }
        final int first = str.codePointAt(0);
        final int capitalized = map.apply(first);
        // When the mapping changes nothing, such as "Abc" under title case, the same string is
        // returned without copying.
        if (first == capitalized) {
            return str;
        }
        // The array is sized in chars, which is never fewer than the number of code points.
        // Surrogate pairs are stepped over with charCount, and i limits the length of the new
        // string.
        final int[] codePoints = new int[length];
        int i = 0;
        codePoints[i++] = capitalized;
        int next;
        for (int nextI = Character.charCount(first); nextI < length; nextI += Character.charCount(next)) {
            next = str.codePointAt(nextI);
            codePoints[i++] = next;
        }
        return new String(codePoints, 0, i);
    };

    public static String uncapitalize(String str) {
        return codePointMapper.apply(str, Character::toLowerCase);
    }
}
