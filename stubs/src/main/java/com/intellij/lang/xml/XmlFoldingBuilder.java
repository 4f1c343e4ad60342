// Stand-in for the IDE's com.intellij.lang.xml.XmlFoldingBuilder (not in the kotlin-compiler jar): the folding regions
// of an XML file. Each tag and comment that takes more than one line folds: a tag from the end of its name (or of its
// last attribute on its first line) to its closing '>', shown as "..."; it collapses nothing by default.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class XmlFoldingBuilder implements FoldingBuilder {
    public FoldingDescriptor[] buildFoldRegions(@NotNull PsiElement root, @NotNull Document document, boolean quick) {
        List<FoldingDescriptor> regions = new ArrayList<>();
        PsiTreeUtil.processElements(root, element -> {
            TextRange range = element instanceof XmlTag ? tagRange((XmlTag) element) : element instanceof PsiComment ? element.getTextRange() : null;
            if (range != null && range.getLength() > 0
                    && document.getLineNumber(range.getStartOffset()) != document.getLineNumber(range.getEndOffset())) {
                regions.add(new FoldingDescriptor(element.getNode(), range));
            }
            return true;
        });
        return regions.toArray(new FoldingDescriptor[0]);
    }

    private static TextRange tagRange(XmlTag tag) {
        ASTNode name = tag.getNode().findChildByType(standin.host.xml.XmlTypes.XML_NAME);
        if (name == null) {
            return null;
        }
        int start = name.getTextRange().getEndOffset();
        for (PsiElement child = name.getPsi().getNextSibling(); child != null; child = child.getNextSibling()) {
            if (child instanceof PsiWhiteSpace && child.textContains('\n')) {
                break;
            }
            if (child instanceof XmlAttribute) {
                start = child.getTextRange().getEndOffset();
            }
        }
        return new TextRange(start, tag.getTextRange().getEndOffset() - 1);
    }

    public String getPlaceholderText(@NotNull ASTNode node) {
        return node.getPsi() instanceof PsiComment ? "<!--...-->" : "...";
    }

    public boolean isCollapsedByDefault(@NotNull ASTNode node) {
        return isRegionCollapsedByDefault(node);
    }

    public boolean isRegionCollapsedByDefault(@NotNull ASTNode node) {
        // Always false; the IDE asks its XML folding settings.
        return false;
    }
}
