/*
 * Injects SQL into the string literals of annotations whose qualified name is in
 * KeywordLists.SQL_ANNOTATION_NAMES. It works as a multi-host injector over whole annotations. The
 * platform passes each annotation to getLanguagesToInject. That method picks the attribute values,
 * gathers their literals through collectLiterals, and registers every usable literal of one
 * attribute as parts of a single SQL fragment. A static flag is set true while the class
 * initializes and is shared by all instances. When the flag reads false, each loop handles at most
 * its first element.
 */
package com.lorveno.codegenerator.completion2;

import com.lorveno.codegenerator.sqlkeyword.KeywordLists;
import com.google.common.collect.Lists;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlLanguage;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CompletionFlags implements MultiHostInjector{

    /**
     * Shared by every instance; getLanguagesToInject reads it once per call, so a change applies
     * from the next annotation processed.
     */
    private static boolean flag;

    /**
     * Filled only by the static initializer; getLanguagesToInject compares attribute names against
     * entry 2.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[8];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        // Set before any decoding, so injection starts enabled once the class has loaded.
        setInjectionFlag(true);
        int offset = -1;
        decode:
        while (true) {
            // Chunks are length-prefixed: after a chunk, the char at offset gives the next chunk's
            // length, and offset++ skips past it. The first packed string uses key 95; the second
            // uses key 125.
            int key = 95;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                while (true) {
                    if (charCount <= position) {
                        String value = new String(chars).intern();
                        // Mode -1 covers the first packed string; once it runs out, the second
                        // string is loaded and mode 0 runs until its end stores the array in
                        // STRINGS and exits.
                        switch (mode) {
                            case 0:
                                decoded[index++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                STRINGS = decoded;
                                break decode;
                            default:
                                decoded[index++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue decode;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '>';
                                offset = -1;
                                break;
                        }
                        key = 125;
                        offset++;
                        chunk = packed.substring(offset, offset + chunkLength);
                        mode = 0;
                        break;
                    }
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 123;
                            break;
                        case 1:
                            mask = 3;
                            break;
                        case 2:
                            mask = 34;
                            break;
                        case 3:
                            mask = 73;
                            break;
                        case 4:
                            mask = 8;
                            break;
                        case 5:
                            mask = 49;
                            break;
                        default:
                            mask = 70;
                            break;
                    }
                    // For example, at position 8, position % 7 is 1, so with key 95 the char is
                    // XORed with 95 ^ 3 = 92.
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                }
            }
        }
    }

    @Override
    public void getLanguagesToInject(@NotNull MultiHostRegistrar multiHostRegistrar, @NotNull PsiElement aynotation) {
        boolean disabled = isInjectionDisabled();
        // The cast holds because elementsToInjectIn lists only PsiAnnotation.
        PsiAnnotation psiAnnotation = (PsiAnnotation) aynotation;
        if (psiAnnotation.getQualifiedName() == null || !KeywordLists.SQL_ANNOTATION_NAMES.contains(psiAnnotation.getQualifiedName())) {
            return;
        }
        PsiNameValuePair[] attributes = psiAnnotation.getParameterList().getAttributes();
        int length = attributes.length;
        int i = 0;
        while (i < length) {
            PsiNameValuePair pair = attributes[i];
            // A null name is the unnamed attribute, as in @Ann("..."); any other name must equal
            // STRINGS[2].
            if (pair.getName() == null || pair.getName().equals(STRINGS[2])) {
                Collection<PsiLiteralExpressionImpl> literals = collectLiterals(pair.getValue());
                boolean containsLiteral = false;
                Iterator<PsiLiteralExpressionImpl> iterator = literals.iterator();
                // Finds a literal of at least two chars, the two quotes. When disabled, the scan
                // stops at the first literal even if it is shorter.
                while (true) {
                    if (iterator.hasNext()) {
                        PsiLiteralExpressionImpl literalExpression = iterator.next();
                        if (literalExpression.getText() == null || literalExpression.getText().length() < 2) {
                            if (disabled) {
                                break;
                            }
                        } else {
                            containsLiteral = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (containsLiteral) {
                    // Every literal added before doneInjecting joins one injected SQL document, so
                    // {"select *", "from t"} is parsed as one text spanning both.
                    multiHostRegistrar.startInjecting(SqlLanguage.INSTANCE);
                    for (PsiLiteralExpressionImpl literalExpression : literals) {
                        if (literalExpression.getText() == null || literalExpression.getText().length() < 2) {
                            if (disabled) {
                                break;
                            }
                        } else {
                            // TextRange(1, len - 1) drops the quotes. The literal "select 1" has
                            // text length 10, which gives range 1..9 over select 1; a two-char
                            // literal gives an empty range.
                            multiHostRegistrar.addPlace(null, null, literalExpression, new TextRange(1, literalExpression.getTextLength() - 1));
                            if (disabled) {
                                break;
                            }
                        }
                    }
                    // By this point at least one place has been added, because containsLiteral
                    // required a qualifying literal.
                    multiHostRegistrar.doneInjecting();
                }
            }
            i++;
            // Checked after i++, so when disabled only the first attribute is examined.
            if (disabled) {
                break;
            }
        }
    }

    /**
     * Returns a fresh one-element list for a plain literal; for arrays, concatenations and other
     * values, it returns the literals found beneath it.
     */
    public static Collection<PsiLiteralExpressionImpl> collectLiterals(PsiAnnotationMemberValue value) {
        if (value instanceof PsiLiteralExpressionImpl) {
            Collection<PsiLiteralExpressionImpl> result = Lists.newArrayList();
            result.add((PsiLiteralExpressionImpl) value);
            return result;
        } else {
            return PsiTreeUtil.findChildrenOfType(value, PsiLiteralExpressionImpl.class);
        }
    }

    @NotNull
    @Override
    public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
        return Collections.singletonList(PsiAnnotation.class);
    }

    /**
     * Writes the shared flag; false makes isInjectionDisabled return true for all instances.
     */
    public static void setInjectionFlag(boolean flag){
        CompletionFlags.flag = flag;
    }

    public static boolean isInjectionFlag(){
        return flag;
    }

    public static boolean isInjectionDisabled(){
        boolean injectionFlag = CompletionFlags.isInjectionFlag();
        return !injectionFlag;
    }
}
