// Stand-in for the IDE's com.intellij.formatting.FormattingModelBuilder (not in the kotlin-compiler jar).
package com.intellij.formatting;

public interface FormattingModelBuilder {
    FormattingModel createModel(FormattingContext formattingContext);
}
