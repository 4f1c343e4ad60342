package codegen.psi;

import com.lorveno.codegenerator.highlighting.psi.CodeVisitor;
import com.lorveno.codegenerator.highlighting.psi.IdentifiedElement;
import com.lorveno.codegenerator.highlighting.psi.ModifierElement;
import com.lorveno.codegenerator.highlighting.psi.SqlElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlPsiElement extends ASTWrapperPsiElement implements
    SqlElement
{
    public SqlPsiElement(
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
    public IdentifiedElement getBlock()
    {
        return findNotNullChildByClass(IdentifiedElement.class);
    }

    @Override
    @Nullable
    public ModifierElement getModifier() {
        return findChildByClass(ModifierElement.class);
    }
}
