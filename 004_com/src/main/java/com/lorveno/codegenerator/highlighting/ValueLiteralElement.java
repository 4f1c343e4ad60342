/*
 * Serves as the base PSI element for value literals and exposes the literal's text as
 * ParamReference objects. getReferences either covers the whole value range with one reference, or
 * splits the text on table entry 4. When splitting, it makes one reference per piece, carrying the
 * piece, the text accumulated so far and the text before it. getReference returns the first of
 * these, or null if there are none. The string table is filled at class load by the same segment
 * scheme as the completion contributor, with its own seeds and masks.
 */
package com.lorveno.codegenerator.highlighting;

import com.lorveno.codegenerator.reference.ParamReference;
import com.google.common.collect.Lists;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiReference;
import com.intellij.util.PlatformIcons;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ValueLiteralElement extends ASTWrapperPsiElement {

  public ValueLiteralElement(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public ItemPresentation getPresentation() {
    // The presentation shows the raw element text with the parameter icon, with no location
    // string.
    return new PresentationData(getText(), null, PlatformIcons.PARAMETER_ICON, null);
  }

  @Override
  @NotNull
  public PsiReference[] getReferences() {
    List<PsiReference> list = Lists.newArrayList();
    String text = getText();
    // This is the value part of the element, relative to its start, as given by its registered
    // manipulator; all piece offsets below are measured from its start offset.
    TextRange rangeInElement = ElementManipulators.getValueTextRange(this);
    if (!text.contains("")) {
      // In this branch a single reference spans the whole value range, with an empty preceding
      // text.
      list.add(new ParamReference(this, getText(), getText(),
          "", rangeInElement, false));
    } else {
      // String.split treats table entry 4 as a regular expression and drops trailing empty pieces.
      String[] split = text.split(messages[4]);
      // cur is the start offset of the current piece within the element.
      int cur = rangeInElement.getStartOffset();
      StringBuilder partText = new StringBuilder();
      for (int i = 0; i < split.length; i++) {
        String value = split[i];
        // The text accumulated before this piece is passed to the reference as its preceding text.
        String preText = partText.toString();
        int end;
        if (i == 0) {
          partText.append(value);
          // Worked example: with pieces "a" and "bc" and a start offset of 1, the first range is
          // 1..2; cur then moves to 3, and the second range is 3..5.
          end = cur + value.length();
          list.add(new ParamReference(this, value, partText.toString(),
              "", new TextRange(cur, end), false));
        } else {
          // Each later piece extends partText, so every reference carries the full text up to and
          // including itself.
          partText.append("" + value);
          end = cur + value.length();
          // The end is clamped so that a range never extends past the value range.
          if (end > rangeInElement.getEndOffset()) {
            end = rangeInElement.getEndOffset();
          }
          list.add(new ParamReference(this, value, partText.toString(),
              preText, new TextRange(cur, end), false));
        }
        cur += value.length();
        cur += 1;// skip the separator
      }
    }
    return list.toArray(new PsiReference[]{});
  }

  @Override
  public PsiReference getReference() {
    // This builds the whole list on every call, so the first reference is the one for the first
    // piece.
    PsiReference[] references = getReferences();
    if (references.length > 0) {
      return references[0];
    } else {
      return null;
    }
  }

    /**
     * Seven slots are filled at class load; entry 4 is the split pattern used above.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        // The first call returns the next free slot, so the second call's strings follow it.
        int count = decodeStrings(decoded, 0, "", 60, 106);
        decodeStrings(decoded, count, "", 42, 83);
        messages = decoded;
    }

    // Splits the blob into length-prefixed segments and decodes each into the table.
    private static int decodeStrings(String[] out, int count, String blob, int segmentLength, int seed) {
        // Starting at -1 lets the increment at the top of each pass land on the segment start, or
        // step past a length-prefix character.
        int index = -1;
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // For example, j = 9 gives 9 % 7 = 2 and mask 33, which is combined with the seed
                // before the XOR.
                switch (j % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            out[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= blob.length()) {
                return count;
            }
            // The character after a segment gives the next segment's length.
            segmentLength = blob.charAt(index);
        }
    }
}
