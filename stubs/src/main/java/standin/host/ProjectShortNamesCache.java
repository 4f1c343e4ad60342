// The stand-in host's PsiShortNamesCache (the IDE's reads its indexes): classes by short name from the project's Java
// files (ProjectFiles), files by name from the project folder.
package standin.host;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;

final class ProjectShortNamesCache extends PsiShortNamesCache {
    private final Project project;

    ProjectShortNamesCache(Project project) {
        this.project = project;
    }

    @Override
    public PsiClass[] getClassesByName(String name, GlobalSearchScope scope) {
        // Only classes in the project folder are found; the IDE also finds library classes in the
        // scope.
        return ProjectFiles.classes(project, scope).stream().filter(c -> name.equals(c.getName())).toArray(PsiClass[]::new);
    }

    @Override
    public PsiFile[] getFilesByName(String name) {
        return FilenameIndex.getFilesByName(project, name, GlobalSearchScope.projectScope(project));
    }
}
