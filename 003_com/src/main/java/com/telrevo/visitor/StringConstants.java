/*
 * Holds string constants that a static initializer fills once, when the class is initialized. The
 * initializer turns two character blocks into twenty interned strings in a local array, then
 * copies each slot into one field in a fixed, shuffled order. Callers only read the public static
 * final fields, and the private constructor stops instantiation.
 */
package com.telrevo.visitor;

public final class StringConstants {
    private StringConstants() {
    }

    public static final String lookupString01;
    public static final String lookupString05;
    public static final String lookupString08;
    public static final String lookupString13;
    public static final String lookupString14;
    public static final String lookupString11;
    public static final String lookupString20;
    public static final String lookupString15;
    public static final String lookupString04;
    public static final String lookupString16;
    public static final String lookupString12;
    public static final String lookupString18;
    public static final String lookupString17;
    public static final String lookupString10;
    public static final String lookupString21;
    public static final String lookupString03;
    /**
     * The only constant set inline; the other twenty come from the static block, which reads every
     * slot of result exactly once.
     */
    public static final String lookupString09 = "";
    public static final String lookupString07;
    public static final String lookupString06;
    public static final String lookupString19;
    public static final String lookupString02;

    static {
        // Capacity twenty must cover the chunk count of both blocks together, or idx runs past the
        // end of the array.
        String[] result = new String[20];
        int idx = 0;
        String source = "";
        int len = "".length();
        int snippetLen = 10;
        // Starting at -1 makes the first increment land on index 0; later increments step over
        // each length-prefix char.
        int start = -1;
        int key = 28;
        boolean isNextBatch = false;

        // Each chunk is prefixed by its length and decoded with a rotating XOR mask
        while (true) {
            start++;
            // Chunk lengths must be at least one, since the do-while below writes chars[0] before
            // testing the length.
            String chunk = source.substring(start, start + snippetLen);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                // Each char is XORed with key ^ mask, where mask cycles by position within the
                // chunk with period seven; for example, position 9 with key 28 gives 9 % 7 = 2,
                // mask 61, and XOR value 28 ^ 61 = 33.
                switch (i % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            result[idx++] = new String(chars).intern();

            // Moves past the chunk to the next prefix char, whose numeric value becomes the next
            // chunk length.
            start += snippetLen;
            if (start < len) {
                snippetLen = source.charAt(start);
                continue;
            }
            // A second exhaustion ends the loop; the first one switches to the second block with a
            // fixed first length of 3 and key 61.
            if (isNextBatch) {
                break;
            }
            // Switch over to the second encoded block
            source = "";
            len = "".length();
            snippetLen = 3;
            start = -1;
            key = 61;
            isNextBatch = true;
        }

        // Every result index from 0 to 19 is used once here, so reordering chunks changes which
        // field receives which string.
        lookupString04 = result[6];
        lookupString19 = result[10];
        lookupString18 = result[1];
        lookupString06 = result[15];
        lookupString14 = result[2];
        lookupString20 = result[14];
        lookupString16 = result[9];
        lookupString15 = result[5];
        lookupString21 = result[7];
        lookupString17 = result[16];
        lookupString12 = result[12];
        lookupString07 = result[8];
        lookupString01 = result[18];
        lookupString13 = result[11];
        lookupString08 = result[4];
        lookupString11 = result[19];
        lookupString02 = result[0];
        lookupString05 = result[3];
        lookupString03 = result[17];
        lookupString10 = result[13];
    }
}
