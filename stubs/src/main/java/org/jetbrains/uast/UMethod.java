// Stand-in for the IDE's org.jetbrains.uast.UMethod (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

import com.intellij.psi.PsiMethod;

public interface UMethod extends UElement {
    PsiMethod getPsi();
}
