// Stand-in for the IDE's InjectedLanguageManager.findInjectedElementAt(file, offset): the served core's
// InjectedLanguageManager lacks it, so callers call this instead. The element of a language injected into the file's
// injection host at that offset, or null where nothing is injected there.
package com.intellij.lang.injection;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Segment;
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
                // Maps offsets one to one, so escaped host text shifts the element found, unlike
                // the IDE.
                PsiElement element = pair.first.findElementAt(offset - range.getStartOffset());
                return element != null ? element : pair.first;
            }
        }
        return null;
    }

    /**
     * Stand-in for the IDE's InjectedLanguageManager.enumerateEx(host, containingFile, probeUp, visitor), which the served
     * core's InjectedLanguageManager lacks: the visitor gets each file injected into the element (or, with probeUp, into
     * the injection host that holds it), as one shred with the range it takes in the host (the core gives no prefix or suffix).
     */
    public static void enumerateEx(InjectedLanguageManager manager, PsiElement element, PsiFile containingFile, boolean probeUp,
                                   PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
        PsiLanguageInjectionHost host = PsiTreeUtil.getParentOfType(element, PsiLanguageInjectionHost.class, false);
        if (host == null || !probeUp && host != element) {
            return;
        }
        List<Pair<PsiElement, TextRange>> injected = manager.getInjectedPsiFiles(host);
        if (injected == null) {
            return;
        }
        for (Pair<PsiElement, TextRange> pair : injected) {
            visitor.visit(pair.first.getContainingFile(), List.of(new HostShred(host, pair.second)));
        }
    }

    private static final class HostShred implements PsiLanguageInjectionHost.Shred {
        private final PsiLanguageInjectionHost host;
        private final TextRange rangeInsideHost;

        HostShred(PsiLanguageInjectionHost host, TextRange rangeInsideHost) {
            this.host = host;
            this.rangeInsideHost = rangeInsideHost;
        }

        @Override
        public Segment getHostRangeMarker() {
            return rangeInsideHost.shiftRight(host.getTextRange().getStartOffset());
        }

        @Override
        public TextRange getRangeInsideHost() {
            return rangeInsideHost;
        }

        @Override
        public boolean isValid() {
            return host.isValid();
        }

        @Override
        public void dispose() {
        }

        @Override
        public PsiLanguageInjectionHost getHost() {
            return host;
        }

        @Override
        public TextRange getRange() {
            return new TextRange(0, rangeInsideHost.getLength());
        }

        @Override
        public String getPrefix() {
            return "";
        }

        @Override
        public String getSuffix() {
            return "";
        }
    }
}
