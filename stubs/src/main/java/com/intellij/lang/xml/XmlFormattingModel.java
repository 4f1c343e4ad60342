// Stand-in for the IDE's com.intellij.lang.xml.XmlFormattingModel (not in the kotlin-compiler jar):
// the formatting model of an XML file, rooted at the given block.
package com.intellij.lang.xml;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;

public class XmlFormattingModel implements FormattingModel {
    private final Block rootBlock;

    /**
     * Ignores documentModel, through which the IDE's model edits whitespace.
     */
    public XmlFormattingModel(PsiElement element, Block rootBlock, FormattingDocumentModelImpl documentModel) {
        this.rootBlock = rootBlock;
    }

    @Override
    public Block getRootBlock() {
        return rootBlock;
    }
}
