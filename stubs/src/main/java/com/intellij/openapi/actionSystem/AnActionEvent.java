// Stand-in for the IDE's class com.intellij.openapi.actionSystem.AnActionEvent (not in the served core).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
    private final DataContext dataContext;
    private final Presentation presentation;
    private final String place;

    public AnActionEvent(DataContext dataContext, Presentation presentation, String place) {
        this.dataContext = dataContext;
        this.presentation = presentation;
        this.place = place;
    }

    public Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public <T> T getData(DataKey<T> key) {
        return dataContext.getData(key);
    }

    public <T> T getRequiredData(DataKey<T> key) {
        T value = getData(key);
        if (value == null) {
            throw new IllegalStateException("no " + key.getName());
        }
        return value;
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public String getPlace() {
        return place;
    }
}
