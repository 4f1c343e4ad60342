// Stand-in for the IDE's com.intellij.diff.merge.TextMergeRequest (not in the kotlin-compiler jar): a three-way merge
// of texts, its result written into the output document.
package com.intellij.diff.merge;

import com.intellij.diff.contents.DocumentContent;

import java.util.List;

public abstract class TextMergeRequest extends MergeRequest {
    /** The left, base (the result's start) and right contents. */
    public abstract List<DocumentContent> getContents();

    public abstract DocumentContent getOutputContent();

    public abstract List<String> getContentTitles();
}
