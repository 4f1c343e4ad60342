// Part of the stand-in host: the IDE's shortening of class references, which the core's CoreJavaCodeStyleManager
// leaves undone (it hands the element back as it is). A reference to a top-level class by its qualified name becomes
// its short name, with an import where the file needs one, unless the short name already means another class there
// (imported, declared or in the package); references in imports and the package statement stay. An import goes on a
// line of its own, a blank line between the imports and what comes before and after them.
package standin.host;

import com.intellij.core.CoreJavaCodeStyleManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatementBase;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiPackageStatement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StandInJavaCodeStyleManager extends CoreJavaCodeStyleManager {
    @Override
    public PsiElement shortenClassReferences(PsiElement element) {
        List<PsiJavaCodeReferenceElement> references = new ArrayList<>(PsiTreeUtil.findChildrenOfType(element, PsiJavaCodeReferenceElement.class));
        if (element instanceof PsiJavaCodeReferenceElement) {
            references.add((PsiJavaCodeReferenceElement) element);
        }
        // in the order they end: a type argument or a qualifier before the reference holding it
        references.sort(Comparator.comparingInt((PsiJavaCodeReferenceElement reference) -> reference.getTextRange().getEndOffset())
                .thenComparingInt(reference -> -reference.getTextRange().getStartOffset()));
        for (PsiJavaCodeReferenceElement reference : references) {
            if (reference.isValid()) {
                shorten(reference);
            }
        }
        return element;
    }

    private static void shorten(PsiJavaCodeReferenceElement reference) {
        PsiElement qualifier = reference.getQualifier();
        if (!(qualifier instanceof PsiJavaCodeReferenceElement) || !(((PsiJavaCodeReferenceElement) qualifier).resolve() instanceof PsiPackage)
                || PsiTreeUtil.getParentOfType(reference, PsiImportStatementBase.class, PsiPackageStatement.class) != null
                || !(reference.resolve() instanceof PsiClass) || !(reference.getContainingFile() instanceof PsiJavaFile)) {
            return;
        }
        PsiClass target = (PsiClass) reference.resolve();
        JavaPsiFacade facade = JavaPsiFacade.getInstance(reference.getProject());
        PsiClass known = facade.getResolveHelper().resolveReferencedClass(target.getName(), reference);
        if (known == null && target.getContainingClass() == null && target.getQualifiedName() != null) {
            addImport((PsiJavaFile) reference.getContainingFile(), target, facade);
            known = target;
        }
        if (known != null && known.isEquivalentTo(target)) {
            qualifier.delete();
        }
    }

    private static void addImport(PsiJavaFile file, PsiClass target, JavaPsiFacade facade) {
        PsiImportList imports = file.getImportList();
        if (imports == null) {
            return;
        }
        PsiElement added = imports.add(facade.getElementFactory().createImportStatement(target)); // placed by StandInJavaPsiHelper
        if (added.getPrevSibling() instanceof PsiImportStatementBase) {
            space(imports, "\n", added);
        }
        if (added.getNextSibling() instanceof PsiImportStatementBase) {
            space(imports, "\n", added.getNextSibling());
        }
        if (imports.getAllImportStatements().length == 1) {
            space(file, "\n\n", imports);
            space(file, "\n\n", imports.getNextSibling());
        }
    }

    /** White space before an element of the parent (where it follows another): the white space there becomes the text. */
    private static void space(PsiElement parent, String text, PsiElement before) {
        PsiElement previous = before == null ? null : before.getPrevSibling();
        if (previous instanceof PsiWhiteSpace) {
            ((LeafElement) previous.getNode()).replaceWithText(text);
        } else if (previous != null) {
            ((CompositeElement) parent.getNode()).addLeaf(TokenType.WHITE_SPACE, text, before.getNode());
        }
    }
}
