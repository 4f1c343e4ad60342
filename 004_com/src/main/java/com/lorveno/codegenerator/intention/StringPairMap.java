/*
 * A HashMap seeded with two entries from a three-string table. The static block fills that table
 * once, when the class loads, before any instance can be built.
 */
package com.lorveno.codegenerator.intention;

import java.util.HashMap;

final class StringPairMap extends HashMap<String, String> {
    private static final String[] keys;

    StringPairMap() {
        // The first string maps to itself, and the third maps to the second.
        this.put(keys[0], keys[0]);
        this.put(keys[2], keys[1]);
    }

    static {
        // Decodes the encoded string table, each chunk prefixed by its length
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 9;
        int position = -1;
        // Each loop skips the length character, takes chunkLength characters, XORs each with 102 ^
        // mask, and stores the interned string. The mask is chosen by index mod 7, so index 0 uses
        // 102 ^ 1 = 103 and index 7 reuses that same value. The character after the chunk sets the
        // next chunk's length, and the loop stops at the end of the data.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (102 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else {
                break;
            }
        }
        keys = decoded;
    }
}
