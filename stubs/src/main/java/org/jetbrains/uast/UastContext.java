// Stand-in for the IDE's org.jetbrains.uast.UastContext (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

/** Without UAST language support no element converts: every conversion gives null. */
public class UastContext {
    public <T extends UElement> T convertElementWithParent(PsiElement element, Class<? extends T> requiredType) {
        return null;
    }
}
