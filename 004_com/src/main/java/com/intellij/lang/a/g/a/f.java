/*
 * Tree element over one node that accepts visitors and reads its direct children of type
 * com.intellij.lang.a.g.c_2 in tree order, with ko taking the first and kp the second. accept
 * calls the typed a method for a z visitor, then runs the generic visit too unless c_2.b() gave
 * non-null.
 */
package com.intellij.lang.a.g.a;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class f extends c_2 implements com.intellij.lang.a.g.e {
    public f(ASTNode node) {
        super(node);
    }

    @Override public void a(@NotNull com.intellij.lang.a.g.z visitor) {
        visitor.a(this);
    }

    @Override public void accept(@NotNull PsiElementVisitor visitor) {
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

    @NotNull @Override public com.intellij.lang.a.g.c_2 ko() {
        final List<com.intellij.lang.a.g.c_2> classReferenceExpressionList = PsiTreeUtil.getChildrenOfTypeAsList(this, com.intellij.lang.a.g.c_2.class);
        // Needs at least one such child; with none, get(0) throws IndexOutOfBoundsException
        // instead of returning null.
        return classReferenceExpressionList.get(0);
    }

    @Nullable
    @Override public com.intellij.lang.a.g.c_2 kp() {
        final List<com.intellij.lang.a.g.c_2> classReferenceExpressionList = PsiTreeUtil.getChildrenOfTypeAsList(this, com.intellij.lang.a.g.c_2.class);
        // With one child this gives null; with three it gives the second, and the third is
        // ignored.
        return classReferenceExpressionList.size() < 2 ? null : classReferenceExpressionList.get(1);
    }
}
