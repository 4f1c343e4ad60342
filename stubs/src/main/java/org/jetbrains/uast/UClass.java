// Stand-in for the IDE's org.jetbrains.uast.UClass (the UAST plugin is not on Maven Central).
package org.jetbrains.uast;

import com.intellij.psi.PsiClass;

public interface UClass extends UElement {
    PsiClass getJavaPsi();

    PsiClass getPsi();
}
