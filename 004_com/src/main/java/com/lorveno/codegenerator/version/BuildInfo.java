/*
 * Holds build identifiers that the static block decodes once when the class loads: a tag and the
 * current version string, plus a fixed build number of 28. Decoding XORs each char with 7 ^ key,
 * with the key cycling through seven values by position.
 */
package com.lorveno.codegenerator.version;

public class BuildInfo {

    /**
     * Public and non-final, so any caller can change what getCurrentVersion returns.
     */
    public static String CURRENT_VERSION;

    public static Integer buildNumber;

    private static String[] stringTable;

    public static final String BUILD_TAG;

    static {
        String[] decoded = new String[2];
        int count = 0;
        setStringTable(null);
        String source = "";
        int length = source.length();
        int chunkLength = 20;
        int pos = 0;
        // the source holds chunks, each followed by the length of the next one
        while (true) {
            char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 38;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 46;
                        break;
                    default:
                        key = 124;
                        break;
                }
                // For index 0 the mask is 7 ^ 38 = 33.
                chars[index] = (char) (chars[index] ^ (7 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            // The char after each chunk gives the next chunk's length by its code value. The first
            // chunk is 20 chars long.
            chunkLength = source.charAt(pos);
            pos++;
        }
        // The first decoded chunk becomes the tag and the second becomes the version.
        BUILD_TAG = decoded[0];
        CURRENT_VERSION = decoded[1];
        buildNumber = 28;
    }

    public static String getCurrentVersion() {
        return CURRENT_VERSION;
    }

    public static void setStringTable(String[] stringTable) {
        BuildInfo.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return BuildInfo.stringTable;
    }
}
