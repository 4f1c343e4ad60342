/*
 * Wraps a parsed AST node as a PSI element that sends code visitors to their own clause-wrapper
 * callback and exposes its first child of the code-child type. A static array of config holders,
 * shared by all instances, decides whether a code visitor then also goes through the standard PSI
 * visit. Other visitors always take the standard path.
 */
package codegen.psi;

import com.lorveno.codegenerator.psi.elements.CodeChildElement;
import com.lorveno.codegenerator.psi.elements.CodeElement;
import com.lorveno.codegenerator.psi.elements.CodeVisitor;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodeGenPsiElement extends ASTWrapperPsiElement implements CodeElement {

    static {
        // Runs when the class loads, so the shared holders start out null and code visitors stop
        // after their own callback until setConfigs is given an array.
        setConfigs(null);
    }

    private static ConfigHolder[] configs;

    public CodeGenPsiElement(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Read once before dispatch, so a change to the holders made inside the visitor's callback
        // does not alter which path this call takes.
        ConfigHolder[] holders = getConfigs();
        if (visitor instanceof CodeVisitor) {
            acceptVisitor((CodeVisitor) visitor);
            // only falls through to the default visitor when configs are set
            if (holders == null) {
                return;
            }
        }
        super.accept(visitor);
    }

    @Nullable
    @Override
    public CodeChildElement getClause() {
        return findChildByClass(CodeChildElement.class);
    }

    public void acceptVisitor(@NotNull CodeVisitor visitor) {

        visitor.visitClauseWrapper(this);
    }

    /**
     * Sets the shared config holders.
     *
     * @param holders
     */
    public static void setConfigs(ConfigHolder[] holders) {
        configs = holders;
    }

    /**
     * Returns the shared config holders.
     *
     * @return
     */
    public static ConfigHolder[] getConfigs() {
        return configs;
    }
}
