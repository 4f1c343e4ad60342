package com.lorveno.codegenerator.settings;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.labels.LinkLabel;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;

import org.jetbrains.annotations.Nullable;

// The licence/settings dialog that LicenseChecker and the settings notification open: the licence user and the
// address of the licence server; it grants nothing itself, the check stays with the licence server.
public class ConfigDialog extends DialogWrapper {

    final Project project;
    final JTextField userField = new JTextField();
    final JTextField urlField = new JTextField();
    final JCheckBox sslCheckBox = new JCheckBox("SSL");
    final JButton copyButton = new JButton("Copy");
    final LinkLabel<Object> browseLink = new LinkLabel<>("Open in browser", null);

    public ConfigDialog(@Nullable Project project) {
        super(project);
        this.project = project;
        setTitle("Licence");
        // Both listeners get this dialog so they can read its fields.
        browseLink.setListener(new BrowseLinkListener(this), null);
        copyButton.addActionListener(new CopyTextListener(this));
        // init must come last: it calls createCenterPanel, which adds the fields and controls
        // created above.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        // Two columns and any number of rows, so each label and its input share a row.
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(new JLabel("User"));
        panel.add(userField);
        panel.add(new JLabel("Licence server"));
        panel.add(urlField);
        panel.add(sslCheckBox);
        panel.add(copyButton);
        panel.add(browseLink);
        return panel;
    }
}
