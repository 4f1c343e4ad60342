package com.lorveno.codegenerator.intention;

import java.util.HashMap;

final class ValueMap extends HashMap<String, String> {
    private static final String[] names;

    static {
        // decode the packed string table: each chunk is xor-ed with a position based key
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 127;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 83;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (9 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        names = decoded;
    }

    ValueMap() {
        put(names[2], names[2]);
        put(names[0], names[1]);
    }
}
