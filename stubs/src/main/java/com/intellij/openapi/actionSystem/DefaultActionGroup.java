// Stand-in for the IDE's com.intellij.openapi.actionSystem.DefaultActionGroup (not in the kotlin-compiler jar).
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its children in insertion order; getChildren returns a new array on each call and ignores
 * the event.
 */
public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> children = new ArrayList<>();

    public DefaultActionGroup() {
    }

    public DefaultActionGroup(AnAction @NotNull ... actions) {
        children.addAll(List.of(actions));
    }

    public DefaultActionGroup(@Nullable String name, boolean popup) {
        super(name, popup);
    }

    public final void add(@NotNull AnAction action) {
        children.add(action);
    }

    public int getChildrenCount() {
        return children.size();
    }

    @Override
    public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        return children.toArray(new AnAction[0]);
    }
}
