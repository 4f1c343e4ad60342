/*
 * Runs a connection check with the settings dialog's SSL checkbox setting when its action fires,
 * and reports the outcome in a message dialog. On failure, if a current ConfigHolder exists,
 * saveCredentials is called with a three-slot array of nulls. Dialog texts come from a three-entry
 * table built by a single-block version of the static decoding loop.
 */
package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.util.ConnectionService;
import com.lorveno.codegenerator.validate.response.CheckConnectionResponse;
import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestConnectionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
            String[] args = ConfigDialog.loadCredentials();
            // The check gets only the SSL flag and runs on the thread that delivers the action
            // event, so the handler waits until the response returns.
            CheckConnectionResponse response = ConnectionService.instance.checkConnection(dialog.sslCheckBox.isSelected());
            if (!response.getSuccess()) {
                // The error body is the response's own message, and entry 1 is the title.
                Messages.showErrorDialog(dialog.project, response.getErrorMsg(), messages[1]);
                ConfigHolder current = ConfigHolder.getCurrent();
                // With no current holder the stored credentials are left as they are.
                if (current != null) {
                    ConfigDialog.saveCredentials(new String[3]);
                }
            } else {
                // showInfoMessage takes the message and then the title, so entry 2 is the body and
                // entry 0 the title.
                Messages.showInfoMessage(dialog.project, messages[2], messages[0]);
            }

    }

    final ConfigDialog dialog;

    private static final String[] messages;

    static {
        // There is one block with a fixed factor: each character is XORed with 24 ^ mask, mask
        // chosen by position mod 7, so position 0 uses 24 ^ 44 = 52. The first chunk is 7
        // characters long, and each later length is the character after the preceding chunk.
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 7;
        int i = -1;
        while (true) {
            i++;
            char[] chars = data.substring(i, i + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (24 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((i += partLength) < dataLength) {
                partLength = data.charAt(i);
                continue;
            }
            // With no second block, the loop ends once the data is used up.
            break;
        }
        messages = strings;
    }

    TestConnectionListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }

}
