// Stand-in for the IDE's com.intellij.ide.util.TreeClassChooserFactory (not in the kotlin-compiler jar): the class
// chooser has no dialog here, so nothing is selected.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

public class TreeClassChooserFactory {
    private static final TreeClassChooserFactory INSTANCE = new TreeClassChooserFactory();

    public static TreeClassChooserFactory getInstance(Project project) {
        return INSTANCE;
    }

    public TreeClassChooser createAllProjectScopeChooser(String title) {
        return new TreeClassChooser() {
            @Override
            public void showDialog() {
            }

            @Override
            public PsiClass getSelected() {
                return null;
            }
        };
    }
}
