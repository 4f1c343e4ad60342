/*
 * PSI element that dispatches z visitors to their own callback and offers its first and optional
 * second child of type g.c_2, plus a v obtained from r.a.
 */
package com.intellij.lang.a.g.a;

import com.intellij.lang.ASTNode;
import com.intellij.lang.param.a_2;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class a extends c_2 implements a_2 {

  @Override
  public void a(@NotNull com.intellij.lang.a.g.z visitor) {
    visitor.a(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // z visitors get the specific callback; any other visitor falls back to generic PSI handling.
    if (visitor instanceof com.intellij.lang.a.g.z) {
      a((com.intellij.lang.a.g.z)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public com.intellij.lang.a.g.c_2 ki() {
    List<com.intellij.lang.a.g.c_2> list = PsiTreeUtil.getChildrenOfTypeAsList(this, com.intellij.lang.a.g.c_2.class);
    // Requires at least one such child, because get(0) on an empty list throws.
    com.intellij.lang.a.g.c_2 first = list.get(0);
    return first;
  }

  @Override
  @Nullable
  public com.intellij.lang.a.g.c_2 kj() {
    List<com.intellij.lang.a.g.c_2> list = PsiTreeUtil.getChildrenOfTypeAsList(this, com.intellij.lang.a.g.c_2.class);
    // One child gives null; two or more give the second child.
    return list.size() < 2 ? null : list.get(1);
  }

  @Override
  @NotNull
  public com.intellij.lang.a.g.v kk() {
    com.intellij.lang.a.g.v result = r.a(this);
    return result;
  }

  public a(ASTNode node) {
    super(node);
  }
}
