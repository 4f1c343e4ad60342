// Stand-in for the IDE's com.intellij.formatting.FormattingModelProvider (not in the kotlin-compiler jar).
package com.intellij.formatting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public final class FormattingModelProvider {
    private FormattingModelProvider() {
    }

    /** The model of a file rooted at the given block; the IDE's formatter lays the file out from it. */
    public static FormattingModel createFormattingModelForPsiFile(PsiFile file, Block rootBlock, CodeStyleSettings settings) {
        // The file and settings go unused here; the IDE's model also wraps the file's document.
        return () -> rootBlock;
    }
}
