/*
 * Offers a quick fix on an HTML inspection problem that works on the XML tag enclosing the flagged
 * element. applyFix finds that tag and, depending on whether one exists and its file is writable,
 * shows an error dialog later, does nothing, or hands the tag to an XmlTagWriteTask. Its display
 * and family names come from a string table that a static initializer builds once when the class
 * loads.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class SuppressInspectionFix implements LocalQuickFix
{
    /**
     * Decoded once in the static block and shared by all instances; only slots 0 and 9 are read
     * here.
     */
    private static final String[] messages;

    /**
     * Both names come from the fixed table, so they are the same for every instance and problem.
     */
    @Override
    public @Nls @NotNull String getName() {
        return messages[9];
    }
    
    @NotNull
    public String getFamilyName() {
        return messages[0];
    }
    
    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
        // If no XmlTag encloses the problem element, the fix cannot act on anything.
        XmlTag parentOfType = PsiTreeUtil.getParentOfType(problemDescriptor.getPsiElement(), XmlTag.class);
        if (parentOfType == null) {
            // The error dialog runs later through the application's invokeLater queue rather than
            // inside applyFix.
            ApplicationManager.getApplication().invokeLater(new TagErrorDialog(this));
            return;
        }
        // A read-only file ends the fix quietly, with no dialog.
        if (!parentOfType.getContainingFile().isWritable()) {
            return;
        }
        // The project, an empty PsiFile array and the found tag go to the write task.
        new XmlTagWriteTask(this, project, new PsiFile[0], parentOfType).execute();
    }
    
    private SuppressInspectionFix() {
    }
    
    /**
     * A FixAccessToken is required to construct the fix, but it is not kept.
     */
    public SuppressInspectionFix(final FixAccessToken token) {
        this();
    }
    
    // Decodes the message table from two encoded blocks.
    static {
        // Ten slots; each decoded chunk fills the next one, so more than ten chunks would overflow
        // the array.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0014';
        int index = -1;
        int seed = 99;
        boolean secondBlock = false;
        while (true) {
            // Steps past the length character that precedes each chunk; the first pass moves from
            // -1 to 0.
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 26;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 120;
                        break;
                }
                // Each char is XORed with seed ^ key, and key cycles through seven values by
                // position. For example, position 8 gives 8 % 7 = 1, key 27, mask 99 ^ 27 = 120.
                chars[k] = (char) (chars[k] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk gives the next chunk's length.
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // After the first block, decoding restarts on the second block with seed 22 and an
            // initial chunk length of 8.
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            index = -1;
            seed = 22;
            secondBlock = true;
        }
        messages = decoded;
    }
}
