/*
 * Ties an XML attribute in the DOM model to code elements for reference navigation, value
 * conversion and quick fixes. createReferences turns the attribute's string value into references
 * through ValueReferenceProvider. fromString and resolveAttributeValue map the value back to the
 * XmlAttributeValue of the attribute being converted. getQuickFixes offers to create a field in
 * the class that the attribute value resolves to. The field's type name comes from decodedNames,
 * which the static initializer fills once when the class loads, before any method can read it.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.dom.PsiClassLocator;
import com.lorveno.codegenerator.htmlinspection.CreateFieldQuickFix;
import com.lorveno.codegenerator.reference2.ValueReferenceProvider;
import com.google.common.base.Optional;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertyAttributeConverter extends AbstractPropertyConverter implements CustomReferenceConverter<XmlAttributeValue> {
    @NotNull
    @Override
    public PsiReference[] createReferences(GenericDomValue<XmlAttributeValue> genericDomValue,
                                           PsiElement element, ConvertContext context) {
        String s = genericDomValue.getStringValue();
        // A missing value gives an empty array rather than null, which the @NotNull contract on
        // this method requires.
        if (s == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        // The offset is where the value text starts inside the element, so the provider's
        // reference ranges cover the value rather than the whole element.
        ValueReferenceProvider provi = new ValueReferenceProvider(s, element, ElementManipulators.getOffsetInElement(element));
        PsiReference[] psiReferences = provi.getPsiReferences();

        return psiReferences;
    }

    @Nullable
    public XmlAttributeValue resolveAttributeValue(@Nullable @NonNls String s,
                                                   ConvertContext context) {
        // The result comes from the invocation element, not from the string passed in; an
        // invocation element that is not an attribute value gives null.
        if (context.getInvocationElement() instanceof GenericAttributeValue){
            return ((GenericAttributeValue) context.getInvocationElement()).getXmlAttributeValue();
        }
        return null;
    }


    public LocalQuickFix[] getQuickFixes(ConvertContext context) {
        // The cast assumes the invocation element is always an attribute value.
        GenericAttributeValue attributeValue = (GenericAttributeValue) context.getInvocationElement();
        XmlAttributeValue xmlAttributeValue = attributeValue.getXmlAttributeValue();
        // A fix is offered only when the value is non-blank and a declared class resolves from it;
        // otherwise the result is the empty array.
        if (xmlAttributeValue != null && StringUtils.isNotBlank(xmlAttributeValue.getValue())) {
            Optional<PsiClass> optional = PsiClassLocator.Companion.resolveDeclaredType(xmlAttributeValue);
            if(optional.isPresent()){
                PsiClass psiClass = optional.get();
                // The new field's type is built from the fully qualified name at index 2 of the
                // static table.
                PsiClassType jobName = PsiElementFactory.SERVICE.getInstance(psiClass.getProject()).createTypeByFQClassName(decodedNames[2]);
                return new LocalQuickFix[]{new CreateFieldQuickFix(psiClass,jobName, PropertyMemberType.FIELD)};
            }
        }
        return LocalQuickFix.EMPTY_ARRAY;
    }

    @Nullable
    @Override
    public Object fromString(@Nullable @NonNls String s, ConvertContext context) {
        // Conversion keeps the attribute value element itself as the converted object.
        return resolveAttributeValue(s, context);
    }

    /**
     * Assigned once at the end of the static initializer and read by index afterwards.
     */
    private static final String[] decodedNames;

    // Builds the string table by XOR-decoding length-prefixed chunks
    static {
        String[] decoded = new String[4];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The first chunk's length is preset; each later chunk's length is read from the character
        // just before it.
        char chunkLength = '\u0010';
        int position = -1;
        outer:
        while (true) {
            // The first pass decodes with key 5; the second pass, which starts after the reset
            // below, uses key 2.
            int key = 5;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                while (true) {
                    if (charCount <= charIndex) {
                        String value = new String(chars).intern();
                        switch (mode) {
                            case 0:
                                decoded[decodedIndex++] = value;
                                // Moving past the chunk lands on the next length character; once
                                // the input is used up, the second pass's table becomes final.
                                if ((position += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(position);
                                    break;
                                }
                                decodedNames = decoded;
                                break outer;
                            default:
                                decoded[decodedIndex++] = value;
                                // In the first pass, each further chunk restarts the outer loop,
                                // which resets the key to 5.
                                if ((position += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(position);
                                    continue outer;
                                }
                                // Loads the second input and resets the cursor, so the code below
                                // starts the key-2 pass from its first chunk.
                                encoded = "";
                                encodedLength = "".length();
                                chunkLength = '\u0010';
                                position = -1;
                                break;
                        }
                        key = 2;
                        position++;
                        chunk = encoded.substring(position, position + chunkLength);
                        mode = 0;
                        break;
                    }
                    int mask;
                    // The mask repeats every seven characters by index, so a character's mask
                    // depends only on its place in its chunk.
                    switch (charIndex % 7) {
                        case 0:
                            mask = 68;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 8;
                            break;
                        case 3:
                            mask = 71;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 3;
                            break;
                        default:
                            mask = 63;
                            break;
                    }
                    // XOR with key ^ mask undoes itself, so applying the same key and mask again
                    // returns the stored characters.
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                }
            }
        }
    }
}
