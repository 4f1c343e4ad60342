// Stand-in for the IDE's com.intellij.diff.requests.SimpleDiffRequest (not in the kotlin-compiler jar).
package com.intellij.diff.requests;

import com.intellij.diff.contents.DocumentContent;

public class SimpleDiffRequest extends DiffRequest {
    public SimpleDiffRequest(String title, DocumentContent content1, DocumentContent content2, String title1, String title2) {
    }
}
