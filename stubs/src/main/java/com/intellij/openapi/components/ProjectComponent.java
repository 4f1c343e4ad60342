// Stand-in for the IDE's com.intellij.openapi.components.ProjectComponent (not in the kotlin-compiler jar).
package com.intellij.openapi.components;

public interface ProjectComponent extends BaseComponent {
    default void projectOpened() {
    }

    default void projectClosed() {
    }
}
