// Stand-in for the IDE's InjectedLanguageManager.findInjectedElementAt(file, offset): the served core's
// InjectedLanguageManager lacks it, so callers call this instead. The element of a language injected into the file's
// injection host at that offset, or null where nothing is injected there.
package com.intellij.lang.injection;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

public final class InjectedLanguageManagerStandIn {
    private InjectedLanguageManagerStandIn() {
    }

    public static PsiElement findInjectedElementAt(InjectedLanguageManager manager, PsiFile file, int offset) {
        PsiLanguageInjectionHost host = PsiTreeUtil.getParentOfType(file.findElementAt(offset), PsiLanguageInjectionHost.class, false);
        if (host == null) {
            return null;
        }
        List<Pair<PsiElement, TextRange>> injected = manager.getInjectedPsiFiles(host);
        if (injected == null) {
            return null;
        }
        int hostStart = host.getTextRange().getStartOffset();
        for (Pair<PsiElement, TextRange> pair : injected) {
            TextRange range = pair.second.shiftRight(hostStart);
            if (range.containsOffset(offset)) {
                PsiElement element = pair.first.findElementAt(offset - range.getStartOffset());
                return element != null ? element : pair.first;
            }
        }
        return null;
    }
}
