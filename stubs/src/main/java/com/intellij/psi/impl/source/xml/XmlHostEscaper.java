// The stand-in XML PSI's own escaper for the languages injected in XML texts, attribute values and comments: the
// injected text is the host's text as it stands, within the host's relevant range.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiLanguageInjectionHost;

final class XmlHostEscaper<T extends PsiLanguageInjectionHost> extends LiteralTextEscaper<T> {
    private final TextRange relevant;

    XmlHostEscaper(T host, TextRange relevant) {
        super(host);
        this.relevant = relevant;
    }

    @Override
    public boolean decode(TextRange rangeInsideHost, StringBuilder outChars) {
        // Copies references as written; the IDE's attribute escaper decodes them.
        outChars.append(rangeInsideHost.substring(myHost.getText()));
        return true;
    }

    @Override
    public int getOffsetInHost(int offsetInDecoded, TextRange rangeInsideHost) {
        int offset = rangeInsideHost.getStartOffset() + offsetInDecoded;
        return offset > rangeInsideHost.getEndOffset() ? -1 : offset;
    }

    @Override
    public TextRange getRelevantTextRange() {
        return relevant;
    }

    @Override
    public boolean isOneLine() {
        return false;
    }
}
