// Stand-in for the IDE's com.intellij.lang.xml.XmlFoldingBuilder (not in the kotlin-compiler jar):
// it collapses nothing by default.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilder;

import org.jetbrains.annotations.NotNull;

public class XmlFoldingBuilder implements FoldingBuilder {
    public boolean isRegionCollapsedByDefault(@NotNull ASTNode node) {
        return false;
    }
}
