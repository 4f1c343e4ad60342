// The stand-in host's view of the project's files where the IDE reads its indexes: the files of the project folder
// (less hidden folders such as .idea and .git), and the classes of its Java files, named, inner, local or anonymous,
// parsed by the core's Java PSI. The stand-in searches, the short-names cache and the file-based index answer from it.
package standin.host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

public final class ProjectFiles {
    private ProjectFiles() {
    }

    /** The files of the project folder in the scope (all with a null scope). */
    public static List<VirtualFile> inScope(Project project, SearchScope scope) {
        List<VirtualFile> files = new ArrayList<>();
        VirtualFile root = project.getBasePath() == null ? null : LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
        if (root != null) {
            VfsUtilCore.iterateChildrenRecursively(root, file -> file == root || !file.isDirectory() || !file.getName().startsWith("."), file -> {
                if (!file.isDirectory() && (scope == null || scope.contains(file))) {
                    files.add(file);
                }
                return true;
            });
        }
        return files;
    }

    /** The classes of the project's Java files in the scope, in file order. */
    public static List<PsiClass> classes(Project project, SearchScope scope) {
        List<PsiClass> classes = new ArrayList<>();
        for (VirtualFile file : inScope(project, scope)) {
            PsiFile psiFile = "java".equals(file.getExtension()) ? PsiManager.getInstance(project).findFile(file) : null;
            if (psiFile instanceof PsiJavaFile) {
                for (PsiClass psiClass : PsiTreeUtil.findChildrenOfType(psiFile, PsiClass.class)) {
                    if (!(psiClass instanceof PsiTypeParameter)) {
                        classes.add(psiClass);
                    }
                }
            }
        }
        return classes;
    }
}
