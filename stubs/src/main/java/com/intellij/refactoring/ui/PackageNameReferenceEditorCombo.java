// Stand-in for the IDE's com.intellij.refactoring.ui.PackageNameReferenceEditorCombo (not in the kotlin-compiler jar):
// a package name field with its history; the package chooser is not opened here.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.ui.ReferenceEditorComboWithBrowseButton;

public class PackageNameReferenceEditorCombo extends ReferenceEditorComboWithBrowseButton {
    public PackageNameReferenceEditorCombo(String text, Project project, String recentsKey, String chooserTitle) {
        super(null, text, project, false, JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, recentsKey);
    }
}
