// Stand-in for the IDE's com.intellij.psi.codeStyle.CodeStyleSettings (not in the kotlin-compiler jar).
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;

public class CodeStyleSettings {
    private final CommonCodeStyleSettings common = new CommonCodeStyleSettings();

    /**
     * One shared object for every language, unlike the IDE's per-language settings.
     */
    public CommonCodeStyleSettings getCommonSettings(Language language) {
        return common;
    }

    public CommonCodeStyleSettings.IndentOptions getIndentOptionsByFile(PsiFile file) {
        return new CommonCodeStyleSettings.IndentOptions();
    }

    public String getLineSeparator() {
        return System.lineSeparator();
    }
}
