// Stand-in for the IDE's class com.intellij.openapi.module.ModuleUtilCore (the IDE is not on Maven Central).
// The core environment has no modules: no element or file belongs to one.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ModuleUtilCore {
    public static Module findModuleForPsiElement(PsiElement element) {
        return null;
    }

    public static Module findModuleForFile(VirtualFile file, Project project) {
        return null;
    }

    public static Module findModuleForFile(PsiFile file) {
        return null;
    }

    public static void collectModulesDependsOn(Module module, Set<? super Module> result) {
        result.add(module);
    }

    /** The modules the module depends on; the core environment has none. */
    public static List<Module> getAllDependentModules(Module module) {
        return Collections.emptyList();
    }
}
