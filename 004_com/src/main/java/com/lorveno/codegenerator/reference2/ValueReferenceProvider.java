package com.lorveno.codegenerator.reference2;

import com.google.common.collect.Lists;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.List;

/**
 * The references of a dotted property value ({@code property="address.city"}): one {@link FieldReference} a segment,
 * over the segment's range in the attribute value (the text starts at {@code offset} in the element).
 */
public class ValueReferenceProvider {

    private final String text;

    private final PsiElement element;

    private final int offset;

    public ValueReferenceProvider(String text, PsiElement element, int offset) {
        this.text = text;
        this.element = element;
        this.offset = offset;
    }

    public PsiReference[] getPsiReferences() {
        List<PsiReference> references = Lists.newArrayList();
        int start = 0;
        int index = 0;
        while (true) {
            // Example: "address.city" at offset 1 gives ranges 1–8 and 9–13, with indexes 0 and 1.
            int end = text.indexOf('.', start);
            if (end < 0) {
                end = text.length();
            }
            references.add(new FieldReference((XmlAttributeValue) element, new TextRange(offset + start, offset + end), index++));
            // An empty text or a trailing dot still yields one empty segment at the end.
            if (end == text.length()) {
                break;
            }
            start = end + 1;
        }
        return references.toArray(PsiReference.EMPTY_ARRAY);
    }
}
