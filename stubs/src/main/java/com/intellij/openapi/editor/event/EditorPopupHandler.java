// Stand-in for IntelliJ IDEA's com.intellij.openapi.editor.event.EditorPopupHandler (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.event;

public interface EditorPopupHandler {
    boolean handlePopup(EditorMouseEvent event);
}
