package com.lorveno.codegenerator.myconfigurable;

public class FormatterConstats {

    public static final String UsePluginFormatter;
    public static final String USEIDEAOWN;

    // the values are stored encoded and decoded when the class is loaded
    static {
        String[] decoded = new String[2];
        decodeSegment("", 16, 27, decoded, 0);
        UsePluginFormatter = decoded[0];
        USEIDEAOWN = decoded[1];
    }

    // each chunk is followed by a char holding the length of the next chunk
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int count) {
        int length = data.length();
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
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
        int[] masks = {64, 24, 107, 118, 49, 78, 51};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
