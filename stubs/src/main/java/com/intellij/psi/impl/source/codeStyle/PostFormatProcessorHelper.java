// Stand-in for the IDE's com.intellij.psi.impl.source.codeStyle.PostFormatProcessorHelper (not in the
// kotlin-compiler jar): the range a post-format processor works on, grown or shrunk by its edits.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public class PostFormatProcessorHelper {
    private TextRange resultTextRange;

    /**
     * The settings are ignored here, unlike the IDE's helper, which keeps them.
     */
    public PostFormatProcessorHelper(CommonCodeStyleSettings settings) {
    }

    public void setResultTextRange(TextRange textRange) {
        resultTextRange = textRange;
    }

    public TextRange getResultTextRange() {
        return resultTextRange;
    }

    public void updateResultRange(int oldTextLength, int newTextLength) {
        if (resultTextRange != null) {
            resultTextRange = new TextRange(resultTextRange.getStartOffset(), resultTextRange.getEndOffset() - oldTextLength + newTextLength);
        }
    }

    public boolean isElementPartlyInRange(PsiElement element) {
        return resultTextRange == null || resultTextRange.intersects(element.getTextRange());
    }

    public boolean isElementFullyInRange(PsiElement element) {
        return resultTextRange == null || resultTextRange.contains(element.getTextRange());
    }
}
