// Stand-in for the IDE's com.intellij.openapi.actionSystem.ActionToolbar (not in the kotlin-compiler jar):
// a toolbar of an action group, shown as a plain Swing panel.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

public interface ActionToolbar {
    int AUTO_LAYOUT_POLICY = 2;

    @NotNull JComponent getComponent();

    void setTargetComponent(JComponent component);

    void setLayoutPolicy(int layoutPolicy);
}
