package com.lorveno.codegenerator.mybatisGenerator;

import java.util.HashMap;

final class SettingsMap extends HashMap<String, IdentifierQuote> {
    {
        put(strings[3], new IdentifierQuote(""));
        put(strings[2], new IdentifierQuote(""));
        put(strings[0], new IdentifierQuote(""));
        put(strings[1], new IdentifierQuote("", ""));
        put(strings[4], new IdentifierQuote(""));
    }
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            int key = 127;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                // each character is xored with the key and a mask picked by its position
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 57;
                            break;
                        case 1:
                            mask = 89;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 45;
                            break;
                        case 4:
                            mask = 33;
                            break;
                        case 5:
                            mask = 122;
                            break;
                        default:
                            mask = 99;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 43;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
