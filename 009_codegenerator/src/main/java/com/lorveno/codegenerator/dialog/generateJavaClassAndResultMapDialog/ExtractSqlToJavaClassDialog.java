/*
 * Shows a dialog where the user turns the columns of a select into a result class and, when asked
 * for, a result map. The constructor fills a three-column table model, one row for each column.
 * Each row holds the column's name or alias, a property name derived by DatabaseConnector, and the
 * predicted java type. It then calls init, so that createCenterPanel lays out the class folder
 * field, the class name field and the optional resultMap id field above the table. doValidate
 * holds back OK while a required field is blank. The getters read the trimmed fields and the table
 * rows as ColumnAndPropertyAndPropertyType values.
 */
package com.lorveno.codegenerator.dialog.generateJavaClassAndResultMapDialog;

import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType;
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * The result class and result map to make from the columns of a select: one row a column (column, java
 * property, java type; property and type editable), the folder and name of the class and the id of the
 * result map. The property names start as the camel case of each column's alias or name, the types as the
 * types found for the columns.
 */
public class ExtractSqlToJavaClassDialog extends DialogWrapper {
    private final JTextField javaClassPathField;
    private final JTextField javaClassNameField;
    private final JTextField resultMapNameField;
    private final boolean withResultMap;
    private final DefaultTableModel columnModel;
    private final JTable columnTable;

    public ExtractSqlToJavaClassDialog(List<ColumnAndPredicateJavaType> columns, String defaultJavaClassPath,
                                       boolean withResultMap, String defaultResultMapName,
                                       String defaultJavaClassName, @Nullable Project project) {
        // The second argument lets this dialog be the parent of other dialogs, and the project may
        // be null.
        super(project, true);
        this.withResultMap = withResultMap;
        this.javaClassPathField = new JTextField(defaultJavaClassPath);
        this.javaClassNameField = new JTextField(defaultJavaClassName);
        this.resultMapNameField = new JTextField(defaultResultMapName);
        // Column 0 holds the select's column name and stays read-only; only the property and java
        // type cells can be edited.
        this.columnModel = new DefaultTableModel(new Object[]{"column", "property", "javaType"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column != 0;
            }
        };
        for (ColumnAndPredicateJavaType column : columns) {
            // An alias takes the place of the column name, so the derived property and the
            // finished row both follow the alias.
            String columnName = column.getColumnNameOrAlias();
            columnModel.addRow(new Object[]{columnName,
                DatabaseConnector.INSTANCE.getDefaultJavaPropertyFromColumnName(columnName), column.getPredictJavaType()});
        }
        this.columnTable = new JTable(columnModel);
        setTitle("Generate Java Class And ResultMap");
        // init has to come last, because it builds the center panel from the fields and the table
        // assigned above.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("class folder:"));
        fields.add(javaClassPathField);
        fields.add(new JLabel("class name:"));
        fields.add(javaClassNameField);
        // Without a result map, the resultMap id row is never shown, and doValidate skips its
        // check.
        if (withResultMap) {
            fields.add(new JLabel("resultMap id:"));
            fields.add(resultMapNameField);
        }
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(fields, BorderLayout.NORTH);
        panel.add(new JScrollPane(columnTable), BorderLayout.CENTER);
        return panel;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // Checks run in order, and the first blank field is returned with its message. Null means
        // every required field is filled.
        if (StringUtils.isBlank(javaClassPathField.getText())) {
            return new ValidationInfo("class folder is empty", javaClassPathField);
        }
        if (StringUtils.isBlank(javaClassNameField.getText())) {
            return new ValidationInfo("class name is empty", javaClassNameField);
        }
        if (withResultMap && StringUtils.isBlank(resultMapNameField.getText())) {
            return new ValidationInfo("resultMap id is empty", resultMapNameField);
        }
        return null;
    }

    public String getJavaClassPath() {
        return javaClassPathField.getText().trim();
    }

    public String getJavaClassName() {
        return javaClassNameField.getText().trim();
    }

    public String getResultMapName() {
        // When withResultMap is false, this still returns the trimmed default id the dialog was
        // given.
        return resultMapNameField.getText().trim();
    }

    /** The rows as they stand, cells being edited included. */
    public List<ColumnAndPropertyAndPropertyType> getColumnAndPropertyAndPropertyTypes() {
        // A cell still in its editor has not reached the model yet. Stopping the edit commits the
        // typed value, and without this it would be left out of the result.
        if (columnTable.isEditing()) {
            columnTable.getCellEditor().stopCellEditing();
        }
        List<ColumnAndPropertyAndPropertyType> result = new ArrayList<>();
        for (int row = 0; row < columnModel.getRowCount(); row++) {
            // The casts expect every cell to hold a String or null.
            result.add(new ColumnAndPropertyAndPropertyType((String) columnModel.getValueAt(row, 0),
                (String) columnModel.getValueAt(row, 1), (String) columnModel.getValueAt(row, 2)));
        }
        return result;
    }

    /** One column of the select with the property and java type it gets in the result class. */
    public static class ColumnAndPropertyAndPropertyType {
        private final String columnName;
        private final String propertyName;
        private final String propertyType;

        public ColumnAndPropertyAndPropertyType(String columnName, String propertyName, String propertyType) {
            this.columnName = columnName;
            this.propertyName = propertyName;
            this.propertyType = propertyType;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getPropertyType() {
            return propertyType;
        }
    }
}
