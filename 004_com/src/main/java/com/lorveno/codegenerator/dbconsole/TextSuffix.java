/*
 * Holds a single string and prints it followed by a suffix computed once when the class loads.
 */
package com.lorveno.codegenerator.dbconsole;

/**
 * Wraps a value; toString appends a fixed suffix to it.
 */
public class TextSuffix {
    /**
     * actual value
     */
    private String value;

    /**
     * Built in the static block by XORing each character with 84 combined with a mask chosen by
     * position modulo 7.
     */
    private static final String suffix;

    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (84 ^ mask));
        }
        suffix = new String(chars).intern();
    }

    public TextSuffix(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value is printed as "null" followed by the suffix, since Java string
        // concatenation turns null into that text.
        return value + suffix;
    }
}
