/*
 * Supplies references for XML attribute values whose parent is an attribute. An attribute named as
 * a key in the reference-attribute map resolves to the first direct child of the document's root
 * tag that has the mapped tag name and whose index-4 table attribute equals the value. The index-4
 * attribute on a tag listed in the id-tag map resolves to itself. Any other attribute gets no
 * reference, nor does a blank value.
 */
package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.reference2.XmlAttributeReference;
import com.lorveno.codegenerator.reference2.XmlAttributeReference2;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

class XmlAttributeReferenceProvider3 extends PsiReferenceProvider {
  final AttributeTagMappings maps;
  /**
   * Filled once by the static initializer; entry 4 names the identifying attribute used by both
   * branches below.
   */
  private static final String[] strings;

  XmlAttributeReferenceProvider3(AttributeTagMappings maps) {
    this.maps = maps;
  }

  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // The casts to XmlAttributeValue further down rely on the element sitting directly under an
    // attribute.
    PsiElement parent = element.getParent();
    if (parent instanceof XmlAttribute) {
      XmlAttribute attribute = (XmlAttribute) parent;
      String name = attribute.getName();
      if (AttributeTagMappings.getReferenceAttributeMap().containsKey(name)) {
        // Only direct sub tags of the root tag are searched later, so deeper tags are never
        // matched.
        XmlDocument parentOfType = PsiTreeUtil.getParentOfType(attribute.getParent(), XmlDocument.class);
        if (parentOfType == null || parentOfType.getRootTag() == null) {
          return PsiReference.EMPTY_ARRAY;
        }
        XmlTag[] subTags = parentOfType.getRootTag().getSubTags();
        if (subTags.length == 0) {
          return PsiReference.EMPTY_ARRAY;
        }
        String value = attribute.getValue();
        // isBlank also treats a null value as blank, so a missing value returns no reference.
        if (StringUtils.isBlank(value)) {
          return PsiReference.EMPTY_ARRAY;
        }
        // find the first sub tag of the mapped kind whose attribute matches the value
        XmlTag targetTag = null;
        for (XmlTag subTag : subTags) {
          if (subTag.getName().equals(AttributeTagMappings.getReferenceAttributeMap().get(name))) {
            String attributeValue = subTag.getAttributeValue(strings[4]);
            // The comparison is exact and case-sensitive, and the break means that with duplicates
            // the earliest tag in document order wins.
            if (attributeValue != null && attributeValue.equals(value)) {
              targetTag = subTag;
              break;
            }
          }
        }
        if (targetTag == null) {
          return PsiReference.EMPTY_ARRAY;
        }
        // getAttribute cannot be null here, because getAttributeValue returned non-null for the
        // same name.
        return new PsiReference[] {new XmlAttributeReference2((XmlAttributeValue) element, targetTag.getAttribute(strings[4]).getValueElement())};
      } else if (strings[4].equals(name)) {
        XmlTag parentTag = attribute.getParent();
        if (parentTag == null) {
          return PsiReference.EMPTY_ARRAY;
        } else if (!AttributeTagMappings.getIdTagMap().containsKey(parentTag.getName())) {
          return PsiReference.EMPTY_ARRAY;
        } else {
          String value = attribute.getValue();
          if (StringUtils.isBlank(value)) {
            return PsiReference.EMPTY_ARRAY;
          }
          // Source and target are the same element, so the declaration resolves to itself.
          return new PsiReference[] {new XmlAttributeReference((XmlAttributeValue) element, (XmlAttributeValue) element)};
        }
      }
    }
    return PsiReference.EMPTY_ARRAY;
  }

  // decodes the string table, segment by segment, in two parts with different salts
  static {
    // One slot per decoded segment, with count as the next free index.
    String[] decoded = new String[7];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    // Only the first segment's length is given here; each later length is the character that
    // follows the previous segment.
    int segmentLength = '>';
    int position = -1;
    int salt = 25;
    boolean lastPart = false;
    while (true) {
      position++;
      // The increment skips the length character read at the end of the previous round.
      char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int key;
        switch (k % 7) {
          case 0:
            key = 63;
            break;
          case 1:
            key = 57;
            break;
          case 2:
            key = 101;
            break;
          case 3:
            key = 74;
            break;
          case 4:
            key = 67;
            break;
          case 5:
            key = 42;
            break;
          default:
            key = 104;
            break;
        }
        // The key cycles with the index modulo 7 and is combined with the current part's salt.
        chars[k] = (char) (chars[k] ^ (salt ^ key));
      }
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }
      // When the first part is used up, its state is reset with the second part's text, salt and
      // first length, and the loop stops once that part is also used up.
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = encoded.length();
      segmentLength = '*';
      position = -1;
      salt = 40;
      lastPart = true;
    }
    strings = decoded;
  }
}
