/*
 * Supplies completion entries for the code generator language, choosing the list from the PSI
 * ancestors of the caret. Inside a Body it offers every body symbol, each with a small icon and an
 * insert handler. Inside a TypeName under a TypeSpec under a Declaration whose body text equals
 * table entry 5, it offers the type symbols, labelled with table entry 1. The string table is
 * filled once at class load by decodeStrings. The inherited contributions are then added by the
 * super call.
 */
package com.lorveno.codegenerator.highlighting;

import com.lorveno.codegenerator.psi.elements.Body;
import com.lorveno.codegenerator.psi.elements.Declaration;
import com.lorveno.codegenerator.psi.elements.TypeName;
import com.lorveno.codegenerator.psi.elements.TypeSpec;
import com.lorveno.codegenerator.sqlkeyword.TagConstants;
import com.lorveno.codegenerator.completion2.IconProvider;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class CodeCompletionContributor extends CompletionContributor {

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // The position is the leaf element at the caret, and its parent chain decides which list,
        // if any, is offered.
        PsiElement position = parameters.getPosition();
        // inside a body: offer every body symbol
        if(position.getParent() != null && position.getParent() instanceof Body){
            for (String symbol : TagConstants.BODY_SYMBOLS) {
                // The PLAIN_TAIL handler runs when the user accepts the entry.
                result.addElement(LookupElementBuilder.create(symbol)
                        .withIcon(IconProvider.getSmallIcon())
                        .withPresentableText(symbol)
                        .withInsertHandler(TailTypeInsertHandler.Companion.getPLAIN_TAIL()));
            }
        } else if(position.getParent() instanceof TypeName && position.getParent().getParent() instanceof TypeSpec
                && position.getParent().getParent().getParent() instanceof Declaration
                && ((Declaration)position.getParent().getParent().getParent()).getBody().getText().equals(messages[5])){
            // This branch is reached only when the whole three-level ancestor chain matches; the
            // instanceof checks run before the cast, so the cast cannot fail.
            for (String symbol : TagConstants.TYPE_SYMBOLS) {
                result.addElement(LookupElementBuilder.create(symbol)
                        .withIcon(IconProvider.getSmallIcon())
                        .withTypeText(messages[1]));
            }
        }
        // The super call keeps entries from providers registered through extend(); without it only
        // the symbols above would appear.
        super.fillCompletionVariants(parameters, result);
    }

    /**
     * Seven slots filled by the two decodeStrings calls below; entries 1 and 5 are read above.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        // The first call fills from slot 0 and returns the next free slot, so the second call
        // appends after it.
        int count = decodeStrings(decoded, 0, "", 10, 115);
        decodeStrings(decoded, count, "", 4, 24);
        messages = decoded;
    }

    // Splits the blob into length-prefixed segments and decodes each into the table.
    private static int decodeStrings(String[] out, int count, String blob, int segmentLength, int seed) {
        // The index starts at -1 because each pass increments it first: the first segment starts
        // at 0, and later passes step over the length-prefix character.
        int index = -1;
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles with the position modulo 7, so for example j = 8 gives 8 % 7 =
                // 1, mask 35, and with seed 115 the char is XORed with 115 ^ 35 = 80.
                switch (j % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            // The loop stops once the index reaches the blob's end, and the returned count is the
            // next free slot.
            out[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= blob.length()) {
                return count;
            }
            // The character that follows a segment is read as the length of the next segment.
            segmentLength = blob.charAt(index);
        }
    }
}
