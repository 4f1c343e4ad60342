// Stand-in for the IDE's org.jetbrains.uast.UastUtils (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

/** Without UAST language support no element converts: every conversion gives null. */
public final class UastUtils {
    private UastUtils() {
    }

    public static UElement getUParentForIdentifier(PsiElement identifier) {
        return null;
    }
}
