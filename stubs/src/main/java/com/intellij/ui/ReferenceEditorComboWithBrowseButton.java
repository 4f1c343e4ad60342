// Stand-in for the IDE's com.intellij.ui.ReferenceEditorComboWithBrowseButton (not in the kotlin-compiler jar): a
// class or package name field with its history and a browse button.
package com.intellij.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.psi.JavaCodeFragment;

import java.awt.event.ActionListener;

public class ReferenceEditorComboWithBrowseButton extends ComponentWithBrowseButton<EditorComboBox> implements TextAccessor {
    public ReferenceEditorComboWithBrowseButton(ActionListener browseActionListener, String text, Project project,
                                                boolean toAcceptClasses, JavaCodeFragment.VisibilityChecker visibilityChecker,
                                                String recentsKey) {
        // Ignores recentsKey, so no history is loaded, unlike the IDE's field.
        super(new EditorComboBox(text), browseActionListener);
    }

    @Override
    public String getText() {
        return getChildComponent().getText();
    }

    @Override
    public void setText(String text) {
        getChildComponent().setText(text);
    }

    public void appendItem(String item) {
        getChildComponent().addItem(item);
    }
}
