package codegen.psi;

import com.lorveno.codegenerator.highlighting.BraceTokens;
import com.lorveno.codegenerator.highlighting.psi.CodeVisitor;
import com.lorveno.codegenerator.highlighting.psi.IdentifiedElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class ParamPsiElement extends ASTWrapperPsiElement implements
    IdentifiedElement
{
    public ParamPsiElement(
        @NotNull ASTNode node)
    {
        super(node);
    }

    public void acceptVisitor(
        @NotNull CodeVisitor visitor)
    {
        visitor.visit(this);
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
    public PsiElement getIdentifier()
    {
        return findNotNullChildByType(BraceTokens.IDENTIFIER);
    }
}
