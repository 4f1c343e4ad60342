/*
 * Opens a fixed browser target whenever the link label it is attached to is clicked. The target
 * string is built once when the class loads, by transforming a character array with a key that
 * cycles every seven positions.
 */
package com.lorveno.codegenerator.settings;

import com.intellij.ide.BrowserUtil;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;

class BrowserLinkListener implements LinkListener {
    final ProfilePanel panel;

    /**
     * Set in the static block and interned; linkSelected passes it unchanged to
     * BrowserUtil.browse.
     */
    private static final String LINK_TARGET;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XOR-ed with the seed and a key picked by its position
        do {
            int key;
            // The key depends only on i % 7, so positions 0, 7, 14 and so on share one key, and
            // the mask applied is 80 ^ key rather than the key alone.
            switch (i % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 101;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (80 ^ key));
            i++;
        } while (i < chars.length);
        LINK_TARGET = new String(chars).intern();
    }

    BrowserLinkListener(ProfilePanel panel){
        this.panel = panel;
    }

    /**
     * Both the source label and its link data are ignored, so every click opens the same target.
     */
    public void linkSelected(LinkLabel aSource, Object aLinkData) {
        BrowserUtil.browse(LINK_TARGET);
    }
}
