package com.lorveno.codegenerator.combo;

import com.intellij.openapi.project.Project;
import com.intellij.refactoring.ui.PackageNameReferenceEditorCombo;

/**
 * The package field of the mapper XML: a package name (dots for the folders under the resources folder), with the
 * recently chosen ones kept under recentsKey.
 */
public class XmlPackageReferenceEditorCombo extends PackageNameReferenceEditorCombo {

    public XmlPackageReferenceEditorCombo(String text, Project project, String recentsKey, String chooserTitle) {
        // All behavior comes from the parent; the caller's recentsKey keeps this field's history
        // apart.
        super(text, project, recentsKey, chooserTitle);
    }
}
