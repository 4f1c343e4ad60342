/*
 * Gives a PSI element whose text names a Java class both its class references and its PsiType.
 * getReferences builds a JavaClassReferenceProvider with one import entry from the strings table
 * and lets ExpressionTypes configure it, then resolves the whole text through a
 * JavaClassReferenceSet. getType qualifies a dotless name with a prefix from the same table before
 * asking the project's element factory for the type. The static block fills strings when the class
 * loads, so both methods can index it.
 */
package com.intellij.lang.classref;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.param.LiteralElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceSet;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class ClassReferenceElement extends ASTWrapper implements LiteralElement {

  protected ClassReferenceElement(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PsiReference[] getReferences() {
    final JavaClassReferenceProvider provider = new JavaClassReferenceProvider();
    // The import list holds exactly one entry, slot 4 of the table filled by the static block.
    provider.setOption(JavaClassReferenceProvider.IMPORTS, Collections.singletonList(strings[4]));

    ExpressionTypes.configureClassReference(this, provider);
    ASTWrapper.getFlags();
    JavaClassReferenceSet referenceSet;
    try {
      // Offset 0 makes the reference set cover the element's text from its first character.
      referenceSet = new JavaClassReferenceSet(getText(), this, 0, false, provider);
        PsiReference[] references = referenceSet.getReferences();
        // When ConfigHolder reports a non-null flag, the shared ASTWrapper flags are replaced with
        // a fresh three-slot array before the already built references are returned.
        if (ConfigHolder.getFlag() != null) {
            ASTWrapper.setFlags(new String[3]);
        }
        return references;
    }
    catch (IllegalArgumentException e) {
        throw wrap(e);
    }
  }

  @Override
  @Nullable
  public PsiType getType() {

    String name;
      try {
          String text = getText();
          // A dot means the text is taken as already qualified; otherwise it is prefixed with
          // table slot 7.
          if (StringUtil.containsChar(text, '.')) {
              name = text;
          }
          else {
              name = strings[7] + text;
          }
          // Nested-class separators become dots, so "a.b.Outer$Inner" becomes "a.b.Outer.Inner"
          // before lookup.
          final String className = name.replace('$', '.');
          return JavaPsiFacade.getInstance(getProject()).getElementFactory().createTypeByFQClassName(className);
      }
      catch (IllegalArgumentException e) {
          throw wrap(e);
      }
  }

    /**
     * Returns the same exception object, so each catch block rethrows the original unchanged.
     */
    private static IllegalArgumentException wrap(IllegalArgumentException ise) {
        return ise;
    }
    private static final String[] strings;
    // Decodes the packed string table: the first part with key 54, the second with key 117.
    static {
        // Eight slots: each decoded segment fills the next one in order.
        final String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\r';
        int position = -1;
        int key = 54;
        boolean lastPart = false;
        while (true) {
            ++position;
            // A segment starts just after its length character and runs segmentLength characters.
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; ++index) {
                final int mask;
                // The mask cycles with period seven, so index 8 uses the same mask as index 1.
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // The character right after a segment gives the next segment's length; running past
            // the end of the current part moves on to the second part, or stops if it was the
            // second.
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '@';
            position = -1;
            key = 117;
            lastPart = true;
        }
        strings = decoded;
    }
}
