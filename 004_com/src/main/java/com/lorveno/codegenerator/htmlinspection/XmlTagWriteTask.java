/*
 * Write command that inserts a suppression comment above an XML tag. It finds the tag's document,
 * works out the indent the tag sits at, inserts the comment and a newline at the tag's start
 * offset, then commits so the PSI tree matches the edited text.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.lorveno.codegenerator.inspection.htmlinspection.UnusedMapperStatementInspection;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

/**
 * The write of {@link SuppressInspectionFix}: puts the XML suppression comment of the unused-statement
 * inspection ({@code <!--suppress ID -->}) on the line before the statement tag, at the tag's indent.
 */
class XmlTagWriteTask extends WriteCommandAction<Object> {
    final SuppressInspectionFix fix;
    private final Project project;
    private final XmlTag tag;

    /**
     * The files are passed to the base class as the ones this command writes.
     */
    XmlTagWriteTask(SuppressInspectionFix fix, Project project, PsiFile[] files, XmlTag tag) {
        super(project, files);
        this.fix = fix;
        this.project = project;
        this.tag = tag;
    }

    @Override
    protected void run(Result<Object> result) {
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        Document document = documentManager.getDocument(tag.getContainingFile());
        // Without a document there is nothing to edit, so nothing is inserted.
        if (document == null) {
            return;
        }
        int offset = tag.getTextRange().getStartOffset();
        // The indent is the text from the start of the tag's line up to the tag.
        String indent = document.getText().substring(document.getLineStartOffset(document.getLineNumber(offset)), offset);
        // If anything other than whitespace comes before the tag on its line, nothing of it is
        // repeated. Example: "    <select" gives an indent of four spaces, and the line becomes
        // the comment, then the tag on the next line with the same four spaces.
        if (!indent.isBlank()) {
            indent = "";
        }
        // The inspection id comes from a fresh inspection instance's short name, so the comment
        // matches what that inspection recognises.
        String id = new UnusedMapperStatementInspection().getShortName();
        document.replaceString(offset, offset, "<!--suppress " + id + " -->\n" + indent);
        // Committing keeps later PSI reads in the command consistent with the inserted text.
        documentManager.commitDocument(document);
    }
}
