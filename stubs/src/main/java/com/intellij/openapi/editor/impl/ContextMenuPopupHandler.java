// Stand-in for IntelliJ IDEA's com.intellij.openapi.editor.impl.ContextMenuPopupHandler (not in the kotlin-compiler jar):
// an editor popup handler that shows the action group it is given.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorPopupHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ContextMenuPopupHandler implements EditorPopupHandler {
    public abstract @Nullable ActionGroup getActionGroup(@NotNull EditorMouseEvent event);

    @Override
    public boolean handlePopup(EditorMouseEvent event) {
        // Shows no menu in this stub; the IDE's shows the group as a popup.
        return getActionGroup(event) != null;
    }
}
