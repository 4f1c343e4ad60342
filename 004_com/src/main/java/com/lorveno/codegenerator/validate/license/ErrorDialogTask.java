package com.lorveno.codegenerator.validate.license;

import com.intellij.openapi.ui.Messages;

class ErrorDialogTask implements Runnable{
    final LicenseValidator owner;

    ErrorDialogTask(LicenseValidator validator) {
        this.owner = validator;
    }

    @Override
    public void run() {
        Messages.showErrorDialog(messages[1], messages[0]);
    }

    private static final String[] messages;

    //decrypt method
    static {
        String[] decoded = new String[2];
        decrypt("", '\u000e', 120, decoded, 0);
        messages = decoded;
    }

    // Decodes the chunks of mash (first chunk length given by mask, each further chunk prefixed by its length char)
    // into target starting at index i; returns the next free index.
    private static int decrypt(String mash, char mask, int key, String[] target, int i) {
        int maskLength = mash.length();
        int flashCounter = -1;
        while (true) {
            flashCounter++;
            char[] chars = mash.substring(flashCounter, flashCounter + mask).toCharArray();
            for (int i3 = 0; i3 < chars.length; i3++) {
                int messagesKey;
                switch (i3 % 7) {
                    case 0:
                        messagesKey = 111;
                        break;
                    case 1:
                        messagesKey = 21;
                        break;
                    case 2:
                        messagesKey = 51;
                        break;
                    case 3:
                        messagesKey = 68;
                        break;
                    case 4:
                        messagesKey = 38;
                        break;
                    case 5:
                        messagesKey = 17;
                        break;
                    default:
                        messagesKey = 124;
                }
                chars[i3] = (char) (chars[i3] ^ (key ^ messagesKey));
            }
            target[i++] = new String(chars).intern();
            if ((flashCounter += mask) >= maskLength) {
                return i;
            }
            mask = mash.charAt(flashCounter);
        }
    }
}
