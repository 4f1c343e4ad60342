/*
 * Supplies an editor quick fix that swaps a flagged PSI element for the operation token parsed out
 * of a generated snippet, and keeps a process-wide boolean that the fix toggles and other classes
 * read through the static accessors. Its display strings come from a string table built once in
 * the static initializer and read by index. When applied, the fix parses a temporary file from
 * that table's text, pulls the operator leaf out of the first binary expression, and puts it in
 * place of the stored element.
 */
package com.intellij.lang.codefix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.lang.param.LanguageTokenSets;
import com.intellij.lang.parsing.FileTypeConstants;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.lang.param.BinaryExpression;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one target element per instance, so each registered problem gets its own fix bound to the
 * element it reported.
 */
public class Flags implements LocalQuickFix {

    private PsiElement element;
    /**
     * Shared across all instances and threads with no synchronization; it starts true, so
     * isNotFlagged() returns false until the first toggle or setFlag(false).
     */
    private static boolean flag = true;

    public Flags(PsiElement element) {
        this.element = element;
    }

    @NotNull
    public String getFamilyName() {
        return Flags.messages[9];
    }

    @Override
    @NotNull
    public String getName() {
        return Flags.messages[0];
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        // The snippet text is table entry 1 joined to two local empty parts, and entry 10 names
        // the temporary file.
        String[] tmp_ = Flags.messages;
        String _temlate = "";
        String part = "";
        PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(project);
        PsiFile tmpl = psiFileFactory.createFileFromText(tmp_[10], FileTypeConstants.INSTANCE, tmp_[1] + part + _temlate);
        // A parse result that is not a LanguageFile becomes null here, and the lookup below then
        // searches nothing.
        LanguageFile langFile = tmpl instanceof LanguageFile ? (LanguageFile) tmpl : null;
        PsiElement directive = PsiTreeUtil.findChildOfType(langFile, BinaryExpression.class);
        ASTNode node = directive.getNode();
        // Picks the first child whose type is in the operations token set; that leaf's PSI becomes
        // the replacement.
        ASTNode singleLeaf = node.findChildByType(LanguageTokenSets.OPERATIONS);
        PsiElement psi = singleLeaf.getPsi();
        // Replaces the element captured by the constructor, not the descriptor's element, so the
        // fix depends on it still being valid in the tree.
        this.element.replace(psi);
        // The toggle is skipped when no ConfigHolder instance exists, so applying the fix then
        // leaves the shared flag as it was.
        if (ConfigHolder.getInstance() == null) {
            return;
        }
        flag = !flag;
    }

    public static void setFlag(boolean flag) {

        Flags.flag = flag;
    }

    public static boolean getFlag() {

        return flag;
    }

    public static boolean isNotFlagged() {

        return !getFlag();
    }

    /**
     * Filled only by the static block below; indices 0, 1, 9 and 10 are read in this class.
     */
    private static final String[] messages;

    // Decodes the obfuscated message table: two encoded segments, each a run of
    // length-prefixed chunks XOR-ed with a segment key and a 7-entry table.
    static {
        String[] decoded = new String[12];
        int index = 0;
        String decode = "";
        char decodedChar;
        boolean lastSegment = false;
        int key = 58;
        int promt, end = decode.length();
        char[] array;
        int i, hash = 19;
        i = -1;
        while (true){
            // The pre-increment skips the one length character in front of each chunk; for the
            // first chunk i becomes 0 and the chunk is 19 characters long.
            String subStr = decode.substring(++i, i + hash);
            array = subStr.toCharArray();
            for (promt = 0; promt < array.length; promt++){
                decodedChar = array[promt];
                int i_;
                // The mask cycles over seven values by position inside the chunk, restarting at
                // each chunk.
                switch (promt % 7){
                    case 0:
                        i_ = 49;
                        break;
                    case 1:
                        i_ = 36;
                        break;
                    case 2:
                        i_ = 8;
                        break;
                    case 3:
                        i_ = 69;
                        break;
                    case 4:
                        i_ = 14;
                        break;
                    case 5:
                        i_ = 35;
                        break;
                    default:
                        i_ = 100;
                        break;
                }
                // Each character is XOR-ed with key ^ i_; for position 8 (8 % 7 = 1) in the first
                // segment that is 58 ^ 36 = 30.
                array[promt] = (char) (decodedChar ^ (key ^ i_));
            }
            decoded[index++] = new String(array).intern();
            // Jumps past the chunk and, if text remains, reads the next chunk's length from that
            // character.
            if ((i += hash) < end){
                hash = decode.charAt(i);
                continue;
            }
            if (lastSegment) {
                break;
            }
            // Moves to the second segment, which has its own first-chunk length of 5 and key 102,
            // with i reset so the next pre-increment lands on 0.
            decode = "";
            end = decode.length();
            hash = 5;
            key = 102;
            lastSegment = true;
            i = -1;
        }
        messages = decoded;
    }
}
