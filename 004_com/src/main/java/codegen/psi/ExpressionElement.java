/*
 * Wraps an AST node as a PSI element holding one expression, and exposes its required ValueSpec
 * child through getValueSpec. Visitors of the CodeVisitor type receive it through
 * visitExpressionHolder, while any other visitor gets the platform's default handling.
 */
package codegen.psi;

import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.lorveno.codegenerator.psi.elements.ExpressionHolder;
import com.lorveno.codegenerator.psi.elements.ValueSpec;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class ExpressionElement extends ASTWrapperPsiElement implements ExpressionHolder {

    public ExpressionElement(@NotNull ASTNode node) {
        super(node);
    }

    public void acceptVisitor(@NotNull CodeVisitor visitor) {
        visitor.visitExpressionHolder(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a CodeVisitor has visitExpressionHolder, so every other visitor falls back to the
        // superclass accept.
        if (visitor instanceof CodeVisitor) {
            acceptVisitor((CodeVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public ValueSpec getValueSpec() {
        return findNotNullChildByClass(ValueSpec.class);
    }
}
