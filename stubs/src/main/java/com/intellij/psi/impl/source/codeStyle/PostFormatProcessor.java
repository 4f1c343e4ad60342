// Stand-in for the IDE's com.intellij.psi.impl.source.codeStyle.PostFormatProcessor (not in the kotlin-compiler
// jar): runs after the formatter on an element or a range of a file.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public interface PostFormatProcessor {
    PsiElement processElement(PsiElement source, CodeStyleSettings settings);

    TextRange processText(PsiFile source, TextRange rangeToReformat, CodeStyleSettings settings);
}
