/*
 * Handles hyperlink clicks in a notification. One link description opens a configuration dialog
 * and expires the notification if the dialog is confirmed; otherwise the clicked URL is opened in
 * the browser. A static block rebuilds the text used for matching and for error messages once,
 * XOR-ing packed source strings, and keeps it in a shared table. A null argument is rejected with
 * an IllegalArgumentException whose message is formatted from that table.
 */
package com.lorveno.codegenerator.settings2;

import com.lorveno.codegenerator.settings.ConfigDialog;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

class SettingsLinkListener implements NotificationListener {

    final SettingsProvider settingsComponent;

    /**
     * Holds six decoded strings, filled in order across both blocks. hyperlinkUpdate and
     * throwArgumentError read them by index.
     */
    private static final String[] messageTable;
	static {
        String[] decoded = new String[6];
        int count = 0;
        String source = "";
        int length = source.length();
        int chunkLength = 12;
        int pos = 0;
        // first block: chunks each followed by the length of the next one
        while (true) {
            decoded[count++] = decode(source.substring(pos, pos + chunkLength), 62);
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            // This char is read as a number, not text: its code value is the length of the next
            // chunk, and pos then steps past it.
            chunkLength = source.charAt(pos);
            pos++;
        }
        // second block, same layout with another key
        source = "";
        length = source.length();
        chunkLength = 74;
        pos = 0;
        while (true) {
            // count keeps running from the first block, so these entries follow the first block's
            // entries in the same array.
            decoded[count++] = decode(source.substring(pos, pos + chunkLength), 121);
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = source.charAt(pos);
            pos++;
        }
        messageTable = decoded;
	}

    /**
     * XORs each char with seed ^ key, where key cycles through seven fixed values by index % 7.
     * For index 0 and seed 62 the mask is 62 ^ 37 = 27. Since XOR undoes itself, the same seed and
     * position restore the input. The result is interned so equal strings share one instance.
     */
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 28;
                    break;
                case 4:
                    key = 114;
                    break;
                case 5:
                    key = 53;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    SettingsLinkListener(SettingsProvider myLog4jSettingsComponent) {
        this.settingsComponent = myLog4jSettingsComponent;
    }

    @Override
    public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
        String[] stringTable = SettingsProvider.getStringTable();
        if (notification == null) {
            throwArgumentError(0);
        }
        if (event == null) {
            throwArgumentError(1);
        }
        String description = event.getDescription();
        if (messageTable[2].equals(description)) {
            ConfigDialog configDialog = new ConfigDialog(null);
            // showAndGet blocks until the dialog closes and is true only on confirmation, so a
            // cancelled dialog leaves the notification active.
            boolean b = configDialog.showAndGet();
            if (b) {
                notification.expire();
            }
            if (stringTable == null) {
                return;
            }
            // Reached only with a non-null shared table. It replaces the holder array with two
            // empty slots and then falls through to the browse call.
            ConfigHolder.setHolders(new ConfigHolder[2]);
        }
        BrowserUtil.browse(event.getURL());
    }

    /**
     * Argument index 1 picks entry 3. Any other index picks entry 0, or entry 3 when
     * SettingsProvider's shared table is set. Entry 5 is the format pattern, filled with that
     * choice and entries 4 and 1, and the method always throws.
     */
    private static void throwArgumentError(int i) {
        String[] stringTable = SettingsProvider.getStringTable();
        Object[] objects = new Object[3];
        switch (i) {
            case 1:
                objects[0] = messageTable[3];
                break;
            default:
                objects[0] = messageTable[0];
                if (stringTable != null) {
                    objects[0] = messageTable[3];
                }
        }

        String[] strings = messageTable;
        objects[1] = strings[4];
        objects[2] = strings[1];
        String s = String.format(strings[5], objects);

        throw new IllegalArgumentException(s);
    }
}
