// Stand-in for IntelliJ IDEA's com.intellij.velocity.psi.VtlLightVariable (Velocity plugin): a variable with a name
// and a type, declared by code rather than by the template.
package com.intellij.velocity.psi;

import com.intellij.psi.PsiElement;

public class VtlLightVariable implements VtlVariable {
    private final String name;
    private final PsiElement scope;
    private final String type;

    public VtlLightVariable(String name, PsiElement scope, String type) {
        this.name = name;
        this.scope = scope;
        this.type = type;
    }
}
