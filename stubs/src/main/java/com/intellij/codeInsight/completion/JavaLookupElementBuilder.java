// Stand-in for the IDE's class com.intellij.codeInsight.completion.JavaLookupElementBuilder (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;

public final class JavaLookupElementBuilder {
    private JavaLookupElementBuilder() {
    }

    /** An element for the method under the given name. */
    public static LookupElementBuilder forMethod(PsiMethod method, String name, PsiSubstitutor substitutor, PsiClass qualifierClass) {
        // Ignores substitutor and qualifier; the IDE's element also shows parameters and type.
        return LookupElementBuilder.create(method, name);
    }

    /** An element for the field under its own name. */
    public static LookupElementBuilder forField(PsiField field) {
        return LookupElementBuilder.create(field, field.getName());
    }

    /** An element for the field under the given name. */
    public static LookupElementBuilder forField(PsiField field, String name, PsiClass qualifierClass) {
        return LookupElementBuilder.create(field, name);
    }
}
