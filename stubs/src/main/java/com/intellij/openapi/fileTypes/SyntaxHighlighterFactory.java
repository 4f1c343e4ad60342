// Stand-in for the IDE's class com.intellij.openapi.fileTypes.SyntaxHighlighterFactory (the IDE is not on Maven Central).
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class SyntaxHighlighterFactory {
    public abstract SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile);
}
