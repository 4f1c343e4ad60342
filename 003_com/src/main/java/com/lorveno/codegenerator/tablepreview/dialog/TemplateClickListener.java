/*
 * Saves the template editor's current text into the profile's table-click template data under one
 * fixed key each time an action fires. The text is copied only at click time. Edits made later are
 * not stored until the next click, which writes under the same key again.
 */
package com.lorveno.codegenerator.tablepreview.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorveno.codegenerator.profile.ProfileHolder;

class TemplateClickListener implements ActionListener {

    /**
     * Gives access to templateEditor, whose text is read on each click.
     */
    final TemplatePreviewDialog dialog;

    private static final String templateDataKey;

    static {
        // decodes the stored key in place with a rotating xor mask
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (10 ^ mask));
            index++;
        } while (index < chars.length);
        // Interning gives one shared canonical instance of the key.
        templateDataKey = new String(chars).intern();
    }

    TemplateClickListener(TemplatePreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // getProfile is called again on each click, so the text goes to whatever profile
        // ProfileHolder returns at that moment.
        ProfileHolder.getProfile().getTableClickTemplateData().put(templateDataKey, this.dialog.templateEditor.getText());
    }
}
