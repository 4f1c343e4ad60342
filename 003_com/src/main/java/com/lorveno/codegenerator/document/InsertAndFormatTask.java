/*
 * Inserts two pieces of generated text, taken from the owning CodeGenerationHelper's firstPart and
 * secondPart, into two editor documents and then tidies the second one. The constructor only
 * captures the documents, offsets, PSI manager and helper, while run does all the work and reads
 * the helper's project for the style managers and caret placement. The second document is
 * committed, given the NAME_ENTRY import set, has class references shortened and is reformatted
 * before the caret moves into it. A ConfigFlags flag gates the caret move and may be rewritten at
 * the end.
 */
package com.lorveno.codegenerator.document;

import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.lorveno.codegenerator.completion3.DocumentCommitter;
import com.google.common.collect.Sets;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import java.util.Set;

class InsertAndFormatTask implements Runnable {
    final Document document;
    final int offset;
    final Document secondDocument;
    final int secondOffset;
    final PsiDocumentManager documentManager;
    final CodeGenerationHelper owner;
    /**
     * Sole entry of the import set handed to DocumentCommitter.commitAndUpdate for the second
     * file.
     */
    private static final String NAME_ENTRY;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // Decodes the stored name with a rotating XOR key
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 99;
                    break;
                case 5:
                    key = 110;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (96 ^ key));
            index++;
        } while (index < length);
        NAME_ENTRY = new String(chars).intern();
    }

    InsertAndFormatTask(CodeGenerationHelper helper, Document document, int offset, Document secondDocument, int secondOffset, PsiDocumentManager psiDocumentManager) {
        this.owner = helper;
        this.document = document;
        this.offset = offset;
        this.secondDocument = secondDocument;
        this.secondOffset = secondOffset;
        this.documentManager = psiDocumentManager;
    }

    @Override
    public void run() {
        boolean flag;
        // Text goes in one character before the stored offset, and the second document below
        // follows the same offset minus one rule.
        this.document.insertString(this.offset - 1, this.owner.firstPart.getText());
        // The flag is read once here and reused both to gate caret placement and to compute the
        // value written back at the end.
        flag = ConfigFlags.isFlagSet();
        this.secondDocument.insertString(this.secondOffset - 1, this.owner.secondPart.getText());
        // Committing before fetching the PSI file makes the tree include the inserted text, so the
        // import, shortening and reformat steps do not work on stale PSI.
        this.documentManager.commitDocument(this.secondDocument);
        PsiFile file2 = this.documentManager.getPsiFile(this.secondDocument);
        Set<String> importSets = Sets.newHashSet(NAME_ENTRY);
        DocumentCommitter.commitAndUpdate(this.documentManager, (PsiJavaFile)file2, this.secondDocument, importSets);
        // This runs after imports are added, so fully qualified names can be replaced by short
        // names.
        JavaCodeStyleManager.getInstance(this.owner.project).shortenClassReferences(file2);
        PsiElement psiElement = CodeStyleManager.getInstance(this.owner.project).reformat(file2);
        if (!flag || psiElement instanceof PsiJavaFile) {
            PsiJavaFile psiFile = (PsiJavaFile)psiElement;
            // The caret goes to the last method of the first class in the file; with methods a, b
            // and c it lands on c.
            PsiClass psiClass = psiFile.getClasses()[0];
            PsiMethod[] psiMethods = psiClass.getMethods();
            PsiMethod psiMethod = psiMethods[psiMethods.length - 1];
            CodeInsightUtil.positionCursor(this.owner.project, psiFile, psiMethod);
        }
        // The flag is written only when there is no current DomainObject. It is set to the
        // opposite of the value read at the start, so back-to-back runs alternate when nothing
        // else changes it.
        if (DomainObject.getCurrent() == null) {
            ConfigFlags.setFlag(!flag);
        }
    }
}
