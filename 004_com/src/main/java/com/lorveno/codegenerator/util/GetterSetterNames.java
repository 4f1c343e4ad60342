/*
 * Turns accessor-style method names into property names by matching them against a prefix table
 * that the static initializer fills when the class loads. The predicates test a name against table
 * entries 2, 3 and 5. toPropertyName strips the matched prefix and then adjusts the case of what
 * remains.
 */
package com.lorveno.codegenerator.util;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class GetterSetterNames {
    /**
     * The static initializer sets this once to six entries, and only indices 2, 3 and 5 are read.
     */
    private static final String[] PREFIXES;

    private GetterSetterNames() {
    }

    /**
     * Returns an empty string for names that match none of entries 2, 3 and 5. Entry 5 is checked
     * first and strips two characters; the other two strip three.
     */
    @NotNull
    public static String toPropertyName(String methodName) {
        if (methodName.startsWith(PREFIXES[5])) {
            methodName = methodName.substring(2);
        } else if (!methodName.startsWith(PREFIXES[2]) && !methodName.startsWith(PREFIXES[3])) {
            return "";
        } else {
            methodName = methodName.substring(3);
        }

        // The first character is lowercased unless the second is uppercase: "Name" gives "name",
        // "URL" stays "URL", and "X" gives "x". An empty remainder passes through as an empty
        // string.
        if (methodName.length() == 1 || methodName.length() > 1 && !Character.isUpperCase(methodName.charAt(1))) {
            methodName = methodName.substring(0, 1).toLowerCase(Locale.ENGLISH) + methodName.substring(1);
        }

        return methodName;
    }

    public static boolean hasAccessorPrefix(String methodName) {
        return methodName.startsWith(PREFIXES[2]) || methodName.startsWith(PREFIXES[3]) || methodName.startsWith(PREFIXES[5]);
    }

    public static boolean hasGetOrSetPrefix(String methodName) {
        return methodName.startsWith(PREFIXES[2]) || methodName.startsWith(PREFIXES[5]);
    }

    public static boolean hasIsPrefix(String methodName) {
        return methodName.startsWith(PREFIXES[3]);
    }

    static {
        // decodes the packed literal table
        String[] packedStrings = {"", ""};
        char[] firstLengths = {'*', '+'};
        int[] keys = {117, 114};
        int[] masks = {6, 14, 115, 82, 100, 114, 127};
        String[] decoded = new String[6];
        int count = 0;
        for (int part = 0; part < packedStrings.length; part++) {
            String packed = packedStrings[part];
            int length = firstLengths[part];
            int index = 0;
            while (true) {
                char[] chars = packed.substring(index, index + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ masks[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                index += length;
                if (index >= packed.length()) {
                    break;
                }
                // The char after each segment holds the next segment's length, so the index then
                // moves past it.
                length = packed.charAt(index);
                index++;
            }
        }
        PREFIXES = decoded;
    }
}
