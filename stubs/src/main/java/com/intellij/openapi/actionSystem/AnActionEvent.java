// Stand-in for the IDE's com.intellij.openapi.actionSystem.AnActionEvent (not in the kotlin-compiler jar).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.event.InputEvent;

/**
 * Carries a data context, place, presentation and action manager to an action; every data lookup
 * goes through the context by key, and getRequiredData throws IllegalStateException naming the key
 * when the context holds none.
 */
public class AnActionEvent {
    private final InputEvent inputEvent;
    private final DataContext dataContext;
    private final String place;
    private final Presentation presentation;
    private final ActionManager actionManager;
    private final int modifiers;

    public AnActionEvent(@Nullable InputEvent inputEvent, @NotNull DataContext dataContext, @NotNull String place,
                         @NotNull Presentation presentation, @NotNull ActionManager actionManager, int modifiers) {
        this.inputEvent = inputEvent;
        this.dataContext = dataContext;
        this.place = place;
        this.presentation = presentation;
        this.actionManager = actionManager;
        this.modifiers = modifiers;
    }

    public static @NotNull AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation,
                                                               @NotNull DataContext dataContext) {
        return new AnActionEvent(null, dataContext, place, presentation == null ? new Presentation() : presentation,
                ActionManager.getInstance(), 0);
    }

    public @Nullable Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public <T> @Nullable T getData(@NotNull DataKey<T> key) {
        return dataContext.getData(key);
    }

    public <T> @NotNull T getRequiredData(@NotNull DataKey<T> key) {
        T data = getData(key);
        if (data == null) {
            throw new IllegalStateException("no " + key.getName() + " in the data context");
        }
        return data;
    }

    public @NotNull DataContext getDataContext() { return dataContext; }
    public @NotNull String getPlace() { return place; }
    public @NotNull Presentation getPresentation() { return presentation; }
    public @Nullable InputEvent getInputEvent() { return inputEvent; }
    public @NotNull ActionManager getActionManager() { return actionManager; }
    public int getModifiers() { return modifiers; }
}
