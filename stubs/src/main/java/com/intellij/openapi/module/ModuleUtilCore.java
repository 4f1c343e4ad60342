// Stand-in for the IDE's com.intellij.openapi.module.ModuleUtilCore (not in the kotlin-compiler jar).
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;

public class ModuleUtilCore {
    public static Module findModuleForPsiElement(PsiElement element) {
        return null;
    }
}
