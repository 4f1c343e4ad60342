/*
 * Wraps a syntax tree node as a PSI element holding declarations, giving callers its direct
 * Declaration children and sending CodeVisitor visitors to the declaration-list callback.
 */
package codegen.psi;

import com.lorveno.codegenerator.psi.elements.Declaration;
import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.lorveno.codegenerator.psi.elements.DeclarationList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ItemList extends ASTWrapperPsiElement implements DeclarationList {

  public ItemList(@NotNull ASTNode node) {
    super(node);
  }

  public void acceptVisitor(@NotNull CodeVisitor visitor) {
    visitor.visitDeclarationList(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A CodeVisitor gets visitDeclarationList; any other visitor falls back to the superclass's
    // generic PSI dispatch.
    if (visitor instanceof CodeVisitor) {
      this.acceptVisitor((CodeVisitor)visitor);
    } else {
      super.accept(visitor);
    }

  }

  @Override
  @NotNull
  public List<Declaration> getDeclarations() {
    // Only direct children are collected, in tree order, so nested declarations are skipped and
    // the list is empty when none exist.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, Declaration.class);
  }
}
