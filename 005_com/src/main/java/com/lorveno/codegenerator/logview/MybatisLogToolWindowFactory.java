/*
 * Builds the tool window's content tab from a new LogToolWindowPanel on each call. It uses
 * getPanel rather than getComponent, so the panel's editor and toolbar host are handed to the
 * project's SqlLogFile before the tab is shown. The window is offered for every project, and the
 * window and its tab take their icon from the same provider.
 */
package com.lorveno.codegenerator.logview;

import com.lorveno.codegenerator.sqllog.LogToolWindowPanel;
import com.lorveno.codegenerator.mapper.IconProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class MybatisLogToolWindowFactory implements ToolWindowFactory {

    /**
     * Holds the root panel of the last panel built; each createToolWindowContent call replaces it.
     */
    private JPanel logPanel;

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        LogToolWindowPanel toolWindowPanel = new LogToolWindowPanel(project);
        logPanel = toolWindowPanel.getPanel();
        // The content has an empty display name and cannot be locked. getPanel has already
        // registered the panel's editor with the project's SqlLogFile.
        Content content = ContentFactory.getInstance().createContent(logPanel, "", false);
        content.setIcon(IconProvider.getToolWindowIcon());
        toolWindow.getContentManager().addContent(content);
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        return true;
    }

    @Override
    public void init(ToolWindow toolWindow) {
        toolWindow.setIcon(IconProvider.getToolWindowIcon());
    }
}
