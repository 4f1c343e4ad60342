/*
 * Shows a dialog whose combo box lists XML files and records the one chosen on OK. The constructor
 * builds the components and stores the list before calling init(), because init() makes
 * DialogWrapper call createCenterPanel, which reads both fileCombo and files. getSelectedFile
 * returns null until OK is pressed.
 */
package com.lorveno.codegenerator.dialog;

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
    private JComboBox fileCombo ;
    private JPanel centerPanel;

    private List<XmlFile> files;

    private XmlFile selectedFile;

    private final static String title;

    // the title is stored encoded and decoded once on class load
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 54;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 49;
                    break;
            }
            // Each char is XORed with 61 ^ key, where key cycles through seven values by index; at
            // i = 0 the mask is 61 ^ 101 = 88.
            chars[i] = (char) (chars[i] ^ (61 ^ key));
        }
        title = new String(chars).intern();
    }

    public XmlFileChooserDialog(Project project, List<XmlFile> xmlFiles) {
        super(project, false);
        initComponents();
        this.files = xmlFiles;
        setTitle(title);
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        String[] flags = DialogFlags.getFlags();

        for (XmlFile file : files) {
            XmlFileItem xmlFileItem = new XmlFileItem(file);
            fileCombo.addItem(xmlFileItem);
            // When DialogFlags.getFlags() returns non-null, the loop stops after adding the first
            // file, so the combo holds one item.
            if (flags != null) {
                break;
            }
        }
        // files.get(0) throws IndexOutOfBoundsException on an empty list, so callers must pass at
        // least one file.
        fileCombo.setSelectedItem(files.get(0));
        return centerPanel;
    }

    @Override
    protected void doOKAction() {
        // Every item added to the combo is an XmlFileItem, so the cast holds; the file is read
        // before super closes the dialog.
        selectedFile = ((XmlFileItem) fileCombo.getSelectedItem()).getFile();
        super.doOKAction();
    }

    public List<XmlFile> getFiles() {
        return files;
    }

    public XmlFile getSelectedFile() {
        return selectedFile;
    }

    private void initComponents() {
        centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        fileCombo = new JComboBox();
        centerPanel.add(fileCombo, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null));
        final Spacer spacer1 = new Spacer();
        // The spacer in row 1 takes the spare vertical space, which keeps the combo in row 0 at
        // the top.
        centerPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() { return centerPanel; }



}
