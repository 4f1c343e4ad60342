/*
 * Offers a modeless dialog where SQL typed in the upper text area is turned into MyBatis XML by
 * MapperXmlLocator when the convert button is pressed, and the result is shown in the lower area.
 * The OK button is relabeled "copy": it puts the lower area's text on the clipboard and then
 * closes the dialog. Nothing converts automatically, so copying before converting copies whatever
 * the result area holds, possibly an empty string.
 */
package com.lorveno.codegenerator.join;

import com.lorveno.codegenerator.util.MapperXmlLocator;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.Nullable;

public class ConvertSqlDialog extends DialogWrapper {

    public JPanel wrapperPanel;
    public JPanel contentPanel;
    public JTextArea sqlInputArea;
    public JButton convertButton;
    public JTextArea resultArea;


    protected ConvertSqlDialog(@Nullable Project project, boolean canBeParent) {
        // MODELESS lets the user keep working in the editor while the dialog stays open.
        super(project, canBeParent, IdeModalityType.MODELESS);
        initComponents();
        setTitle("Convert sql to mybatis xml");
        setOKButtonText("copy");
        // init() calls createCenterPanel, so initComponents must have built contentPanel before
        // this call.
        init();
        // Conversion runs only on the button press and replaces the whole result text each time.
        convertButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String text = sqlInputArea.getText();
                String sql = MapperXmlLocator.INSTANCE.convertSqlToMybatis(text);
                resultArea.setText(sql);

            }
        });
    }

    @Override
    protected void doOKAction() {
        String text = resultArea.getText();
        // The text is copied before super.doOKAction() closes the dialog.
        CopyPasteManager.getInstance().setContents(new StringSelection(text));
        super.doOKAction();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return contentPanel;
    }

    /**
     * Builds a single column of three rows: the SQL input scroll pane in row 0, the convert button
     * in row 1 and the result scroll pane in row 2; both scroll panes are set to want growth, so
     * extra height goes to the text areas.
     */
    private void initComponents() {
        wrapperPanel = new JPanel();
        wrapperPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        wrapperPanel.add(contentPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        convertButton = new JButton();
        convertButton.setText("convertToMybatisSql");
        contentPanel.add(convertButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        contentPanel.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        sqlInputArea = new JTextArea();
        scrollPane1.setViewportView(sqlInputArea);
        final JScrollPane scrollPane2 = new JScrollPane();
        contentPanel.add(scrollPane2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        resultArea = new JTextArea();
        scrollPane2.setViewportView(resultArea);
    }

    public JComponent getWrapperPanel() {
       return wrapperPanel;
    }
}
