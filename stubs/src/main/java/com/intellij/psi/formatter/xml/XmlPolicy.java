// Stand-in for the IDE's com.intellij.psi.formatter.xml.XmlPolicy (not in the kotlin-compiler jar):
// the XML formatting policy with the IDE's default XML code style.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Indent;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.xml.XmlTag;

public class XmlPolicy extends XmlFormattingPolicy {
    public XmlPolicy(CodeStyleSettings settings, FormattingDocumentModelImpl documentModel) {
        super(settings);
    }

    /**
     * Each option here is a fixed value and the document model is ignored, whereas the IDE's
     * policy reads these options from the XML code style in the settings.
     */
    @Override
    public int getAttributesWrap() {
        return CommonCodeStyleSettings.WRAP_AS_NEEDED;
    }

    @Override
    public int getTextWrap(XmlTag tag) {
        return CommonCodeStyleSettings.WRAP_AS_NEEDED;
    }

    @Override
    public int getWrappingTypeForTagBegin(XmlTag tag) {
        return CommonCodeStyleSettings.WRAP_AS_NEEDED;
    }

    @Override
    public boolean getShouldAlignAttributes() {
        return true;
    }

    @Override
    public boolean getShouldAlignText() {
        return false;
    }

    @Override
    public Indent getTagEndIndent() {
        return Indent.getNoneIndent();
    }

    @Override
    public boolean indentChildrenOf(XmlTag tag) {
        return true;
    }

    @Override
    public boolean insertLineBreakBeforeTag(XmlTag tag) {
        return false;
    }

    @Override
    public boolean insertLineBreakAfterTagBegin(XmlTag tag) {
        return false;
    }

    @Override
    public boolean removeLineBreakBeforeTag(XmlTag tag) {
        return false;
    }

    @Override
    public int getBlankLinesBeforeTag(XmlTag tag) {
        return 0;
    }

    @Override
    public boolean isTextElement(XmlTag tag) {
        return false;
    }

    @Override
    public boolean keepWhiteSpacesInsideTag(XmlTag tag) {
        return false;
    }

    @Override
    public boolean getShouldKeepWhiteSpaces() {
        return false;
    }

    @Override
    public boolean getShouldKeepLineBreaks() {
        return true;
    }

    @Override
    public boolean getShouldKeepLineBreaksInText() {
        return true;
    }

    @Override
    public int getKeepBlankLines() {
        return 2;
    }

    @Override
    public boolean shouldSaveSpacesBetweenTagAndText() {
        return false;
    }

    @Override
    public int getWhiteSpaceAroundCDATAOption() {
        return 0;
    }
}
