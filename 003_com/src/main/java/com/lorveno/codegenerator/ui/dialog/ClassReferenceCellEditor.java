/*
 * Edits a class reference as an editable combo box whose browse button opens a class chooser
 * through ChooseClassListener. Each edit builds a fresh combo, seeds it with the cell's value and
 * stores it in browseCombo, which both the listener and getCellEditorValue read afterwards. The
 * project and browseCombo fields have package access so ChooseClassListener can use them.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.ui.EditorComboBox;
import com.intellij.ui.ReferenceEditorComboWithBrowseButton;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ClassReferenceCellEditor extends AbstractCellEditor implements TableCellEditor {
    Project project;
    /**
     * Replaced on every call to getTableCellEditorComponent and null until the first one, so
     * getCellEditorValue must not run before an edit has started.
     */
    ReferenceEditorComboWithBrowseButton browseCombo;
    /**
     * Last constructor argument of each combo, built once at class load by the same kind of
     * position-keyed XOR loop as the chooser title.
     */
    private static final String browseRootClass;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (105 ^ mask));
            index++;
        } while (index < length);

        browseRootClass = new String(chars).intern();
    }

    public ClassReferenceCellEditor(Project project) {
        this.project = project;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The new listener is bound to this editor with addToList true, so a chosen class is added
        // to the combo's items when markers are null.
        browseCombo = new ReferenceEditorComboWithBrowseButton(new ChooseClassListener(this, true),
                null,
                project, true, JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, browseRootClass);
        // The value is set as the text, added as an item and selected, so the combo opens showing
        // the current class; the value must be a String for these casts.
        browseCombo.setText((String) value);
        browseCombo.appendItem((String) value);
        ((EditorComboBox) browseCombo.getChildComponent()).setSelectedItem((String) value);
        return browseCombo;
    }

    @Override
    public Object getCellEditorValue() {
        return browseCombo.getText();
    }
}
