// Stand-in for the IDE's com.intellij.codeInsight.completion.JavaClassNameCompletionContributor (not in the kotlin-compiler jar).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiClass;

public class JavaClassNameCompletionContributor {
    /** An element for the class under its short name. */
    public static LookupElement createClassLookupItem(PsiClass psiClass, boolean inJavaContext) {
        // Ignores inJavaContext; the IDE's element also adds the import.
        return LookupElementBuilder.create(psiClass, psiClass.getName());
    }
}
