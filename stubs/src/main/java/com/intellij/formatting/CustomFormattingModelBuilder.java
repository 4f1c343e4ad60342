// Stand-in for the IDE's com.intellij.formatting.CustomFormattingModelBuilder (not in the kotlin-compiler jar):
// a formatter of a language that takes over only the elements it is engaged to format.
package com.intellij.formatting;

import com.intellij.psi.PsiElement;

public interface CustomFormattingModelBuilder extends FormattingModelBuilder {
    boolean isEngagedToFormat(PsiElement context);
}
