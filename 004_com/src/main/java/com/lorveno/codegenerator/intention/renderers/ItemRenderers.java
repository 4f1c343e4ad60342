package com.lorveno.codegenerator.intention.renderers;

import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * The list renderer of the gutter markers that lead to several mapper XML files: each target by the name of its file,
 * with the file's folder in the project.
 */
public final class ItemRenderers {
    public static final DefaultPsiElementCellRenderer cellRenderer = new DefaultPsiElementCellRenderer() {
        @Override
        public String getElementText(PsiElement element) {
            // Shows only the file name; getContainerText adds the folder.
            return element.getContainingFile().getName();
        }

        @Override
        public String getContainerText(PsiElement element, String name) {
            PsiFile file = element.getContainingFile();
            VirtualFile folder = file.getVirtualFile() == null ? null : file.getVirtualFile().getParent();
            String base = file.getProject().getBasePath();
            if (folder == null) {
                return null;
            }
            String path = folder.getPath();
            // For example, base "/p" and folder "/p/src/mapper" give "src/mapper". The added slash
            // keeps a base "/p" from matching "/p2/...". A folder outside the project keeps its
            // full path.
            return base != null && path.startsWith(base + "/") ? path.substring(base.length() + 1) : path;
        }
    };

    private ItemRenderers() {
    }
}
