// Stand-in for the IDE's com.intellij.formatting.FormattingModel (not in the kotlin-compiler jar).
package com.intellij.formatting;

public interface FormattingModel {
    Block getRootBlock();
}
