/*
 * Builds the datasource tool window. Each call to createToolWindowContent makes a new
 * DatasourceTreePanel for the project and adds its Swing panel as a single untitled content with
 * the plugin icon. The plugin's disabled setting controls whether the window is offered and
 * whether it activates at start.
 */
package com.lorveno.codegenerator.datasource;

import com.lorveno.codegenerator.settings.PluginSettings;
import com.lorveno.codegenerator.completion2.IconProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class DatabaseToolWindowFactory implements DumbAware, ToolWindowFactory {

    private JPanel panel;
    private ToolWindow myToolWindow;

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        DatasourceTreePanel databasePanel = new DatasourceTreePanel(project);
        panel = databasePanel.getPanel();
        myToolWindow = toolWindow;
        final ContentFactory contentFactory = ContentFactory.getInstance();
        // The empty display name leaves the tab untitled, and false makes the content not
        // lockable.
        final Content content = contentFactory.createContent(panel, "", false);
        content.setIcon(IconProvider.getIcon());
        toolWindow.getContentManager().addContent(content);
    }

    public void init(ToolWindow window) {
        window.setIcon(IconProvider.getIcon());
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        // The window is available exactly when the plugin is not disabled, and
        // isDoNotActivateOnStart returns the opposite value, so a disabled plugin neither offers
        // nor activates the window.
        boolean disabled = PluginSettings.isDisabled();
        if (disabled) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isDoNotActivateOnStart() {
        boolean disabled = PluginSettings.isDisabled();
        if (disabled) {
            return true;
        }
        return false;
    }

}
