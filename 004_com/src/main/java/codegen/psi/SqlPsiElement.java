/*
 * Wraps a parse-tree node as a Declaration whose parts are found among its children by interface
 * type: a required Body and an optional TypeSpec. A CodeVisitor receives visitDeclaration with
 * this element, and other visitors get the default dispatch.
 */
package codegen.psi;

import com.lorveno.codegenerator.psi.elements.Body;
import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.lorveno.codegenerator.psi.elements.Declaration;
import com.lorveno.codegenerator.psi.elements.TypeSpec;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlPsiElement extends ASTWrapperPsiElement implements
    Declaration
{
    public SqlPsiElement(
        @NotNull ASTNode node)
    {
        super(node);
    }

    public void acceptVisitor(
        @NotNull CodeVisitor visitor)
    {
        visitor.visitDeclaration(this);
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
    public Body getBody()
    {
        // Matches any child implementing Body, such as ParamPsiElement; a declaration without one
        // is an error rather than null.
        return findNotNullChildByClass(Body.class);
    }

    @Override
    @Nullable
    public TypeSpec getTypeSpec() {
        // Returns null when no TypeSpec child exists, so callers must handle declarations without
        // a type.
        return findChildByClass(TypeSpec.class);
    }
}
