/*
 * Soft multi-target reference over an element's text minus its first character, resolved against
 * named b items gathered by a_2.c. Resolving collects only the items whose name equals the
 * reference text, using D, and returns their navigation elements. Completion collects every item
 * and turns each into a lookup entry with icon, grayed tail text and type text. The static
 * initializer must fill the string table c and create the mapping functions a and b before either
 * method runs; Java class initialization guarantees this on first use.
 */
package com.intellij.lang.a.g.a;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.dispatch.a_2;
import com.intellij.lang.dispatch.extension.b;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

class C extends PsiReferenceBase.Poly<PsiElement> {
  private static final Function<b, PsiElementResolveResult> a;
  private static final Function<b, Object> b;
  private static final String[] c;

  @Override
  @NotNull
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    // The reference value is the text inside the range set in the constructor, so the first
    // character is not part of the name being matched.
    String name = getValue();
    CommonProcessors.CollectProcessor<b> processor = new D(this, name);
    a_2.c(getElement(), processor);
    // Each matching item becomes one result, so two same-named items give two targets.
    ResolveResult[] array = ContainerUtil.map2Array(processor.getResults(), PsiElementResolveResult.class, a);
    return array;
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    // A plain collector keeps every item, so completion offers all names, duplicates included.
    CommonProcessors.CollectProcessor<b> processor = new CommonProcessors.CollectProcessor<>();
    a_2.c(getElement(), processor);
    Object[] result = ContainerUtil.map2Array(processor.getResults(), b);
    return result;
  }

  private static Object b(b builder) {
    return LookupElementBuilder.create(builder.getNavigationElement(), builder.getName())
      .withIcon(builder.getIcon(0))
      .withTailText(c[3] + builder.getOriginInfo() + "", true)
      .withTypeText(builder.getType().getPresentableText());
  }

  private static PsiElementResolveResult c(b variable) {
    return new PsiElementResolveResult(variable.getNavigationElement());
  }

  private C(A element) {
    // Range starts at offset 1 and runs to the end: for text length 5 it covers offsets 1 to 5.
    // The true flag marks the reference soft, so failing to resolve is not flagged as an error.
    super(element, TextRange.from(1, element.getTextLength() - 1), true);
  }

  // Decodes the string table, then sets up the mapping functions.
  static {
    String[] strArr = new String[5];
    int i = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = 11;
    int start = -1;
    outer:
    while (true) {
      // Seed for the first source; each character is XORed with seed XOR a key picked by its index
      // mod 7, and applying the same XOR again restores it.
      int seed = 60;
      start++;
      String subStr = encoded.substring(start, start + chunkLength);
      int part = -1;
      while (true) {
        char[] cArr = subStr.toCharArray();
        for (int n = 0; n < cArr.length; n++) {
          int key;
          switch (n % 7) {
            case 0:
              key = 53;
              break;
            case 1:
              key = 20;
              break;
            case 2:
              key = 82;
              break;
            case 3:
              key = 65;
              break;
            case 4:
              key = 10;
              break;
            case 5:
              key = 78;
              break;
            default:
              key = 81;
              break;
          }
          cArr[n] = (char) (cArr[n] ^ (seed ^ key));
        }
        String created = new String(cArr).intern();
        switch (part) {
          case 0:
            strArr[i++] = created;
            // After each chunk, the character that follows gives the next chunk's length.
            if ((start += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(start);
              break;
            }
            // Second source exhausted: publish the table and build the mapping functions only now,
            // as b's lookup text reads c.
            c = strArr;
            a = element -> c(element);
            b = element -> b(element);
            break outer;
          default:
            strArr[i++] = created;
            if ((start += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(start);
              continue outer;
            }
            // First source exhausted: switch to the second source with a new start and chunk
            // length; the code below sets a different seed and part 0.
            encoded = "";
            encodedLength = "".length();
            chunkLength = 2;
            start = -1;
            break;
        }
        seed = 119;
        start++;
        subStr = encoded.substring(start, start + chunkLength);
        part = 0;
      }
    }
  }

  /**
   * Takes an E argument, which is ignored, and delegates to the private constructor; A calls it
   * with null.
   */
  C(A element, E marker) {
    this(element);
  }
}
