// Stand-in for the IDE's com.intellij.ide.fileTemplates.FileTemplate (not in the kotlin-compiler jar).
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
}
