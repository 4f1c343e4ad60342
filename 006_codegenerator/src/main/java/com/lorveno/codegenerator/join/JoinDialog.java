/*
 * Modal dialog that gathers the relations of a join and the ids of the result map and select to
 * generate for them. Add and Edit each open an AddRelationShipDialog: Add starts it as one to one,
 * Edit starts it from the selected item. The result goes into the list model only when the dialog
 * was confirmed and returned an item, and Remove drops the selected entry. setXmlFile must run
 * before Add or Edit is pressed, because both pass on the field as it stands at the click. After
 * OK, callers read joinItems, resultMapId and selectId.
 */
package com.lorveno.codegenerator.join;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.xml.XmlFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * The relations of a join on the current mapper XML file (each one added or edited in
 * AddRelationShipDialog), with the ids of the result map and of the select to generate.
 */
public class JoinDialog extends DialogWrapper {
    private final Project project;
    /**
     * Not final because it is set after construction; until setXmlFile runs, Add and Edit pass
     * null to AddRelationShipDialog.
     */
    private XmlFile xmlFile;
    /**
     * Holds the relations in list order; the JList shows this model directly, so every add, set or
     * remove appears at once.
     */
    private final DefaultListModel<JoinItem> items = new DefaultListModel<>();
    private final JList<JoinItem> itemList = new JList<>(items);
    private final JTextField resultMapIdField = new JTextField();
    private final JTextField selectIdField = new JTextField();

    public JoinDialog(Project project) {
        super(project, true);
        this.project = project;
        setTitle("Generate Join");
        // Must come after setTitle; DialogWrapper builds its panels in init by calling
        // createCenterPanel, which uses the fields already initialised above.
        init();
    }

    public void setXmlFile(XmlFile xmlFile) {
        this.xmlFile = xmlFile;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JButton add = new JButton("Add");
        add.addActionListener(e -> {
            AddRelationShipDialog dialog = new AddRelationShipDialog(project, AddRelationShipDialog.ONE_TO_ONE, null, xmlFile);
            // Cancel, or a confirmed dialog with no result, leaves the list unchanged.
            if (dialog.showAndGet() && dialog.getResult() != null) {
                items.addElement(dialog.getResult());
            }
        });
        JButton edit = new JButton("Edit");
        edit.addActionListener(e -> {
            int index = itemList.getSelectedIndex();
            // With nothing selected, Edit does nothing.
            if (index < 0) {
                return;
            }
            JoinItem item = items.get(index);
            // The selected item is passed too, so the dialog can start from its values; its
            // relation type and related file are also passed on their own.
            AddRelationShipDialog dialog = new AddRelationShipDialog(project, item.getRelationType(), item.getRelatedXml(), xmlFile, item);
            if (dialog.showAndGet() && dialog.getResult() != null) {
                // Replacing at the same index keeps the relation's place in the list.
                items.set(index, dialog.getResult());
            }
        });
        JButton remove = new JButton("Remove");
        remove.addActionListener(e -> {
            int index = itemList.getSelectedIndex();
            if (index >= 0) {
                items.remove(index);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(edit);
        buttons.add(remove);

        JPanel ids = new JPanel(new GridLayout(2, 2, 4, 4));
        ids.add(new JLabel("resultMap id:"));
        ids.add(resultMapIdField);
        ids.add(new JLabel("select id:"));
        ids.add(selectIdField);

        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(buttons, BorderLayout.NORTH);
        panel.add(new JScrollPane(itemList), BorderLayout.CENTER);
        panel.add(ids, BorderLayout.SOUTH);
        return panel;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // The checks run in this order, and only the first failure is reported; a ValidationInfo
        // that names a field marks that field, and while one is returned DialogWrapper keeps the
        // dialog from closing on OK.
        if (items.isEmpty()) {
            return new ValidationInfo("add at least one relation");
        }
        // isBlank also rejects whitespace-only text, in line with the trimming done by resultMapId
        // and selectId.
        if (StringUtils.isBlank(resultMapIdField.getText())) {
            return new ValidationInfo("resultMap id is empty", resultMapIdField);
        }
        if (StringUtils.isBlank(selectIdField.getText())) {
            return new ValidationInfo("select id is empty", selectIdField);
        }
        return null;
    }

    public List<JoinItem> joinItems() {
        // Copies the model's elements into a new list and wraps it read-only, so later edits to
        // the dialog's list don't reach the caller and the caller can't change the copy.
        return Collections.unmodifiableList(new ArrayList<>(Collections.list(items.elements())));
    }

    public String resultMapId() {
        // Trimmed: for example, " orderMap " gives "orderMap".
        return resultMapIdField.getText().trim();
    }

    public String selectId() {
        return selectIdField.getText().trim();
    }
}
