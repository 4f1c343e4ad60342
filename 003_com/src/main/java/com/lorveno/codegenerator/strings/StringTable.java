package com.lorveno.codegenerator.strings;

public class StringTable {

    public static final String decodedValue;

    private static int state;


    public static int computeCode() {
        int currentState = getState();
        if (currentState == 0) {
            return 54;
        }
        return 0;
    }

    static {
        setState(0);
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int index = 0;
        int seed = 77;
        // a string of at most one character is decoded once before its length is checked
        boolean checkLength = length > 1;
        while (!checkLength || index < length) {
            char key;
            switch (index % 7) {
                case 0:
                    key = '\u001d';
                    break;
                case 1:
                    key = '@';
                    break;
                case 2:
                    key = 'v';
                    break;
                case 3:
                    key = '3';
                    break;
                case 4:
                    key = 'P';
                    break;
                case 5:
                    key = '\u001b';
                    break;
                default:
                    key = '\u000b';
            }

            charArray[index] = (char)(charArray[index] ^ seed ^ key);
            index++;
            checkLength = true;
        }

        decodedValue = (new String(charArray)).intern();
    }

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        StringTable.state = state;
    }
}
