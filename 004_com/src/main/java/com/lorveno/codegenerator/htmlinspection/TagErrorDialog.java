/*
 * Shows an error dialog whose message and title come from two decoded strings.
 * SuppressInspectionFix queues it when no enclosing XML tag is found.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.intellij.openapi.ui.Messages;

class TagErrorDialog implements Runnable
{
    final SuppressInspectionFix fix;
    /**
     * Slot 0 holds the message and slot 1 the title, matching the argument order of
     * showErrorDialog.
     */
    private static final String[] messages;
    
    public void run() {
        Messages.showErrorDialog(messages[0], messages[1]);
    }
    
    TagErrorDialog(final SuppressInspectionFix fix) {
        this.fix = fix;
    }
    
    // Decodes the dialog message and title.
    static {
        // Two slots, one per chunk. A single block is decoded, with a fixed seed of 10 and no
        // second pass.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001e';
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 71;
                        break;
                    case 3:
                        key = 30;
                        break;
                    case 4:
                        key = 68;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 22;
                        break;
                }
                // The mask is 10 ^ key, with key chosen by position mod 7. For example, position 3
                // uses key 30, giving mask 10 ^ 30 = 20.
                chars[k] = (char) (chars[k] ^ (10 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            // The length character after each chunk gives the next chunk's size. Once the data
            // ends, the loop stops.
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
