/*
 * Button handler that opens a project-wide class chooser and writes the chosen class's qualified
 * name into a superclass field of the ConfigPanel. The multipleSelect flag given at construction
 * decides whether the model superclass field is filled first; otherwise the mapper superclass
 * field is filled. The chooser title comes from a CodeInsightBundle key built in the static block.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.psi.PsiClass;
import com.intellij.ui.EditorComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseClassListener implements ActionListener {
    final ConfigPanel dialog;
    private boolean multipleSelect;
    private static final String messageKey;

    public ChooseClassListener(ConfigPanel dialog, boolean multipleSelect) {
        this.dialog = dialog;
        this.multipleSelect = multipleSelect;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read once, before the chooser opens; it only decides whether to return after the model
        // field is filled.
        boolean isHeadless = ConfigPanel.isHeadless();
        TreeClassChooserFactory factory = TreeClassChooserFactory.getInstance(ConfigPanel.getProject(dialog));
        TreeClassChooser chooser = factory.createAllProjectScopeChooser(CodeInsightBundle.message(messageKey));
        chooser.showDialog();
        // Read after showDialog returns; it is null when nothing is chosen, and then no field
        // changes.
        PsiClass aClass = chooser.getSelected();
        if (aClass != null) {
            String selectedClassName = aClass.getQualifiedName();
            if (multipleSelect) {
                // The name is appended and then selected so it becomes the shown value. The child
                // component must be an EditorComboBox or the cast throws ClassCastException.
                ConfigPanel.getModelSuperClassField(dialog).appendItem(selectedClassName);
                ((EditorComboBox) ConfigPanel.getModelSuperClassField(dialog).getChildComponent()).setSelectedItem(selectedClassName);
                if (!isHeadless) {
                    return;
                }
            }
            ConfigPanel.getMapperSuperClassField(dialog).appendItem(selectedClassName);
            ((EditorComboBox) ConfigPanel.getMapperSuperClassField(dialog).getChildComponent()).setSelectedItem(selectedClassName);
        }
    }

    static {
        // Decodes the chooser message key.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 94;
                    break;
                case 4:
                    key = 123;
                    break;
                case 5:
                    key = 96;
                    break;
                default:
                    key = 60;
                    break;
            }
            // Each char is XORed with 85 ^ key, where key cycles through seven constants by index
            // % 7. The interned result is the bundle key.
            chars[index] = (char) (chars[index] ^ (85 ^ key));
        }
        messageKey = new String(chars).intern();
    }

}
