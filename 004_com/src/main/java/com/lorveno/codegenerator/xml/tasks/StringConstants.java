/*
 * Decodes one string when the class loads and publishes it as the interned decodedText. Each char
 * is XORed with key 50 combined with one of seven constants chosen by its position mod 7.
 */
package com.lorveno.codegenerator.xml.tasks;

public class StringConstants {
    public static final String decodedText;
    static {
        char[] chars = "".toCharArray();
        // toCharArray returns a fresh array, so decoding in place leaves the literal untouched.
        char[] charResult = chars;
        final int j = charResult.length;
        int key = 50;
        int cFlag = 0;
        while (j>cFlag){
            switch (cFlag%7){
                case 0:
                    charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 125));
                    break;
                case 1:
                    charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 98));
                    break;
                case 2:
                    charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 91));
                    break;
                case 3:
                    charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 75));
                    break;
                case 4:
                    charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 126));
                    break;
                case 5:
                    charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 108));
                    break;
                default:
                    charResult[cFlag] = (char) (charResult[cFlag] ^(key^ 98));
                    break;
            }
            cFlag ++;
        }
        decodedText = new String(charResult).intern();
    }
}
