// Stand-in for the IDE's com.intellij.openapi.module.ModuleUtilCore (not in the kotlin-compiler jar). The stand-in
// project has no modules.
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;

import java.util.Set;

public class ModuleUtilCore {
    public static Module findModuleForPsiElement(PsiElement element) {
        return null;
    }

    public static void collectModulesDependsOn(Module module, Set<? super Module> result) {
        result.add(module);
    }
}
