// Stand-in for the IDE's Java UAST language plugin (org.jetbrains.uast.java; the UAST plugin is not on Maven Central):
// it converts Java PSI into plain UAST elements over it: a class into a UClass, a method into a UMethod, a literal into a
// ULiteralExpression. Other elements, and other languages' (Kotlin's light classes are the Kotlin plugin's), convert to null.
package org.jetbrains.uast.java;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiTypeParameter;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.UMethod;

public final class JavaUastLanguagePlugin {
    private JavaUastLanguagePlugin() {
    }

    public static UElement convert(PsiElement element) {
        if (element == null || !element.getLanguage().is(JavaLanguage.INSTANCE)) {
            return null;
        }
        if (element instanceof PsiClass && !(element instanceof PsiTypeParameter)) {
            return new JavaUClass((PsiClass) element);
        }
        if (element instanceof PsiMethod) {
            return new JavaUMethod((PsiMethod) element);
        }
        return element instanceof PsiLiteralExpression ? new JavaULiteralExpression((PsiLiteralExpression) element) : null;
    }

    private record JavaUClass(PsiClass psi) implements UClass {
        @Override
        public PsiClass getPsi() {
            return psi;
        }

        @Override
        public PsiClass getJavaPsi() {
            return psi;
        }
    }

    private record JavaUMethod(PsiMethod psi) implements UMethod {
        @Override
        public PsiMethod getPsi() {
            return psi;
        }

        @Override
        public PsiMethod getJavaPsi() {
            return psi;
        }
    }

    private record JavaULiteralExpression(PsiLiteralExpression psi) implements ULiteralExpression {
        @Override
        public PsiLiteralExpression getJavaPsi() {
            return psi;
        }
    }
}
