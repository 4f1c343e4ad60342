// Stand-in for the IDE's com.intellij.ide.util.TreeClassChooserFactory (not in the kotlin-compiler jar): the class
// chooser over the project's classes, answered as the stand-in host's user answers (--input names the class).
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public class TreeClassChooserFactory {
    private final Project project;

    private TreeClassChooserFactory(Project project) {
        this.project = project;
    }

    public static TreeClassChooserFactory getInstance(Project project) {
        // Gives a new factory per call, where the IDE returns one project service.
        return new TreeClassChooserFactory(project);
    }

    public TreeClassChooser createAllProjectScopeChooser(String title) {
        TreeJavaClassChooserDialog dialog = new TreeJavaClassChooserDialog(title, project, GlobalSearchScope.allScope(project), null, null, null, false);
        return new TreeClassChooser() {
            @Override
            public void showDialog() {
                dialog.showDialog();
            }

            @Override
            public PsiClass getSelected() {
                return dialog.getSelected();
            }
        };
    }
}
