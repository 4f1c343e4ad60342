package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

class XmlAttributeReferenceProvider2  extends PsiReferenceProvider
{
    final XmlReferenceBuilder owner;
    private static final String[] strings;

    // Decodes the packed string table: two segments, each a run of length-prefixed XOR-encoded strings.
    static {
        final String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char length = '\u0016';
        int key = 40;
        int index = -1;
        boolean secondSegment = false;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + length).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += length;
            if (index < packedLength) {
                length = packed.charAt(index);
                continue;
            }
            if (secondSegment) {
                break;
            }
            secondSegment = true;
            packed = "";
            packedLength = packed.length();
            length = '\u0007';
            key = 44;
            index = -1;
        }
        strings = decoded;
    }
    
    XmlAttributeReferenceProvider2(final XmlReferenceBuilder owner) {
        super();
        this.owner = owner;
    }
    
    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull final PsiElement psiElement, @NotNull final ProcessingContext processingContext) {
        final PsiElement parent = psiElement.getParent();
        if (!(parent instanceof XmlAttribute)) {
            return PsiReference.EMPTY_ARRAY;
        }
        final String value = ((XmlAttribute)parent).getValue();
        if (StringUtils.isBlank(value)) {
            return PsiReference.EMPTY_ARRAY;
        }
        if (!XmlMapperUtil.isMapperFile(psiElement.getContainingFile())) {
            return PsiReference.EMPTY_ARRAY;
        }
        final XmlAttribute xmlAttribute = (XmlAttribute)parent;
        if (!xmlAttribute.getName().equals(XmlAttributeReferenceProvider2.strings[1])) {
            return PsiReference.EMPTY_ARRAY;
        }
        final XmlTag parent2 = xmlAttribute.getParent();
        if (parent2 == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        if (!parent2.getName().equals(XmlAttributeReferenceProvider2.strings[3])
                && !parent2.getName().equals(XmlAttributeReferenceProvider2.strings[12])
                && !parent2.getName().equals(XmlAttributeReferenceProvider2.strings[2])
                && !parent2.getName().equals(XmlAttributeReferenceProvider2.strings[14])) {
            return PsiReference.EMPTY_ARRAY;
        }
        final PsiElement parent3 = parent2.getParent();
        if (!(parent3 instanceof XmlTag)) {
            return PsiReference.EMPTY_ARRAY;
        }
        final XmlTag xmlTag = (XmlTag)parent3;
        if (xmlTag.getName().equals(XmlAttributeReferenceProvider2.strings[8])) {
            return XmlReferenceBuilder.buildReferences(this.owner, psiElement, xmlTag, XmlAttributeReferenceProvider2.strings[5], value);
        }
        else if (xmlTag.getName().equals(XmlAttributeReferenceProvider2.strings[2])) {
            return XmlReferenceBuilder.buildReferences(this.owner, psiElement, xmlTag, XmlAttributeReferenceProvider2.strings[10], value);
        }
        else if (xmlTag.getName().equals(XmlAttributeReferenceProvider2.strings[14])) {
            return XmlReferenceBuilder.buildReferences(this.owner, psiElement, xmlTag, XmlAttributeReferenceProvider2.strings[11], value);
        }
        return PsiReference.EMPTY_ARRAY;
    }
}
