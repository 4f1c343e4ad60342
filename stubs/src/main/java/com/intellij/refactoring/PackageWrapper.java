// Stand-in for the IDE's com.intellij.refactoring.PackageWrapper (not in the kotlin-compiler jar).
package com.intellij.refactoring;

import com.intellij.psi.PsiManager;

public class PackageWrapper {
    private final PsiManager manager;
    private final String qualifiedName;

    public PackageWrapper(PsiManager manager, String qualifiedName) {
        this.manager = manager;
        this.qualifiedName = qualifiedName;
    }

    public PsiManager getManager() {
        return manager;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }
}
