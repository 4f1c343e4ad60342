// Stand-in for the IDE's com.intellij.diff.contents.DocumentContent (not in the kotlin-compiler jar).
package com.intellij.diff.contents;

import com.intellij.openapi.editor.Document;

public interface DocumentContent {
    Document getDocument();
}
