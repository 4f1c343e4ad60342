/*
 * Wraps a syntax tree node as a type-spec PSI element: CodeVisitor visitors are routed to
 * visitTypeSpec, and two lookups read its direct children, one for a TypeName element and one for
 * a NUMBER token.
 */
package codegen.psi;

import com.lorveno.codegenerator.highlighting.BraceTokens;
import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.lorveno.codegenerator.psi.elements.TypeName;
import com.lorveno.codegenerator.psi.elements.TypeSpec;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NumberValue extends ASTWrapperPsiElement implements TypeSpec {

  public NumberValue(@NotNull ASTNode node) {
    super(node);
  }

  public void acceptVisitor(@NotNull CodeVisitor visitor) {
    visitor.visitTypeSpec(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CodeVisitor) {
      this.acceptVisitor((CodeVisitor)visitor);
    } else {
      super.accept(visitor);
    }

  }

  @Override
  @Nullable
  public TypeName getTypeName() {
    // Returns the first direct child that is a TypeName, or null when there is none.
    return this.findChildByClass(TypeName.class);
  }

  @Override
  @Nullable
  public PsiElement getTypeArgument() {
    // Matches by element type rather than class, so it yields the raw token, or null when absent.
    return this.findChildByType(BraceTokens.NUMBER);
  }
}
