/*
 * Copies a line built from the settings dialog's user and URL fields to the clipboard and confirms
 * with a popup. The fields are read at click time, so the copy reflects whatever is typed then.
 * Message texts come from a five-entry table built by the static initializer.
 */
package com.lorveno.codegenerator.settings;

import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupFactory;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTextListener implements ActionListener {


    /**
     * hookup the copy
     */

    @Override
    public void actionPerformed(ActionEvent e) {
        // if url empty,then  don't copy.
        if (dialog.urlField.getText().isEmpty()) {
            // showErrorDialog takes the message and then the title, so entry 3 is the body and
            // entry 0 the title; returning here leaves the clipboard unchanged.
            Messages.showErrorDialog(dialog.project, messages[3], messages[0]);
            return;
        }
        // The copied text is entry 2, the user field, entry 1 and then the URL field, joined with
        // nothing between them; an empty user field is still copied.
        CopyPasteManager.getInstance()
                .setContents(
                        new StringSelection(
                                new StringBuilder()
                                        .append(messages[2]).append(dialog.userField.getText()).append(messages[1]).append(dialog.urlField.getText())
                                        .toString()));
        // The popup is centered in the current window of the dialog's project.
        JBPopupFactory.getInstance()
                .createMessage(messages[4])
                .showCenteredInCurrentWindow(dialog.project);
    }

    final ConfigDialog dialog;

    private static final String[] messages;

    static {
        // Chunks are XORed with key ^ mask, mask chosen by position mod 7, and each is followed by
        // the next chunk's length. The first block uses key 32 and first length 10, the second key
        // 88 and first length 24, so position 0 of the first block uses 32 ^ 96 = 64.
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 10;
        int key = 32;
        boolean secondPart = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = data.substring(i, i + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            // The character after a chunk is the next chunk's length, and the increment at the top
            // of the loop steps over it.
            if ((i += partLength) < dataLength) {
                partLength = data.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second block is decoded with another key
            secondPart = true;
            data = "";
            dataLength = data.length();
            partLength = 24;
            key = 88;
            i = -1;
        }
        messages = strings;
    }

    CopyTextListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }
}
