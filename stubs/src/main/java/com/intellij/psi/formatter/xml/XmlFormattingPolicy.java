// Stand-in for the IDE's com.intellij.psi.formatter.xml.XmlFormattingPolicy (not in the kotlin-compiler jar):
// the XML code style options the XML formatting blocks read.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Indent;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.xml.XmlTag;

public abstract class XmlFormattingPolicy {
    private final CodeStyleSettings settings;

    protected XmlFormattingPolicy(CodeStyleSettings settings) {
        this.settings = settings;
    }

    public CodeStyleSettings getSettings() {
        return settings;
    }

    public abstract int getAttributesWrap();

    public abstract int getTextWrap(XmlTag tag);

    public abstract int getWrappingTypeForTagBegin(XmlTag tag);

    public abstract boolean getShouldAlignAttributes();

    public abstract boolean getShouldAlignText();

    public abstract Indent getTagEndIndent();

    public abstract boolean indentChildrenOf(XmlTag tag);

    public abstract boolean insertLineBreakBeforeTag(XmlTag tag);

    public abstract boolean insertLineBreakAfterTagBegin(XmlTag tag);

    public abstract boolean removeLineBreakBeforeTag(XmlTag tag);

    public abstract int getBlankLinesBeforeTag(XmlTag tag);

    public abstract boolean isTextElement(XmlTag tag);

    public abstract boolean keepWhiteSpacesInsideTag(XmlTag tag);

    public abstract boolean getShouldKeepWhiteSpaces();

    public abstract boolean getShouldKeepLineBreaks();

    public abstract boolean getShouldKeepLineBreaksInText();

    public abstract int getKeepBlankLines();

    public abstract boolean shouldSaveSpacesBetweenTagAndText();

    /** 0 keeps the whitespace around a CDATA section, 1 puts none, 2 puts line breaks. */
    public abstract int getWhiteSpaceAroundCDATAOption();
}
