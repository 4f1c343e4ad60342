/*
 * Package-name text field whose browse button opens a package chooser rooted at basePackage. The
 * chooser preselects the package currently typed, and the qualified name of the confirmed choice
 * is written back into the field.
 */
package com.lorveno.codegenerator.ui;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiPackage;
import com.intellij.ui.ReferenceEditorComboWithBrowseButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jetbrains.annotations.NotNull;

public class PackageChooserField extends ReferenceEditorComboWithBrowseButton {
    public PackageChooserField(String defaultPath, @NotNull Project project, String recentsKey, String basePackage) {
        // The browse listener is attached below rather than passed here, since it refers to this
        // field.
        super(null, defaultPath, project, false, recentsKey);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PackageChooserDialog myPackageChooserDialog = new PackageChooserDialog(basePackage, project);
                myPackageChooserDialog.selectPackage(PackageChooserField.this.getText());
                // Cancelling the dialog, or confirming with no package selected, leaves the field
                // text unchanged.
                if (myPackageChooserDialog.showAndGet()) {
                    final PsiPackage aPackage = myPackageChooserDialog.getSelectedPackage();
                    if (aPackage != null) {
                        PackageChooserField.this.setText(aPackage.getQualifiedName());
                    }
                }
            }
        });

    }
}
