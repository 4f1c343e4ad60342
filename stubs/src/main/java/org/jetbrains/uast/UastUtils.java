// Stand-in for the IDE's org.jetbrains.uast.UastUtils (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import org.jetbrains.uast.java.JavaUastLanguagePlugin;

public final class UastUtils {
    private UastUtils() {
    }

    /** The UAST element that an identifier names (its parent's), or null when it is no identifier or that converts to none. */
    public static UElement getUParentForIdentifier(PsiElement identifier) {
        return identifier instanceof PsiIdentifier ? JavaUastLanguagePlugin.convert(identifier.getParent()) : null;
    }
}
