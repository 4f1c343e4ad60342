/*
 * PsiElementVisitor base for these PSI node types. Each typed visit method forwards to
 * visitPsiElement, which forwards to visitElement, so a subclass overrides only the node kinds it
 * handles and every other kind falls back to the generic path. A static flag, set to 0 when the
 * class loads, is shared by every instance and decides what getStatusCode returns.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CodeVisitor extends PsiElementVisitor {

   public void visitDeclaration(@NotNull Declaration o) {
      this.visitPsiElement(o);
  }

   public void visitBody(@NotNull Body o) {
      this.visitPsiElement(o);
  }

  public void visitTypeSpec(@NotNull TypeSpec o) {
      this.visitPsiElement(o);
  }

  public void visitDeclarationList(@NotNull DeclarationList o) {
      this.visitPsiElement(o);
  }


  public void visitClauseGroup(@NotNull ClauseGroup o) {
      this.visitPsiElement(o);
  }
  public void visitClauseList(@NotNull ClauseList o) {
      this.visitPsiElement(o);
  }

  public void visitExpressionHolder(@NotNull ExpressionHolder o) {
      this.visitPsiElement(o);
  }

  public void visitClause(@NotNull CodeChildElement o) {
      this.visitPsiElement(o);
  }

  public void visitValueSpec(@NotNull ValueSpec o) {
      this.visitPsiElement(o);
  }



  public void visitKeyword(@NotNull ParamElement o) {
      this.visitPsiElement(o);
  }



  public void visitTypeName(@NotNull TypeName o) {
      this.visitPsiElement(o);
  }


  public void visitClauseWrapper(@NotNull CodeElement o) {
      this.visitPsiElement(o);
  }

  /**
   * Every typed visit ends here, so overriding this method changes the fallback for all the
   * methods above.
   */
  public void visitPsiElement(@NotNull PsiElement o) {
      this.visitElement(o);
  }
    // 82 while the flag is 0, otherwise 0
    public static int getStatusCode() {
        return (getFlag() == 0)?82:0;
    }
    private static int flag;
    public static int getFlag() {
        return flag;
    }
    public static void setFlag(int value) {
       flag = value;
    }

    static {
          // Runs once at class load, so getStatusCode returns 82 until setFlag stores a nonzero
          // value.
          setFlag(0);
    }

}
