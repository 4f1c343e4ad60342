/*
 * Opens a project-wide class chooser for the browse button of a class-reference table cell and
 * writes the chosen class's qualified name into the owning ClassReferenceCellEditor's combo box.
 * The listener reads the editor's project and browseCombo when clicked, so it acts on the combo
 * the editor created most recently. Whether the name is also appended to the combo's items depends
 * on whether GenerateConfigDialog.getMarkers() returns null.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.psi.PsiClass;
import com.intellij.ui.EditorComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import kotlin.TypeCastException;

class ChooseClassListener implements ActionListener {

    /**
     * Owning cell editor: its project scopes the chooser, and its browseCombo receives the result.
     */
    final ClassReferenceCellEditor this$0;

    private boolean addToList;

    /**
     * Title passed to the class chooser, built once when the class loads.
     */
    private static final String chooserTitle;

    static {
        // Each character is XORed with a key that depends on its position: the index modulo 7
        // picks one of seven masks, and each mask is combined with a fixed constant.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (14 ^ mask));
            index++;
        } while (index < length);

        chooserTitle = new String(chars).intern();
    }

    public ChooseClassListener(ClassReferenceCellEditor cellEditor, boolean addToList) {
        this$0 = cellEditor;
        this.addToList = addToList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] markers = GenerateConfigDialog.getMarkers();
        TreeClassChooser chooser = TreeClassChooserFactory.getInstance(this$0.project).createAllProjectScopeChooser(chooserTitle);
        // showDialog blocks until the chooser closes; getSelected then returns the picked class,
        // or null when nothing was chosen.
        chooser.showDialog();
        PsiClass psiClass = chooser.getSelected();
        try {
            // With markers null, a cancelled chooser returns here and leaves the combo untouched.
            if(markers == null && psiClass == null) {
                return;
            }
            String className = psiClass.getQualifiedName();
            // With markers null, the name is appended to the combo's items and then selected.
            // addToList true returns right after selecting, and false falls through to the same
            // selection below, so both paths end alike. With markers non-null, the name is only
            // selected and not appended.
            if(markers == null) {
                if(this.addToList) {
                    this$0.browseCombo.appendItem(className);
                    ((EditorComboBox) this$0.browseCombo.getChildComponent()).setSelectedItem(className);
                    return;
                }
                this$0.browseCombo.appendItem(className);
            }
            ((EditorComboBox) this$0.browseCombo.getChildComponent()).setSelectedItem(className);
            return;
        }catch(TypeCastException typeCastException) {
            throw typeCastException;
        }
    }
}
