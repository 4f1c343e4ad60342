/*
 * Opens a fixed address in the system browser when the settings dialog's link label is clicked.
 * The address is built once in the static initializer, which XORs each character with 53 ^ mask,
 * mask cycling over seven values by position mod 7.
 */
package com.lorveno.codegenerator.settings;

import com.intellij.ide.BrowserUtil;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;

class BrowseLinkListener implements LinkListener {

    @Override
    public void linkSelected(LinkLabel aSource, Object aLinkData) {
        // BrowserUtil hands the address to the desktop browser; neither the source label nor the
        // link data affects which address opens.
        BrowserUtil.browse(url);
    }

    final ConfigDialog dialog;

    private static final String url;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (53 ^ mask));
        }
        url = new String(chars).intern();
    }

    BrowseLinkListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }

}
