/*
 * Wraps an AST node as a PSI element for a value spec and looks up three optional children: a
 * nested CodeElement, a CONTENT token and a NUMBER token. Each getter returns the first matching
 * direct child, or null when there is none.
 */
package codegen.psi;

import com.lorveno.codegenerator.highlighting.BraceTokens;
import com.lorveno.codegenerator.psi.elements.CodeChildElement;
import com.lorveno.codegenerator.psi.elements.CodeElement;
import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ValueElement extends ASTWrapperPsiElement implements CodeChildElement {

    public ValueElement(@NotNull ASTNode node) {
        super(node);
    }

    public void acceptVisitor(@NotNull CodeVisitor visitor) {
        visitor.visitValueSpec(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // CodeVisitor callers reach visitValueSpec, and every other visitor goes to the superclass
        // accept.
        if (visitor instanceof CodeVisitor) {
            acceptVisitor((CodeVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public CodeElement getWrapper() {
        return findChildByClass(CodeElement.class);
    }

    @Override
    @Nullable
    public PsiElement getContent() {
        return findChildByType(BraceTokens.CONTENT);
    }

    @Override
    @Nullable
    public PsiElement getAlternative() {
        // This lookup is independent of getContent, so both getters return non-null when the node
        // has both token types.
        return findChildByType(BraceTokens.NUMBER);
    }
}
