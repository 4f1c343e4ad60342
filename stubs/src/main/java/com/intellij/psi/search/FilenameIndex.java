// Stand-in for the IDE's com.intellij.psi.search.FilenameIndex (not in the kotlin-compiler jar).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

public final class FilenameIndex {
    private FilenameIndex() {
    }

    public static Collection<VirtualFile> getAllFilesByExt(Project project, String ext, GlobalSearchScope searchScope) {
        return Collections.emptyList();
    }
}
