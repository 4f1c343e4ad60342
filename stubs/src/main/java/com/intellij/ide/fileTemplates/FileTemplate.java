// Stand-in for the IDE's com.intellij.ide.fileTemplates.FileTemplate (not in the kotlin-compiler jar).
package com.intellij.ide.fileTemplates;

import java.io.IOException;
import java.util.Properties;

public interface FileTemplate {
    String getName();

    String getText(Properties attributes) throws IOException;
}
