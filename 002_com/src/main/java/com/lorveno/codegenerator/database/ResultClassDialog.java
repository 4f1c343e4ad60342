/*
 * Dialog that lets the user name a new result class for a set of query columns and edit its field
 * names, then collects everything the class generator needs. The constructor builds one row per
 * column mapping and fills a table with them. Only the field-name column of that table can be
 * edited. On OK, the table rows become a GenClassInfo (fields, imports, package, target file path)
 * and a ResultContext that maps each field to its column. Callers read both through the getters
 * once the dialog has closed with OK.
 */
package com.lorveno.codegenerator.database;

import com.lorveno.codegenerator.ai.NameUtils;
import com.lorveno.codegenerator.freemarker.dto.GenClassInfo;
import com.lorveno.codegenerator.freemarker.dto.NewClassFieldInfo;
import com.lorveno.codegenerator.sqlparse.result.mapping.ColumnMapping;
import com.lorveno.codegenerator.common.TypeUtils;
import com.lorveno.codegenerator.common.result.item.ResultItem;
import com.lorveno.codegenerator.resultmap.ResultContext;
import com.lorveno.codegenerator.file.util.PathUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class ResultClassDialog extends DialogWrapper {
    private Project project;
    private List<ColumnMapping> columnMappings;
    private Map<String, String> fieldTypes;
    private String tableName;
    private String pendingName;
    private List<ColumnRow> columnRows;
    private List<ResultItem> results = new ArrayList<>();
    /**
     * Context passed in by the caller and used only to resolve default field names in buildRows.
     * resultContext below is a separate object that doOKAction creates.
     */
    private ResultContext context;
    private JTable columnTable;
    private JTextField locationField;
    private JTextField resultMapIdField;
    private JTextField classNameField;
    private String fullClassName;
    private GenClassInfo classInfo;
    /**
     * Stays null until doOKAction completes; the same holds for classInfo and fullClassName.
     */
    private ResultContext resultContext;

    public ResultClassDialog(Project project, List<ColumnMapping> columnMappings, Map<String, String> fieldTypes, String tableName, ResultContext context, PsiClass psiClass) {
        super(project, true);
        this.project = project;
        this.columnMappings = columnMappings;
        this.fieldTypes = fieldTypes;
        this.tableName = tableName;
        this.context = context;
        this.columnRows = buildRows(columnMappings, fieldTypes, context);
        // When no PsiClass is given, the location field starts empty.
        String path = "";
        if (psiClass != null) {
            PsiFile containingFile = psiClass.getContainingFile();
            VirtualFile virtualFile = containingFile.getVirtualFile();
            VirtualFile parent = virtualFile.getParent();
            path = parent.getPath();
        }
        locationField = new JTextField(path);
        classNameField = new JTextField(NameUtils.toFieldName(tableName + "Result"));
        // The default result map id is the table name plus "Result"; for example, table "user"
        // gives "userResult".
        resultMapIdField = new JTextField(tableName + "Result");
        columnTable = new JTable(toRowData(columnRows), new String[]{"columnName", "fieldName", "fieldType"}) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the field name (column 1) can be edited; column name and type are fixed.
                if (column == 1) {
                    return true;
                }
                return false;
            }
        };
        // Column reordering is turned off because doOKAction reads cells by fixed index 0, 1 and
        // 2.
        columnTable.getTableHeader().setReorderingAllowed(false);
        setTitle("create new Class for the result");
        init();
    }

    private static Object[][] toRowData(List<ColumnRow> columnRows) {
        Object[][] objects = new Object[columnRows.size()][];
        for (int i = 0; i < columnRows.size(); i++) {
            objects[i] = new String[3];
            // The cells follow the header order: column name, field name, field type.
            // doOKAction reads them back in the same positions.
            objects[i][0] = columnRows.get(i).getColumnName();
            objects[i][1] = columnRows.get(i).getFieldName();
            objects[i][2] = columnRows.get(i).getFieldType();
        }
        return objects;
    }

    /**
     * Builds one row per mapping, in the same order as the mappings. Mappings without a Java type
     * get their field name from the context and their type from fieldTypes, both keyed by column
     * name. Mappings with a Java type go through ColumnTypeResolver.
     */
    private List<ColumnRow> buildRows(List<ColumnMapping> columnMappings, Map<String, String> fieldTypes, ResultContext context) {
        List<ColumnRow> results = new ArrayList<>();
        for (ColumnMapping columnMapping : columnMappings) {
            if (columnMapping.getJavaType() == null) {
                ColumnRow columnRow = new ColumnRow();
                String fieldName = context.resolveFieldName(columnMapping.getColumnName());
                columnRow.setColumnName(columnMapping.getColumnName());
                columnRow.setFieldType(fieldTypes.get(columnMapping.getColumnName()));
                columnRow.setFieldName(fieldName);
                results.add(columnRow);
            } else {
                String javaType = ColumnTypeResolver.resolveJavaType(columnMapping);
                ColumnRow columnRow = new ColumnRow();
                columnRow.setFieldName(javaType);
                columnRow.setColumnName(javaType);
                columnRow.setFieldType(ColumnTypeResolver.resolveFieldType(fieldTypes, columnMapping.getJavaType(), columnMapping.getColumnName()));
                results.add(columnRow);
            }
        }
        return results;
    }


    protected @Nullable JComponent createCenterPanel() {
        final JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        // Every cell fills its grid slot and shares the extra space, because both weights are 1.0.
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = 1;
        gc.weightx = 1.0D;
        gc.weighty = 1.0D;
        int i = 0;
        gc.gridy = i++;
        gc.gridx = 0;
        p.add(new JLabel("className"), gc);
        gc.gridx = 1;
        p.add(classNameField, gc);
        gc.gridy = 1;
        gc.gridx = 0;
        p.add(new JLabel("resultMapId:"), gc);
        gc.gridx = 1;
        p.add(resultMapIdField, gc);
        // The location row is placed at gridy 3 and the table at gridy 4 in column 1, under the
        // text fields.
        gc.gridy = 3;
        gc.gridx = 0;
        p.add(new JLabel(" class location:"), gc);
        gc.gridx = 1;
        p.add(locationField, gc);
        gc.gridy = 4;
        gc.gridx = 1;

        JScrollPane scrollPane = new JScrollPane(columnTable);
        p.add(scrollPane, gc);
        return p;

    }

    @Override
    protected void doOKAction() {
        String className = classNameField.getText();
        // A blank class name shows an error and returns without calling super, so the dialog stays
        // open.
        if (StringUtils.isBlank(className)) {
            Messages.showErrorDialog(project, "the className is empty, please reinput", "validefail");
            return;
        }
        String classPath = locationField.getText();

        // The package name comes from PathUtils.normalize applied to the location path. It is
        // later used for the package declaration and for fullClassName.
        String packName = PathUtils.normalize(project, classPath);
        // Ends any edit still in progress so the value being typed is saved into the model before
        // the cells are read.
        if (columnTable.isEditing()) {
            columnTable.getCellEditor().stopCellEditing();
        }
        int rowCount = columnTable.getRowCount();
        Set<String> importList = Sets.newHashSet();
        GenClassInfo genClassInfo = new GenClassInfo();
        List<NewClassFieldInfo> classFieldInfos = Lists.newArrayList();
        this.resultContext = new ResultContext();
        resultContext.setResultMapId(resultMapIdField.getText());
        LinkedHashMap<String, String> fieldToTableName = new LinkedHashMap<>();
        Map<String, String> lowerFieldToColumn = new LinkedHashMap<>();
        resultContext.setLowerFieldToColumn(lowerFieldToColumn);

        resultContext.setFieldToColumn(fieldToTableName);
        for (int i = 0; i < rowCount; i++) {
            String columnName = (String) columnTable.getValueAt(i, 0);
            String fieldName = (String) columnTable.getValueAt(i, 1);
            String fieldType = (String) columnTable.getValueAt(i, 2);
            // If two rows have the same field name, the later row's column wins in both maps, but
            // both rows still add a field to classFieldInfos.
            fieldToTableName.put(fieldName, columnName);
            // Keys are lowercased to allow case-insensitive lookup; for example, "userName" is
            // stored as "username".
            lowerFieldToColumn.put(fieldName.toLowerCase(), columnName);
            NewClassFieldInfo fieldInfo = new NewClassFieldInfo();
            fieldInfo.setFieldName(fieldName);
            fieldInfo.setFieldShortType(TypeUtils.toShortType(fieldType));
            if (isImportNeeded(fieldType)) {
                importList.add(fieldType);
            }
            classFieldInfos.add(fieldInfo);
        }
        // For example, location "/src/com/app/dto" and class "UserResult" give
        // "/src/com/app/dto/UserResult.java".
        genClassInfo.setClassFullPath(classPath + "/" + className + ".java");
        genClassInfo.setClassFieldInfos(classFieldInfos);
        genClassInfo.setClassName(className);
        genClassInfo.setClassPackageName(packName);
        genClassInfo.setImportList(importList);
        this.classInfo = genClassInfo;
        this.fullClassName = packName + "." + className;
        // Runs only after all fields are filled, so callers never see a partial result after OK.
        super.doOKAction();
    }

    private boolean isImportNeeded(String fieldType) {
        // Any non-null type outside the java.lang prefix needs an import: "java.util.Date" is
        // imported, while "java.lang.String" is not.
        if (fieldType != null && !fieldType.startsWith("java.lang")) {
            return true;
        }
        return false;
    }

    public List<ResultItem> getResults() {
        return results;
    }

    public String getFullClassName() {
        return fullClassName;
    }

    public ResultContext getResultContext() {
        return resultContext;
    }

    public GenClassInfo getClassInfo() {
        return classInfo;
    }
}
