package com.intellij.lang.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.classref.ASTWrapper;
import com.intellij.psi.PsiElement;

// PSI of the parser's nodes. The element classes of classref lack the type of their expression (Parameter2.getType),
// so every node is a plain element of the language.
public final class ElementFactory {
  private ElementFactory() {
  }

  public static PsiElement createElement(ASTNode node) {
    // Never null: every node type, unknown ones included, gets the same wrapper.
    return new ASTWrapper(node);
  }
}
