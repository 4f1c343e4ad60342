/*
 * Represents a list node whose direct Parameter2 children form its expression list. accept sends
 * an ArgumentCheckingVisitor straight to visitNode. If the shared ASTWrapper flags were non-null
 * when accept began, visiting stops there. Otherwise that visitor also reaches super.accept, as
 * any other visitor does. A static block fills a six-entry string table when the class loads. Each
 * method rethrows an IllegalArgumentException unchanged through wrap.
 */
package com.intellij.lang.classref;

import com.intellij.lang.ASTNode;
import com.intellij.lang.param.ArgumentCheckingVisitor;
import com.intellij.lang.param.ListExpression;
import com.intellij.lang.param.Parameter2;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExpressionListImpl extends ListElementBase implements ListExpression {

  public ExpressionListImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void acceptJavaVisitor(@NotNull ArgumentCheckingVisitor vis) {

      try {
          vis.visitNode(this);
      }
      catch (IllegalArgumentException e) {
          throw wrap(e);
      }
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
      // The flags are read once before visiting, so any change made during visitNode does not
      // decide whether super.accept runs.
      final String[] flags = ASTWrapper.getFlags();
      try {
          if (visitor instanceof ArgumentCheckingVisitor) {
              acceptJavaVisitor((ArgumentCheckingVisitor)visitor);
              // With null flags an ArgumentCheckingVisitor goes through both visitNode and
              // super.accept.
              if (flags != null) {
                  return;
              }
          }
          super.accept(visitor);
      }
      catch (IllegalArgumentException e) {
          throw wrap(e);
      }
  }

  @Override
  @NotNull public List<Parameter2> getExpressionList() {
      try {
          // Only direct children of type Parameter2 are collected, in tree order; with none, the
          // list is empty.
          List<Parameter2> childrenAsList = PsiTreeUtil.getChildrenOfTypeAsList(this, Parameter2.class);
          return childrenAsList;
      }
      catch (IllegalArgumentException e) {
          throw wrap(e);
      }
  }

    /**
     * Hands back its argument, so the original exception and its stack trace propagate.
     */
    private static IllegalArgumentException wrap(IllegalArgumentException ise) {
        return ise;
    }

    private static final String[] strings;
    // Decodes the packed string table: the first part with key 14, the second with key 122.
    static {
        // Six slots, filled one per decoded segment in the order the segments appear.
        final String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '>';
        int position = -1;
        int key = 14;
        boolean lastPart = false;
        while (true) {
            ++position;
            // The segment begins after its length character and is segmentLength characters long.
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; ++index) {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                // Each character is XORed with the current part's key combined with the mask
                // chosen by its index.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // The next segment's length is the character right after the current segment. At the
            // end of the first part the loop switches to the second, and at the end of the second
            // it breaks.
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0011';
            position = -1;
            key = 122;
            lastPart = true;
        }
        strings = decoded;
    }
}
