// Stand-in for the IDE's com.intellij.diff.requests.SimpleDiffRequest (not in the kotlin-compiler jar): two contents
// shown side by side, with their titles.
package com.intellij.diff.requests;

import com.intellij.diff.contents.DocumentContent;

import java.util.List;

public class SimpleDiffRequest extends DiffRequest {
    private final String title;
    private final List<DocumentContent> contents;
    private final List<String> contentTitles;

    public SimpleDiffRequest(String title, DocumentContent content1, DocumentContent content2, String title1, String title2) {
        this.title = title;
        this.contents = List.of(content1, content2);
        this.contentTitles = java.util.Arrays.asList(title1, title2);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public List<DocumentContent> getContents() {
        return contents;
    }

    public List<String> getContentTitles() {
        return contentTitles;
    }
}
