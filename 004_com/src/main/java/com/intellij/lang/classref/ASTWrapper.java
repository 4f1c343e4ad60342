package com.intellij.lang.classref;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the expression language's PSI. Its flags are the shared value the elements' guards test: kept as set,
 * read back as it was.
 */
public class ASTWrapper extends ASTWrapperPsiElement {
  /**
   * Null until setFlags is called; the array is stored as given, not copied.
   */
  private static String[] flags;

  public ASTWrapper(@NotNull ASTNode node) {
    super(node);
  }

  public static String[] getFlags() {
    return flags;
  }

  public static void setFlags(String[] value) {
    flags = value;
  }
}
