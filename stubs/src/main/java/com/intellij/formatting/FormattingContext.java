// Stand-in for the IDE's com.intellij.formatting.FormattingContext (not in the kotlin-compiler jar).
package com.intellij.formatting;

import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/**
 * Unlike the IDE's, this context holds no formatting range or mode.
 */
public interface FormattingContext {
    CodeStyleSettings getCodeStyleSettings();

    PsiElement getPsiElement();

    static FormattingContext create(PsiElement element, CodeStyleSettings settings) {
        return new FormattingContext() {
            @Override
            public CodeStyleSettings getCodeStyleSettings() {
                return settings;
            }

            @Override
            public PsiElement getPsiElement() {
                return element;
            }
        };
    }
}
