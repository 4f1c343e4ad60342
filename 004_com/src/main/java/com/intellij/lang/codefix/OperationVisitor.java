/*
 * Walks binary expressions and reports problems to the ProblemsHolder with quick fixes attached.
 * For == and != whose right operand is a three-character character literal, it registers a problem
 * with a ReplaceElementQuickFix for that literal. For = it registers a problem on the operator
 * token with a Flags fix. It shares the static boolean in Flags, reading it once per visit.
 * Problem texts come from its own decoded table.
 */
package com.intellij.lang.codefix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.param.BinaryExpression;
import com.intellij.lang.param.LiteralExpression;
import com.intellij.lang.param.LanguageTokenSets;
import com.intellij.lang.param.ExpressionElementType;
import com.intellij.lang.param.ArgumentCheckingVisitor;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.lang.param.Parameter2;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

class OperationVisitor extends ArgumentCheckingVisitor {
    /**
     * Kept for callers; visitNode itself uses only holder.
     */
    final ElementInspection inspection;
    final ProblemsHolder holder;
    private static final String[] messages;

    // Decodes the obfuscated message table: two encoded segments, each a run of
    // length-prefixed chunks XOR-ed with a segment key and a 7-entry table.
    static {
        // Five slots; visitNode reads entries 0 and 4.
        String[] decoded = new String[5];
        int index = 0;
        String decode = "";
        char decodedChar;
        boolean lastSegment = false;
        int key = 63;
        int promt, end = decode.length();
        char[] array;
        // First-segment chunk length is 79 and key 63; later lengths are read from the text
        // itself.
        int i, hash = 79;
        i = -1;
        while (true){
            String subStr = decode.substring(++i, i + hash);
            array = subStr.toCharArray();
            for (promt = 0; promt < array.length; promt++){
                decodedChar = array[promt];
                int i_;
                switch (promt % 7){
                    case 0:
                        i_ = 20;
                        break;
                    case 1:
                        i_ = 65;
                        break;
                    case 2:
                        i_ = 65;
                        break;
                    case 3:
                        i_ = 125;
                        break;
                    case 4:
                        i_ = 74;
                        break;
                    case 5:
                        i_ = 118;
                        break;
                    default:
                        i_ = 29;
                        break;
                }
                // For position 1 in the first segment the mask is 63 ^ 65 = 126.
                array[promt] = (char) (decodedChar ^ (key ^ i_));
            }
            decoded[index++] = new String(array).intern();
            if ((i += hash) < end){
                hash = decode.charAt(i);
                continue;
            }
            if (lastSegment) {
                break;
            }
            // Second segment starts with chunk length 54 and key 79.
            decode = "";
            end = decode.length();
            hash = 54;
            key = 79;
            lastSegment = true;
            i = -1;
        }
        messages = decoded;
    }

    OperationVisitor(ElementInspection inspection, ProblemsHolder holder) {
        this.inspection = inspection;
        this.holder = holder;
    }

    @Override
    public void visitNode(@NotNull BinaryExpression expression) {
        // Read before any check, so a fix applied during this visit does not change this call's
        // outcome.
        boolean isNotFlagged = Flags.isNotFlagged();
        ExpressionElementType operationSign = expression.getOperationSign();
        if (operationSign == BraceTokenTypes.EQEQ || operationSign == BraceTokenTypes.NE) {
            Parameter2 parameter = expression.getRightOperand();
            // Only a literal on the right side is checked; a literal on the left of == or != is
            // not reported.
            if (parameter instanceof LiteralExpression) {
              LiteralExpression literalExpression = (LiteralExpression) parameter;
                PsiElement psiElement = literalExpression.getFirstChild();
                IElementType elementType = psiElement.getNode().getElementType();
                if (elementType == BraceTokenTypes.CHARACTER_LITERAL) {
                    String text = psiElement.getText();

                    // The length of three covers a quoted single character, such as a letter
                    // between two quote marks.
                    if (text.length() == 3 && (text.endsWith("") && text.startsWith(""))) {
                        // The problem sits on the literal's first child, but the fix receives the
                        // whole literal expression.
                        holder.registerProblem(psiElement, messages[0], new LocalQuickFix[]{new ReplaceElementQuickFix(literalExpression)});
                    }
                }
            }
            // Exits after the equality checks when the shared flag is true.
            if(!isNotFlagged)
                return;
        }
        if(operationSign == BraceTokenTypes.EQ) {
            // Anchors the problem and the Flags fix on the operator token itself, so applying the
            // fix replaces only that token.
            PsiElement psi = expression.getNode().findChildByType(LanguageTokenSets.OPERATIONS).getPsi();
            holder.registerProblem(psi, messages[4], new LocalQuickFix[]{new Flags(psi)});
        }
    }
}
