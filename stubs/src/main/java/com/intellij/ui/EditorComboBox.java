// Stand-in for the IDE's com.intellij.ui.EditorComboBox (not in the kotlin-compiler jar): an editable combo box of
// texts.
package com.intellij.ui;

import javax.swing.JComboBox;

public class EditorComboBox extends JComboBox<String> {
    public EditorComboBox(String text) {
        setEditable(true);
        if (text != null) {
            addItem(text);
            setSelectedItem(text);
        }
    }

    public String getText() {
        Object item = getEditor().getItem();
        return item == null ? "" : item.toString();
    }

    public void setText(String text) {
        setSelectedItem(text);
    }
}
