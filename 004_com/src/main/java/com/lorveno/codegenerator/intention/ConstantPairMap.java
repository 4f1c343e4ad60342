/*
 * A HashMap that is built holding two entries, whose keys and values come from a four-slot string
 * table filled once when the class loads. The static block runs before any constructor, so the
 * constructor can index the table directly. The table is filled from two character sequences in
 * turn, each handled with its own key and its own first chunk length.
 */
package com.lorveno.codegenerator.intention;

import java.util.HashMap;

final class ConstantPairMap extends HashMap<String, String> {
    private static final String[] pairs;

    ConstantPairMap() {
        // The pairs are crossed: slot 2 maps to slot 1 and slot 3 maps to slot 0.
        this.put(pairs[2], pairs[1]);
        this.put(pairs[3], pairs[0]);
    }

    static {
        // Decodes two encoded string tables, each chunk prefixed by its length
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 7;
        int position = -1;
        // Key that is XORed with each mask. It is 95 for the first table and 105 for the second.
        int key = 95;
        boolean secondTable = false;
        // Each pass skips the length character, takes chunkLength characters, XORs each one with
        // key ^ mask, and stores the interned result. The mask cycles through seven values by
        // index within the chunk. For example, index 0 of a first-table chunk uses 95 ^ 103 = 56.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // The character just after a chunk gives the next chunk's length. When the first table
            // runs out, all state resets for the second table. When the second runs out, the loop
            // ends.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!secondTable) {
                data = "";
                dataLength = data.length();
                chunkLength = 9;
                position = -1;
                key = 105;
                secondTable = true;
            } else {
                break;
            }
        }
        pairs = decoded;
    }
}
