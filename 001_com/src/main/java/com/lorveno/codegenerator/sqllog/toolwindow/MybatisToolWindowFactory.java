/*
 * Builds the tool window's content when the IDE asks for it. A ToolWindowContentPanel bound to the
 * project produces a Swing panel, which is wrapped in one untitled content carrying the tool
 * window icon and added to the window's content manager. init gives the window itself the same
 * icon, and shouldBeAvailable returns true for every project.
 */
package com.lorveno.codegenerator.sqllog.toolwindow;

import com.lorveno.codegenerator.sqllog.toolwindow.action.ToolWindowContentPanel;

import com.lorveno.codegenerator.completion2.IconProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class MybatisToolWindowFactory implements ToolWindowFactory {

    /**
     * Reassigned on each createToolWindowContent call, so it refers to the panel built most
     * recently.
     */
    private JPanel panel;

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        ToolWindowContentPanel toolWindowContentPanel = new ToolWindowContentPanel(project);
        panel = toolWindowContentPanel.createPanel();
        ContentFactory contentFactory = ContentFactory.getInstance();
        // The empty string leaves the content tab without a title, so only the icon set next
        // identifies it.
        Content content = contentFactory.createContent(panel, "", false);
        content.setIcon(IconProvider.getToolWindowIcon());
        toolWindow.getContentManager().addContent(content);
    }

    @Override
    public void init(ToolWindow window) {
        window.setIcon(IconProvider.getToolWindowIcon());
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        return true;
    }

}
