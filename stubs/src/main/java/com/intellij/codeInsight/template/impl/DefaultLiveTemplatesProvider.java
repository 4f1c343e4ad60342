// Stand-in for the IDE's interface com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider (the IDE is not on Maven Central).
package com.intellij.codeInsight.template.impl;

public interface DefaultLiveTemplatesProvider {
    String[] getDefaultLiveTemplateFiles();

    String[] getHiddenLiveTemplateFiles();
}
