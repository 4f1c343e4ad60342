// Stand-in for the IDE's implementation of com.intellij.psi.impl.JavaPsiImplementationHelper: the kotlin-compiler
// jar's core one has no place for a member added to a class. As the IDE's default member order has it, a field
// goes before the class's first method, initializer or inner class, another member before its first inner class,
// else at the end of the class. An import goes in name order among the file's imports.
package standin.host;

import com.intellij.core.CoreJavaPsiImplementationHelper;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassInitializer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatementBase;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;

final class StandInJavaPsiHelper extends CoreJavaPsiImplementationHelper {
    StandInJavaPsiHelper(Project project) {
        super(project);
    }

    /** What the new member goes before. */
    @Override
    public PsiElement getDefaultMemberAnchor(PsiClass aClass, PsiMember member) {
        for (PsiElement child = aClass.getLBrace(); child != null; child = child.getNextSibling()) {
            if (child instanceof PsiClass || member instanceof PsiField && (child instanceof PsiMethod || child instanceof PsiClassInitializer)) {
                return child;
            }
        }
        return aClass.getRBrace();
    }

    /** What the new import goes before (null: after the last). */
    @Override
    public ASTNode getDefaultImportAnchor(PsiImportList list, PsiImportStatementBase statement) {
        // Orders by the statements' whole text, while the IDE places an import by the import
        // layout of its code style settings.
        for (PsiImportStatementBase existing : list.getAllImportStatements()) {
            if (existing.getText().compareTo(statement.getText()) > 0) {
                return existing.getNode();
            }
        }
        return null;
    }
}
