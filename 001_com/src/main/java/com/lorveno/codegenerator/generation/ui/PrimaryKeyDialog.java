/*
 * Modal IntelliJ dialog that asks the user to pick one field name as the primary key and whether
 * to use generated keys. The constructor builds the Swing tree in initLayout before init(),
 * because init() calls createCenterPanel, which fills radioContainer and returns centerPanel.
 * createCenterPanel adds one radio button per field into a single ButtonGroup. On OK, doOKAction
 * copies the selected button's text and the checkbox state into fields that callers read through
 * getSelectedValue and isUseGeneratedKey after the dialog closes.
 */
package com.lorveno.codegenerator.generation.ui;

import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;
import java.util.Comparator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class PrimaryKeyDialog extends DialogWrapper {
    private JCheckBox useGeneratedKeyBox;
    private JPanel radioContainer;
    private JPanel centerPanel;
    /**
     * Null until OK finds a selection, unless a caller sets it through setSelectedValue.
     */
    private String selectedValue;
    private List<String> fieldNames;
    /**
     * Filled in createCenterPanel and read back in doOKAction to find the chosen field.
     */
    private List<JRadioButton> radioButtons = Lists.newArrayList();
    private Project project;

    /**
     * Copied from the checkbox only when OK passes validation, so it stays false if the dialog is
     * cancelled.
     */
    private boolean useGeneratedKey;

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        ButtonGroup buttonGroup = new ButtonGroup();
        // Replaces the one-cell grid layout set in initLayout with a vertical box, so the buttons
        // stack top to bottom.
        radioContainer.setLayout(new BoxLayout(radioContainer,BoxLayout.Y_AXIS));
        // Sorts the caller's list in place, shortest name first; List.sort is stable, so equal
        // lengths keep their order, e.g. [userId, id, name] becomes [id, name, userId].
        fieldNames.sort(Comparator.comparing(String::length));
        for (String fieldName : fieldNames) {
            JRadioButton radioButton = new JRadioButton(fieldName);
            radioButtons.add(radioButton);
            // With every button in one ButtonGroup, at most one can be selected at a time.
            buttonGroup.add(radioButton);
            radioContainer.add(radioButton);
        }
        return centerPanel;
    }

    public PrimaryKeyDialog(Project project,List<String> fieldNames) {
        super(project, true);
        this.project = project;
        this.fieldNames = fieldNames;
        // Must come before init(), because createCenterPanel uses radioContainer and centerPanel,
        // which are built here.
        initLayout();
        setTitle("choose your primary key field");
        init();
    }

    @Override
    protected void doOKAction() {
        for (JRadioButton button : radioButtons) {
            if (button.isSelected()) {
                selectedValue = button.getText();
            }
        }
        // If no button is selected, an error is shown and return skips super.doOKAction, so the
        // dialog stays open.
        if(StringUtils.isBlank(selectedValue)){
            Messages.showErrorDialog(project,"please choose one button","no button selected");
            return;
        }
        useGeneratedKey = useGeneratedKeyBox.isSelected();
        super.doOKAction();
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public boolean isUseGeneratedKey() {
        return useGeneratedKey;
    }

    public void setUseGeneratedKey(boolean useGeneratedKey) {
        this.useGeneratedKey = useGeneratedKey;
    }

    /**
     * Builds the dialog's Swing components.
     *
     * @noinspection ALL
     */
    private void initLayout() {
        centerPanel = new JPanel();
        // Two rows: row 0 holds the checkbox panel across both columns, and row 1 holds the
        // scrollable radio list, which grows to take the spare space.
        centerPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        centerPanel.add(panel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        useGeneratedKeyBox = new JCheckBox();
        // Generated keys default to on, so OK without touching the box yields true.
        useGeneratedKeyBox.setSelected(true);
        useGeneratedKeyBox.setText("useGeneratedKey");
        panel1.add(useGeneratedKeyBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        centerPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        radioContainer = new JPanel();
        radioContainer.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        scrollPane1.setViewportView(radioContainer);
    }

    /**
     * @noinspection ALL
     */
    public JComponent getCenterPanel() {
        return centerPanel;
    }
}
