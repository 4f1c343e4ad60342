// Stand-in for the IDE's com.intellij.openapi.ui.ComponentWithBrowseButton (not in the kotlin-compiler jar).
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A component with a browse button beside it; the IDE's file chooser behind the button is not here. */
public class ComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
    private final Comp component;
    private final JButton browseButton = new JButton("...");

    public ComponentWithBrowseButton(Comp component, ActionListener browseActionListener) {
        super(new BorderLayout());
        this.component = component;
        add(component, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
        if (browseActionListener != null) {
            browseButton.addActionListener(browseActionListener);
        }
    }

    public final Comp getChildComponent() {
        return component;
    }

    public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor,
                                        TextComponentAccessor<? super Comp> accessor) {
    }
}
