/*
 * Backs a three-way merge dialog. The diff framework reads the title, contents and titles through
 * the getters and lets the user edit the output document. When the merge ends it calls
 * applyResult, which picks the text the output keeps: the saved original on cancel, or one whole
 * side.
 */
package com.lorveno.codegenerator.mybatisGenerator.merge;

import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.merge.MergeResult;
import com.intellij.diff.merge.TextMergeRequest;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;

import java.util.List;

/**
 * A three-way merge shown by the diff manager: the contents (origin, result, new source) with their
 * titles; the merge result is written into the output document.
 */
public class MergeDiffRequest extends TextMergeRequest {
    private final Project project;
    private final DocumentContent output;
    /**
     * This is the output text from before the merge, which CANCEL puts back, so the caller must
     * capture it before the viewer edits the output.
     */
    private final String originalText;
    /**
     * applyResult reads index 0 as the left side and index 2 as the right side, so a RIGHT result
     * needs at least three entries.
     */
    private final List<DocumentContent> contents;
    private final String title;
    private final List<String> contentTitles;

    public MergeDiffRequest(Project project, DocumentContent output, String originalText, List<DocumentContent> contents,
                            String title, List<String> contentTitles) {
        this.project = project;
        this.output = output;
        this.originalText = originalText;
        this.contents = contents;
        this.title = title;
        this.contentTitles = contentTitles;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<DocumentContent> getContents() {
        return contents;
    }

    @Override
    public DocumentContent getOutputContent() {
        return output;
    }

    @Override
    public List<String> getContentTitles() {
        return contentTitles;
    }

    @Override
    public void applyResult(MergeResult result) {
        final CharSequence applyContent;
        switch (result) {
            case CANCEL:
                applyContent = originalText;
                break;
            case LEFT:
                applyContent = contents.get(0).getDocument().getText();
                break;
            case RIGHT:
                applyContent = contents.get(2).getDocument().getText();
                break;
            // Any other result, such as a resolved merge, writes nothing and leaves the output
            // document as the viewer left it.
            default:
                applyContent = null;
                break;
        }
        if (applyContent != null) {
            // IntelliJ documents may only be changed inside a write action, so the new text is set
            // through a write command.
            WriteCommandAction.runWriteCommandAction(project, () -> output.getDocument().setText(applyContent));
        }
    }
}
