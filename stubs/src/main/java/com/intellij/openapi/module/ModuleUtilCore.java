// Stand-in for the IDE's class com.intellij.openapi.module.ModuleUtilCore (the IDE is not on Maven Central): a file
// belongs to the module whose folder holds it (the stand-in host's project has one module over its folder).
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import standin.host.StandInModule;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ModuleUtilCore {
    public static Module findModuleForPsiElement(PsiElement element) {
        if (element instanceof PsiDirectory) {
            return findModuleForFile(((PsiDirectory) element).getVirtualFile(), element.getProject());
        }
        PsiFile file = element.getContainingFile();
        return file == null ? null : findModuleForFile(file);
    }

    public static Module findModuleForFile(VirtualFile file, Project project) {
        ModuleManager manager = ModuleManager.getInstance(project);
        for (Module module : manager == null ? Module.EMPTY_ARRAY : manager.getModules()) {
            if (module instanceof StandInModule && ((StandInModule) module).contains(file)) {
                return module;
            }
        }
        return null;
    }

    public static Module findModuleForFile(PsiFile file) {
        VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
        return virtualFile == null ? null : findModuleForFile(virtualFile, file.getProject());
    }

    public static void collectModulesDependsOn(Module module, Set<? super Module> result) {
        // Adds only the module itself here; the IDE's also adds the modules it depends on.
        result.add(module);
    }

    /** The modules the module depends on; the project's one module has none. */
    public static List<Module> getAllDependentModules(Module module) {
        return Collections.emptyList();
    }
}
