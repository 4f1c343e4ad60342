package com.lorveno.codegenerator.metadata;

import com.lorveno.codegenerator.model.search.ColumnModel;

import java.util.Map;

public class ColumnNameResolver {

    private static final String[] keys;

    static {
        // decodes the lookup keys in two passes with different seeds
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0014';
        int pos = -1;
        int seed = 36;
        boolean secondPass = false;
        while (true) {

            String chunk = encoded.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int i = 0, len = chars.length; len > i; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 16;
                        break;
                    case 4:
                        key = 46;
                        break;
                    case 5:
                        key = 28;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            seed = 24;
            secondPass = true;
        }
        keys = decoded;
    }

    public static String describeColumn(ColumnModel columnModel) {
        return columnModel.getColumn() + columnModel.getDirection();
    }

    public static String lookupValue(Map<String, String> map, String type, String name) {
        String key = ClassInfoProvider.isNotFlag() ? type : type;
        if (key.equals(keys[4]) || key.equals(keys[3])) {
            return map.get(name);
        }
        if (key.equals(keys[1]) || key.equals(keys[2])) {
            return keys[0];
        }

        return null;
    }
}
