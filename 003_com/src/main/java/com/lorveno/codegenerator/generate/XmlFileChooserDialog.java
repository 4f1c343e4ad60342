/*
 * Shows a dialog listing the given XML files in a combo box and records which one the user picks.
 * The constructor builds the Swing panel, stores the list and then calls init, which has
 * DialogWrapper call createCenterPanel to fill the combo box with one XmlFileItem per file. When
 * OK is pressed, doOKAction copies the chosen item's file into selectedFile before closing. If the
 * dialog is cancelled, getSelectedFile keeps returning null.
 */
package com.lorveno.codegenerator.generate;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.xml.XmlFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class XmlFileChooserDialog extends DialogWrapper {
    private JComboBox fileComboBox;
    private JPanel panel;
    private List<XmlFile> files;
    private XmlFile selectedFile;

    private static final String title = "";


    public XmlFileChooserDialog(Project project, List<XmlFile> files) {
        super(project, false);
        // Both buildUi and the files assignment must come before init, because createCenterPanel
        // reads the combo box, the panel and the list.
        buildUi();
        this.files = files;
        this.setTitle(title);
        init();
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        for (XmlFile file : files) {
            fileComboBox.addItem(new XmlFileItem(file));
        }
        // An empty files list makes get(0) throw IndexOutOfBoundsException, so callers must pass
        // at least one file.
        fileComboBox.setSelectedItem(files.get(0));
        return panel;
    }

    @Override
    protected void doOKAction() {
        // The cast holds because only XmlFileItem objects are ever added to the combo box.
        this.selectedFile = ((XmlFileItem)fileComboBox.getSelectedItem()).getXmlFile();
        super.doOKAction();
    }

    public List<XmlFile> getFiles() {
        return files;
    }
    public XmlFile getSelectedFile() {
        return selectedFile;
    }


    /**
     * Builds the dialog layout: a file combo box above a vertical spacer.
     */
    private void buildUi() {
        panel = new JPanel();
        // The spacer in row 1 can grow and absorbs any extra height, so the fixed-height combo box
        // in row 0 stays at the top and only stretches sideways.
        panel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        fileComboBox = new JComboBox();
        panel.add(fileComboBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent getPanel() {
        return panel;
    }
}
