// Stand-in for IntelliJ IDEA's com.intellij.velocity.psi.VtlInterpolation (Velocity plugin): a $reference of a template.
package com.intellij.velocity.psi;

import com.intellij.psi.PsiElement;

public interface VtlInterpolation extends PsiElement {
}
