// Stand-in for the IDE's org.jetbrains.uast.UElement (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UElement {
    default PsiElement getJavaPsi() {
        return null;
    }
}
