// Stand-in for the IDE's org.jetbrains.uast.UastContextKt (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

/** Without UAST language support no element converts: every conversion gives null. */
public class UastContextKt {
    public static UElement toUElement(PsiElement element) {
        return null;
    }
}
