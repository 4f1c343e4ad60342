/*
 * Template expression that yields the same fixed text, RESULT_TEXT, on every call; the text is
 * built once by the static initializer when the class loads. The owner is stored but not read
 * here, and calculateResult ignores its context.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.intellij.codeInsight.daemon.impl.quickfix.EmptyExpression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;

/**
 * @see EmptyExpression
 */
class LiteralTemplateExpression extends EmptyExpression {

    final AddParameterFix owner;
    private final static String RESULT_TEXT;

    LiteralTemplateExpression(AddParameterFix owner) {
        this.owner = owner;
    }

    @Override
    public Result calculateResult(ExpressionContext context) {
        return new TextResult(RESULT_TEXT);
    }

    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with 121 ^ mask, where mask is chosen by position modulo 7, so
        // the key repeats every seven characters; at position 9, 9 % 7 = 2 gives mask 88 and key
        // 121 ^ 88 = 33.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (121 ^ mask));
        }
        // Interning makes RESULT_TEXT the pooled canonical instance.
        RESULT_TEXT = new String(chars).intern();
    }

}
