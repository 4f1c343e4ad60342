/*
 * Holds ten SQL type-name constants that the static initializer fills once when the class loads.
 * The initializer decodes packed segments into a ten-slot array in order. Each public field then
 * takes one slot by a fixed index, so the order in which fields are declared says nothing about
 * which slot a field gets.
 */
package com.lorveno.codegenerator.ddl;

public class SqlTypeNames {
    public static final String NUMBER;
    public static final String typeNameGamma;
    public static final String typeNameDelta;
    public static final String DATE;
    public static final String typeNameIota;
    public static final String TIMESTAMP;
    public static final String BOOLEAN;
    public static final String typeNameKappa;
    public static final String typeNameAlpha;
    public static final String CHAR;

    static {
        // decodes the packed constant strings, two packed parts in a row
        String[] values = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 3;
        int position = -1;
        int seed = 121;
        boolean secondPart = false;
        while (true) {
            position++;
            // Segments are read in order. The first length is preset, and each later length comes
            // from the character just after the previous segment.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 54;
                        break;
                    case 4:
                        key = 97;
                        break;
                    case 5:
                        key = 38;
                        break;
                    default:
                        key = 30;
                        break;
                }
                // Each character is XORed with seed XOR a key chosen by its index mod 7; the
                // second run uses seed 105 in place of 121, with the same keys.
                chars[k] = (char) (chars[k] ^ (seed ^ key));
            }
            values[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 4;
            position = -1;
            seed = 105;
            secondPart = true;
        }
        // The slot-to-field mapping is fixed here, so reordering these assignments or the packed
        // segments changes which text each constant holds.
        typeNameKappa = values[9];
        typeNameAlpha = values[0];
        NUMBER = values[1];
        DATE = values[7];
        typeNameDelta = values[4];
        typeNameIota = values[8];
        CHAR = values[6];
        TIMESTAMP = values[5];
        BOOLEAN = values[2];
        typeNameGamma = values[3];
    }
}
