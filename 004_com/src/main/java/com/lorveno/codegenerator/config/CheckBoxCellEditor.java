/*
 * Table cell editor that edits a cell through the JCheckBox passed to its constructor.
 */
package com.lorveno.codegenerator.config;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

public class CheckBoxCellEditor extends DefaultCellEditor {

    public CheckBoxCellEditor(JCheckBox checkBox) {
        super(checkBox);
    }

}
