/*
 * PSI reference attached to an XML attribute value. It resolves its text through
 * XmlFileConverter.fromString and offers XML file path keys from MapperUtil as completion
 * variants. On rename it rewrites the attribute value, keeping a directory prefix up to the last
 * '/' in some cases. Completion items are built by LookupElementCollector and use
 * QuotedValueInsertHandler to fix quotes. The converter and its ConvertContext are held for the
 * reference's lifetime, and every resolve call repeats the lookup.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.completion2.MapperUtil;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.xml.ConvertContext;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class XmlAttributeReference implements PsiReference {
    private final PsiElement element;
    private final String referenceText;
    private final ConvertContext context;
    final XmlFileConverter resolver;

    public XmlAttributeReference(XmlFileConverter resolver, PsiElement element, String referenceText, ConvertContext context) {
            this.resolver = resolver;
        this.element = element;
        this.referenceText = referenceText;
        this.context = context;
    }

    @Override
    @NotNull
    public PsiElement getElement() {
        return this.element;
    }

    @Override
    @NotNull
    public TextRange getRangeInElement() {
        // Spans the whole element text, including any surrounding quote characters of the
        // attribute value.
        return new TextRange(0, this.element.getTextLength());
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        // Not cached, so each call, including isReferenceTo, converts the text again and may
        // return null.
        return this.resolver.fromString(this.referenceText, this.context);
    }

    @Override
    @NotNull
    public String getCanonicalText() {
        // Never returns null, as the annotation requires; a missing text becomes the empty string.
        if(this.referenceText != null) {
            return this.referenceText;
        } else {
            return "";
        }
    }

    public PsiElement handleElementRename(@NotNull String newName) throws IncorrectOperationException {
        ConfigHolder[] holders = ItemCache.getItems();
        XmlAttributeValue attributeValue = null;
        if(this.element instanceof XmlAttributeValue) {
            attributeValue = (XmlAttributeValue)this.element;
        }

        // Renaming only works on an attribute value whose parent is an XmlAttribute; otherwise the
        // element comes back unchanged.
        if(attributeValue == null) {
            return this.element;
        } else {
            XmlAttribute attribute = null;
            if(attributeValue.getParent() instanceof XmlAttribute) {
                attribute = (XmlAttribute)attributeValue.getParent();
            }

            if(attribute == null) {
                return this.element;
            } else {
                // The search runs on the raw element text, quotes included. For `"dir/old.xml"`
                // the index is 4, so substring(1, 5) yields `dir/` and the value becomes `dir/`
                // plus newName.
                int separatorIndex = this.element.getText().lastIndexOf("/");
                if(separatorIndex >= 0) {
                    attribute.setValue(this.element.getText().substring(1, 1 + separatorIndex) + newName);
                    if(holders == null) {
                        return attribute.getValueElement();
                    }
                }

                // Reached when the text contains no '/' or when ItemCache returned items. In
                // either case the value is set to newName alone.
                attribute.setValue(newName);
                return attribute.getValueElement();
            }
        }
    }

    public PsiElement bindToElement(@NotNull PsiElement target) throws IncorrectOperationException {
        return null;
    }

    public boolean isReferenceTo(@NotNull PsiElement target) {
        // The target is non-null, so a null resolve result simply gives false.
        return target.equals(this.resolve());
    }

    public boolean isSoft() {
        return false;
    }

    @NotNull
    public Object[] getVariants() {
        List results = Lists.newArrayList();
        // One lookup item is added for each key in this path-to-file map, in the map's iteration
        // order.
        Map files = MapperUtil.getXmlFilesByPath(this.context.getProject());
        files.forEach(new LookupElementCollector(this, results));
        return results.toArray(new LookupElement[results.size()]);
    }
}
