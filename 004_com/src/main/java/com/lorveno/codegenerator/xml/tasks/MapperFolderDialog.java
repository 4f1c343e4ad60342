/*
 * Shows a modal dialog that asks for a mapper name, prefilled with the interface's class name, and
 * a target folder, chosen from a combo seeded with the project's saved mapper folders. The
 * constructor builds the widgets before calling init(), so the center panel exists when the base
 * dialog asks for it. doValidate keeps OK disabled until both inputs are non-blank. doOKAction
 * copies the inputs into fields that callers read through the getters after the dialog closes, and
 * it saves the chosen folder into the project profile as the default for next time.
 */
package com.lorveno.codegenerator.xml.tasks;

import com.lorveno.codegenerator.myconfigurable.ProjectProfile;
import com.lorveno.codegenerator.ui.FolderChooserCombo;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.PsiClass;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class MapperFolderDialog extends DialogWrapper {
    /**
     * Null until OK is pressed or the setter is called; doOKAction fills it from the combo's
     * current item.
     */
    private String selectedFolder;
    /**
     * Starts as the PSI class name and is replaced by the edited text field value on OK.
     */
    private String className;
    private JTextField nameField;
    private FolderChooserCombo folderChooser;
    private JPanel rootPanel;
    private Project project;

    /**
     * Label table filled once by the static block. Indices 0 and 1 are field labels, 2 and 3 are
     * validation messages, and 4 is the dialog title.
     */
    private static final String[] strings;

    static {
        // Each chunk's characters are XORed with the block seed combined with a mask that cycles
        // by position modulo 7. The interned result is stored in the next table slot.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 11;
        int pos = -1;
        int seed = 42;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk holds the next chunk's length, and the pos++ at
            // the top of the loop then steps past it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The second block is the last one, so running out of it ends the loop instead of
            // switching again.
            if (lastPart) {
                break;
            }
            // the remaining entries come from a second block with its own seed
            packed = "";
            packedLength = packed.length();
            chunkLength = 31;
            pos = -1;
            seed = 64;
            lastPart = true;
        }
        strings = decoded;
    }


    /**
     * The project must be stored before initComponents, because createFolderChooser reads the
     * profile through it. init() comes last so createCenterPanel returns the already built
     * rootPanel.
     */
    public MapperFolderDialog(Project project, PsiClass psiClass) {
        super(project, true);
        this.project = project;
        initComponents();
        this.className = psiClass.getName();
        this.setTitle(strings[4]);
        nameField.setText(className);
        ModuleUtilCore.findModuleForPsiElement(psiClass);
        init();

    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }


    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        // Checks run in order and only the first failure is reported; null means valid. isBlank
        // treats a null combo selection as blank too.
        if (StringUtils.isBlank(nameField.getText())) {
            return new ValidationInfo(strings[3], nameField);
        }
        if (StringUtils.isBlank((String) folderChooser.getChildComponent().getSelectedItem())) {
            return new ValidationInfo(strings[2], folderChooser);
        }
        return null;
    }

    @Override
    protected void doOKAction() {
        // Values are read from the widgets before super.doOKAction closes the dialog, so the
        // getters still work after it is disposed.
        className = nameField.getText();
        selectedFolder = (String) folderChooser.getChildComponent().getSelectedItem();
        // save default mapper folder
        ProjectProfile projectProfile = ProjectDatasourceService.getInstance(project).getProjectState().getProjectProfile();
        projectProfile.setMapperFilesFolder((String) folderChooser.getChildComponent().getSelectedItem());
        // The path is appended only when absent, so choosing the same folder again does not add a
        // duplicate entry to the history the combo is built from.
        if (!projectProfile.getMapperFilesFolderList().contains(folderChooser.getSelectedPath())) {
            projectProfile.getMapperFilesFolderList().add(folderChooser.getSelectedPath());
        }
        super.doOKAction();
    }


    public String getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(String selectedFolder) {
        this.selectedFolder = selectedFolder;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    private void createFolderChooser() {
        // The combo is seeded with the profile's saved folder list, the same list doOKAction
        // appends to.
        ArrayList<String> mapperFilesFolderList = ProjectDatasourceService.getInstance(project).getProjectState().getProjectProfile().getMapperFilesFolderList();
        folderChooser = new FolderChooserCombo(project, mapperFilesFolderList);
    }

    /**
     * Builds the dialog layout.
     *
     * @noinspection ALL
     */
    private void initComponents() {
        // Must run before the layout code, because the chooser is added to panel2 further down.
        createFolderChooser();
        rootPanel = new JPanel();
        // Three rows in one column: row 0 holds the name panel, row 1 the folder panel and row 2 a
        // spacer.
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText(strings[0]);
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        nameField = new JTextField();
        // The text field grows horizontally. Its preferred width is 150 and -1 leaves the
        // preferred height unspecified.
        panel1.add(nameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final Spacer spacer1 = new Spacer();
        // The vertical spacer in the last row takes up extra height, so both input rows stay at
        // the top when the dialog is resized.
        rootPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText(strings[1]);
        panel2.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel2.add(folderChooser, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that createCenterPanel hands to the dialog.
        return rootPanel;
    }
}
