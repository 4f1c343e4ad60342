/*
 * Wraps a parse-tree node as a Body whose content is its identifier token child. Visitors are
 * routed by type: a CodeVisitor gets visitBody with this element, and any other visitor falls back
 * to the platform's default dispatch.
 */
package codegen.psi;

import com.lorveno.codegenerator.highlighting.BraceTokens;
import com.lorveno.codegenerator.psi.elements.Body;
import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class ParamPsiElement extends ASTWrapperPsiElement implements
    Body
{
    public ParamPsiElement(
        @NotNull ASTNode node)
    {
        super(node);
    }

    public void acceptVisitor(
        @NotNull CodeVisitor visitor)
    {
        visitor.visitBody(this);
    }

    @Override
    public void accept(
        @NotNull PsiElementVisitor visitor)
    {
        if (visitor instanceof CodeVisitor) {
            acceptVisitor((CodeVisitor) visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @NotNull
    public PsiElement getContent()
    {
        // The not-null lookup treats a node with no identifier child as an error instead of
        // returning null.
        return findNotNullChildByType(BraceTokens.IDENTIFIER);
    }
}
