// Stand-in for the IDE's class com.intellij.openapi.editor.Editor (the IDE is not on Maven Central).
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface Editor {
    Document getDocument();

    CaretModel getCaretModel();

    Project getProject();
}
