// Stand-in for the IDE's com.intellij.openapi.ui.ComponentWithBrowseButton (not in the kotlin-compiler jar): the
// component with a "..." button beside it; here the browse action is kept, no file chooser is opened.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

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

    /**
     * Does nothing here; in the IDE this makes the "..." button open a file chooser that fills the
     * component.
     */
    public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor,
                                        TextComponentAccessor<? super Comp> accessor) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        component.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    public void setTextFieldPreferredWidth(int charCount) {
        component.setPreferredSize(new java.awt.Dimension(charCount * 8, component.getPreferredSize().height));
    }
}
