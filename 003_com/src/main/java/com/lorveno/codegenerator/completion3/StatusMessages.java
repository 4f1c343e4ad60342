/*
 * Looks up text by key in a resource bundle whose name is computed once, in the static block, by
 * decode; getFormattedMessage also fills placeholders through MessageFormat.
 */
package com.lorveno.codegenerator.completion3;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class StatusMessages {
    private static final String bundleName;

    /**
     * Fetches the bundle for the default locale on every call; a missing key throws
     * MissingResourceException.
     */
    public static String getMessage(String key) {
        return ResourceBundle.getBundle(bundleName).getString(key);
    }

    public static String getFormattedMessage(String key, Object... args) {
        MessageFormat messageFormat = new MessageFormat(ResourceBundle.getBundle(bundleName).getString(key));
        return messageFormat.format(args);
    }

    static {
       bundleName = decode("");
    }

    // XOR-decodes an obfuscated constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            // The key cycles through seven values by position, so index 7 reuses the case 0 key.
            switch (index % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 97;
                    break;
                case 4:
                    key = 75;
                    break;
                case 5:
                    key = 50;
                    break;
                default:
                    key = 74;
                    break;
            }
            // Each char is XORed with 80 combined with its position's key, so applying the same
            // step twice restores the input.
            chars[index] = (char) (chars[index] ^ (80 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
