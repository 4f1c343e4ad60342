/*
 * Removes blank lines from a multi-line string. The input is split on "\n", and each line that
 * StringUtils.isNotBlank accepts is appended with its own "\n"; the rest are dropped, so "a\n \nb"
 * becomes "a\nb\n". Every caller shares a static int array, set through setSequence and read
 * through getSequence. stripBlankLines reads it once per call, and when it is non-null the method
 * returns at the first line with whatever it has collected.
 */
package com.lorveno.codegenerator.format;

import com.lorveno.codegenerator.myconfigurable.DomainObject;

import org.apache.commons.lang.StringUtils;

public class LineFilter {
    public static String stripBlankLines(String sql) {
    	StringBuilder builder = new StringBuilder();
        // Splitting on "\n" alone leaves a "\r" at the end of Windows lines. A line holding only
        // "\r" counts as blank and is dropped, while kept lines keep their "\r". An empty input
        // gives one empty line and so an empty result.
        String[] lines = sql.split("\n");
        int[] currentSequence = getSequence();
        String[] lineArray = lines;
        int count = lineArray.length;
        int index = 0;

        while (true) {
            if (index < count) {
                String line = lineArray[index];
                if (currentSequence != null) {
                    DomainObject.report(text);
                    return builder.toString();
                }
                if (StringUtils.isNotBlank(line)) {
                    // Every kept line gets a newline, the last one too, even when the input did
                    // not end with one.
                    builder.append(line + "\n");
                }

                ++index;
                continue;
            }

            return builder.toString();
        }
    }

    // XOR-decodes the characters with a fixed key that repeats every seven characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 40;
                    break;
                case 4:
                    key = 67;
                    break;
                case 5:
                    key = 115;
                    break;
                default:
                    key = 110;
            }

            chars[i] = (char) (chars[i] ^ (83 ^ key));
            i++;
        } while (i < chars.length);

        return new String(chars).intern();
    }

    public static int[] getSequence() {
        return sequence;
    }

    public static void setSequence(int[] sequence) {
        LineFilter.sequence = sequence;
    }

    /**
     * Static, so a value set by one caller affects every later call in the process.
     */
    private static int[] sequence = null;

    private static final String text = decode("");

}
