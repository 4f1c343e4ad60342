// Stand-in for the IDE's com.intellij.psi.search.FilenameIndex (not in the kotlin-compiler jar). The stand-in keeps no
// index: it walks the project's folder.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Each lookup walks the whole tree under the project's base path and ignores the scope argument's
 * bounds, unlike the IDE, which returns only files inside the given scope.
 */
public final class FilenameIndex {
    private FilenameIndex() {
    }

    public static Collection<VirtualFile> getAllFilesByExt(Project project, String ext, GlobalSearchScope searchScope) {
        List<VirtualFile> result = new ArrayList<>();
        String basePath = project.getBasePath();
        VirtualFile root = basePath == null ? null : LocalFileSystem.getInstance().findFileByPath(basePath);
        if (root != null) {
            VfsUtilCore.iterateChildrenRecursively(root, null, file -> {
                if (!file.isDirectory() && ext.equals(file.getExtension())) {
                    result.add(file);
                }
                return true;
            });
        }
        return result;
    }

    public static PsiFile[] getFilesByName(Project project, String name, GlobalSearchScope scope) {
        List<PsiFile> result = new ArrayList<>();
        String basePath = project.getBasePath();
        VirtualFile root = basePath == null ? null : LocalFileSystem.getInstance().findFileByPath(basePath);
        if (root != null) {
            VfsUtilCore.iterateChildrenRecursively(root, null, file -> {
                if (!file.isDirectory() && name.equals(file.getName())) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                    if (psiFile != null) {
                        result.add(psiFile);
                    }
                }
                return true;
            });
        }
        return result.toArray(PsiFile.EMPTY_ARRAY);
    }

    /**
     * The scope supplies only the project here, and a scope with no project gives an empty result.
     */
    public static Collection<VirtualFile> getVirtualFilesByName(String name, GlobalSearchScope scope) {
        List<VirtualFile> result = new ArrayList<>();
        Project project = scope.getProject();
        String basePath = project == null ? null : project.getBasePath();
        VirtualFile root = basePath == null ? null : LocalFileSystem.getInstance().findFileByPath(basePath);
        if (root != null) {
            VfsUtilCore.iterateChildrenRecursively(root, null, file -> {
                if (!file.isDirectory() && name.equals(file.getName())) {
                    result.add(file);
                }
                return true;
            });
        }
        return result;
    }
}
