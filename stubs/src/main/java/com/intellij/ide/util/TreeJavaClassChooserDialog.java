// Stand-in for the IDE's com.intellij.ide.util.TreeJavaClassChooserDialog (not in the kotlin-compiler jar):
// the dialog that lets the user pick a class of a scope; without the IDE's UI nothing is picked.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public class TreeJavaClassChooserDialog {
    private PsiClass selected;

    public TreeJavaClassChooserDialog(String title, Project project, GlobalSearchScope scope, ClassFilter classFilter,
                                      PsiClass baseClass, PsiClass initialClass, boolean isShowMembers) {
    }

    public void setCancelButtonText(String text) {
    }

    public void showDialog() {
    }

    public PsiClass getSelected() {
        return selected;
    }
}
