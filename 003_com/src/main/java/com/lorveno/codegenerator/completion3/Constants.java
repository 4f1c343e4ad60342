/*
 * Static constants: a dot used as a package separator, a default size of 400, and a string built
 * at class load by XOR-transforming a stored character array.
 */
package com.lorveno.codegenerator.completion3;

public final class Constants {

    public static final String packageSeparator;

    public static final double defaultSize = 400;

    private Constants() {
        // Throwing blocks instantiation, even through reflection.
        throw new UnsupportedOperationException();
    }

    public static final String decoded;

    static {
        decoded = decode("".toCharArray());
        packageSeparator = String.valueOf('.');
    }

    // reverses the XOR encoding of stored strings
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 102;
                    break;
            }
            // Each char is XORed with 45 combined with a mask chosen by its index modulo 7, so the
            // seven masks repeat along the array.
            chars[index] = (char) (chars[index] ^ (45 ^ mask));
            index++;
        } while (index < chars.length);
        // Interning returns the pooled instance of the result.
        return new String(chars).intern();
    }

}
