// Stand-in for the IDE's com.intellij.openapi.components.BaseComponent (not in the kotlin-compiler jar).
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;

public interface BaseComponent {
    default void initComponent() {
    }

    default void disposeComponent() {
    }

    default @NotNull String getComponentName() {
        return getClass().getName();
    }
}
