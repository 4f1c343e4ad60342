/*
 * Tree element over one node that reports a constant value computed by r.b from itself. accept
 * calls the typed a method for a z visitor before any generic visit.
 */
package com.intellij.lang.a.g.a;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class h extends c_2 implements com.intellij.lang.a.g.h {
    public h(ASTNode node) {
        super(node);
    }

    @Override public void a(@NotNull com.intellij.lang.a.g.z visitor) {
        visitor.a(this);
    }

    @Override public void accept(@NotNull PsiElementVisitor visitor) {
        // Captured before a(visitor) runs, so changes made during the typed visit do not alter
        // whether the generic visit follows.
        String[] guard = c_2.b();
        if (visitor instanceof com.intellij.lang.a.g.z) {
            a((com.intellij.lang.a.g.z) visitor);
            // the generic visit is skipped only while the shared guard is set
            if (guard != null) {
                return;
            }
        }
        super.accept(visitor);
    }

    @Nullable
    @Override public Object getConstantValue() {
        return r.b(this);
    }
}
