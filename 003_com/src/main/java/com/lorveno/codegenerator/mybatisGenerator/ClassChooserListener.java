/*
 * Lets the user pick a class from the whole project in a tree chooser and puts its qualified name
 * into one of two combo fields of the owning GeneratorDialog. The appendToList flag fixed at
 * construction picks the field: true means the model class field and false the DAO class field.
 * The chooser title is a CodeInsightBundle message whose key is built once in the static
 * initializer.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.psi.PsiClass;
import com.intellij.ui.EditorComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassChooserListener implements ActionListener {
    final /* synthetic */ GeneratorDialog this$0;
    private boolean appendToList;
    /**
     * Message key for the chooser title, assigned only in the static block at the end of the
     * class.
     */
    private static final String chooserTitleKey;

    ClassChooserListener(GeneratorDialog generatorDialog, boolean appendToList) {
        this.this$0 = generatorDialog;
        this.appendToList = appendToList;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        TreeClassChooserFactory chooserFactory = TreeClassChooserFactory.getInstance(this.this$0.project);
        String marker = GeneratorDialog.getMarker();
        // The chooser spans all project scope, and getSelected is read only after showDialog
        // returns.
        TreeClassChooser createAllProjectScopeChooser = chooserFactory.createAllProjectScopeChooser(CodeInsightBundle.message(chooserTitleKey, new Object[0]));
        createAllProjectScopeChooser.showDialog();
        PsiClass selected = createAllProjectScopeChooser.getSelected();
        // With no marker, a chooser closed without a choice (null selection) ends here, and
        // neither field is changed.
        if (marker == null && selected == null) {
            return;
        }
        String qualifiedName = selected.getQualifiedName();
        // With no marker, the name is appended to the chosen field's list. The model case also
        // selects it and returns early, while the DAO case falls through to the selection line
        // below. With a marker, only that final DAO selection runs.
        if (marker == null) {
            if (this.appendToList) {
                this.this$0.modelClassField.appendItem(qualifiedName);
                ((EditorComboBox) this.this$0.modelClassField.getChildComponent()).setSelectedItem(qualifiedName);
                return;
            }
            this.this$0.daoClassField.appendItem(qualifiedName);
        }
        ((EditorComboBox) this.this$0.daoClassField.getChildComponent()).setSelectedItem(qualifiedName);
    }

    // Decodes the message key of the chooser title.
    static {
        // Each character is XORed with 4 ^ key, where the key cycles through seven values by
        // position (i % 7). The result is interned and kept as the title key.
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        for (int i = 0; length > i; i++) {
            char c = charArray[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 21;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 107;
                break;
            case 3:
                key = 25;
                break;
            case 4:
                key = 78;
                break;
            case 5:
                key = 9;
                break;
            default:
                key = 3;
                break;
            }
            charArray[i] = (char) (c ^ (4 ^ key));
        }
        chooserTitleKey = new String(charArray).intern();
    }
}
