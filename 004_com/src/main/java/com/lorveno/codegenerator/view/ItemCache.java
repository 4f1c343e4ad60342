package com.lorveno.codegenerator.view;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.ui.ReferenceEditorComboWithBrowseButton;

/**
 * The mapper XML package field: a package name with the recent entries kept under the given key.
 */
public class ItemCache extends ReferenceEditorComboWithBrowseButton {
    public ItemCache(String text, Project project, String recentsKey, String chooserTitle) {
        // false means the field accepts packages, not classes. No browse listener is given.
        super(null, text, project, false, JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, recentsKey);
    }
}
