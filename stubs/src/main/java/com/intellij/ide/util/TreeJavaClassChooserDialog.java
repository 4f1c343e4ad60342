// Stand-in for the IDE's com.intellij.ide.util.TreeJavaClassChooserDialog (not in the kotlin-compiler jar): the
// dialog that lets the user pick a class of a scope. Its title is printed and the class picked is the one the next
// --input of the stand-in host names (qualified), when it is in the scope and the filter takes it; else none.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public class TreeJavaClassChooserDialog {
    private final String title;
    private final Project project;
    private final GlobalSearchScope scope;
    private final ClassFilter classFilter;
    private PsiClass selected;

    /**
     * baseClass is ignored; the IDE offers only its inheritors.
     */
    public TreeJavaClassChooserDialog(String title, Project project, GlobalSearchScope scope, ClassFilter classFilter,
                                      PsiClass baseClass, PsiClass initialClass, boolean isShowMembers) {
        this.title = title;
        this.project = project;
        this.scope = scope;
        this.classFilter = classFilter;
        this.selected = initialClass;
    }

    /**
     * Ignored; the IDE relabels its cancel button.
     */
    public void setCancelButtonText(String text) {
    }

    public void showDialog() {
        String name = standin.host.StandInUser.input("class chooser", title, null, selected == null ? null : selected.getQualifiedName());
        PsiClass chosen = name == null ? null : JavaPsiFacade.getInstance(project).findClass(name.trim(), scope);
        if (name != null && (chosen == null || classFilter != null && !classFilter.isAccepted(chosen))) {
            System.out.println("  no class " + name + " to choose here");
            chosen = null;
        }
        selected = chosen;
    }

    public PsiClass getSelected() {
        return selected;
    }
}
