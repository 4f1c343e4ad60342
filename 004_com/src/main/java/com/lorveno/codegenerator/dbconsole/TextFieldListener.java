/*
 * Mirrors one text field into the dialog's name-to-text map. Insert, remove and attribute-change
 * events all go through updateValue, which stores the text under the field's name and then calls
 * refreshPreview.
 */
package com.lorveno.codegenerator.dbconsole;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

import org.apache.commons.lang.StringUtils;

class TextFieldListener implements DocumentListener {

    final QueryConsoleDialog queryConsoleDialog;
    final JTextField textField;
    final String name;

    TextFieldListener(QueryConsoleDialog queryConsoleDialog, JTextField textField, String name) {
        this.queryConsoleDialog = queryConsoleDialog;
        this.textField = textField;
        this.name = name;
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        updateValue();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        updateValue();
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        updateValue();
    }

    /**
     * Blank text, meaning null, empty or whitespace only as StringUtils.isNotBlank judges it, is
     * stored as empty. Non-blank text is kept only while the flag read at the start is zero.
     */
    public void updateValue() {
        String text = textField.getText();
        int flag = QueryConsoleDialog.getInitFlag();
        if (StringUtils.isNotBlank(text)) {
            QueryConsoleDialog.getTextValues(queryConsoleDialog).put(name, text);
            if (flag != 0) {
                QueryConsoleDialog.getTextValues(queryConsoleDialog).put(name, "");
            }
        } else {
            QueryConsoleDialog.getTextValues(queryConsoleDialog).put(name, "");
        }
        QueryConsoleDialog.refreshPreview(queryConsoleDialog);
        // When a current config exists, the flag is written back as the value read above plus one,
        // so a read of 0 is stored as 1.
        if (ConfigHolder.getCurrentConfig() != null) {
            QueryConsoleDialog.setInitFlag(++flag);
        }
    }
}
