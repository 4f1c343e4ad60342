package com.lorveno.codegenerator.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.lorveno.codegenerator.config.model.FieldInfo;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Chooses the fields of a multi-column index or unique key (GenSqlDialog's two group buttons open it). */
class BuildFlags extends DialogWrapper {
    private final List<JCheckBox> boxes = new ArrayList<>();

    BuildFlags(List<FieldInfo> fieldInfos, Project project, String title) {
        // true lets this dialog be the parent of further dialogs.
        super(project, true);
        for (FieldInfo fieldInfo : fieldInfos) {
            boxes.add(new JCheckBox(fieldInfo.getFieldName()));
        }
        setTitle(title);
        // init() must run after the boxes exist, since it builds the panel from them through
        // createCenterPanel.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        // One column with any number of rows; the scroll pane keeps long field lists within the
        // dialog.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        boxes.forEach(panel::add);
        return new JScrollPane(panel);
    }

    /** The checked field names, in the order of the fields. */
    List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for (JCheckBox box : boxes) {
            if (box.isSelected()) {
                // Names are read back from the box labels; with nothing checked the list is empty.
                names.add(box.getText());
            }
        }
        return names;
    }
}
