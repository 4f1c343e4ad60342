/*
 * Holds the database kind names as string constants, decoded once in a static initializer.
 * decodeSegment splits packed character data into chunks and hands each chunk to decodeChunk,
 * which XORs it with the segment key and a seven-entry mask. Results fill one shared array in
 * order, so which field gets which slot depends on chunk order.
 */
package com.lorveno.codegenerator.myconfigurable;

public class DataBaseConstants {

    public static final String MYSQL;
    public static final String ORACLE;
    public static final String SQLITE;
    public static final String UNSET;

    public static final String SqlServer;

    public static final String PostgreSQL;

    // the values are stored encoded and decoded when the class is loaded
    static {
        String[] decoded = new String[6];
        // The returned count is the next free slot, so the second segment appends after the first
        // instead of overwriting it.
        int count = decodeSegment("", 6, 56, decoded, 0);
        decodeSegment("", 9, 68, decoded, count);
        SQLITE = decoded[0];
        ORACLE = decoded[1];
        PostgreSQL = decoded[2];
        UNSET = decoded[3];
        SqlServer = decoded[4];
        MYSQL = decoded[5];
    }

    // each chunk is followed by a char holding the length of the next chunk
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int count) {
        int length = data.length();
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            // Starting offset at -1 makes the first chunk begin at index 0; each later increment
            // steps over the length char.
            offset++;
            out[count++] = decodeChunk(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        int[] masks = {68, 4, 20, 63, 85, 117, 52};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
