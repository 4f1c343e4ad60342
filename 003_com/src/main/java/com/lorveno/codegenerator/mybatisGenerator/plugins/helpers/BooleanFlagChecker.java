/*
 * Decides whether a string or a configuration property counts as true. Both methods read the
 * shared ControlFlags array. When it is null, any non-empty value counts as true; otherwise the
 * value must equal expectedValue, ignoring case.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins.helpers;

import java.util.Properties;

import org.mybatis.generator.internal.util.StringUtility;

public class BooleanFlagChecker {

    /**
     * Reference text for the case-insensitive comparison in isTrueString; set once, when the class
     * loads.
     */
    private static final String expectedValue;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // decodes the stored text in place
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 35;
                    break;
                case 4:
                    key = 112;
                    break;
                case 5:
                    key = 69;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (59 ^ key));
            index++;
        } while (index < chars.length);
        expectedValue = new String(chars).intern();
    }

    public static boolean isTrueString(String value) {
        int[] flags = ControlFlags.get();
        boolean result = StringUtility.stringHasValue(value);
        // Null flags relax the test to mere presence, so any non-empty value, for example "no",
        // returns true.
        if (flags == null) {
            return result;
        }
        if (!result) {
            return false;
        }

        result = value.equalsIgnoreCase(expectedValue);
        return result;
    }

    public static boolean isPropertyTrue(String key, Properties properties) {
        // A missing key gives null, which stringHasValue rejects, so the result is false whether
        // or not flags are present.
        String property = properties.getProperty(key);
        ControlFlags.get();
        return isTrueString(property);
    }
}
