/*
 * Offers an intention on a Kotlin interface that generates the mapper XML for it. isAvailable
 * allows it only in a Kotlin file, inside an interface that has a body, with the caret placed
 * before that body. invoke then finds the enclosing KtClass, converts it through UAST to a Java
 * PsiClass and hands it to XmlGenerateIntention.generateMapperXml.
 */
package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.view.intention.MybatisIntentionBase;
import com.lorveno.codegenerator.view.intention.XmlGenerateIntention;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UastContextKt;

/**
 * Generates the mybatis xml for the Kotlin interface at the caret.
 */
public class GenerateMybatisXmlAction extends MybatisIntentionBase {

    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        KtClass ktClass = PsiTreeUtil.getParentOfType(psiElement, KtClass.class, false);
        // The Kotlin class is reached as Java PSI through UAST, and if the conversion yields no
        // UClass, nothing is generated.
        UElement elem = UastContextKt.toUElement(ktClass);
        if (elem instanceof UClass) {
            UClass uClass = (UClass) elem;
            PsiClass clazz = uClass.getJavaPsi();
            XmlGenerateIntention.generateMapperXml(project, editor, clazz);
        }
    }

    @Override
    public boolean startInWriteAction() {
        // Returning false keeps the platform from wrapping invoke in a write action, so
        // generateMapperXml runs outside one.
        return false;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        if (!(element.getContainingFile() instanceof KtFile)) {
            return false;
        }
        KtClass ktClass = PsiTreeUtil.getParentOfType(element, KtClass.class, false);
        if (ktClass == null || !ktClass.isInterface()) {
            return false;
        }
        // The caret offset is compared with the body's start offset, so the intention appears on
        // the interface header but not among its members.
        PsiElement body = ktClass.getBody();
        if (body == null) {
            return false;
        }
        // only have position before body.
        if (element.getTextOffset() >= body.getTextOffset()) {
            return false;
        }

        return true;
    }

    @NotNull
    @Override
    public String getText() {
        return "Generate mybatis xml for current class";
    }

}
