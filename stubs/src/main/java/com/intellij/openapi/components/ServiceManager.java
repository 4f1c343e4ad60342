// Stand-in for the IDE's com.intellij.openapi.components.ServiceManager (not in the kotlin-compiler jar).
package com.intellij.openapi.components;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/**
 * Looks services up on the application, or on the given project.
 */
public final class ServiceManager {
    private ServiceManager() {
    }

    public static <T> T getService(@NotNull Class<T> serviceClass) {
        return ApplicationManager.getApplication().getService(serviceClass);
    }

    public static <T> T getService(@NotNull Project project, @NotNull Class<T> serviceClass) {
        return project.getService(serviceClass);
    }
}
