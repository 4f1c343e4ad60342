/*
 * IntelliJ dialog that lets the user define a new Java class to hold query results. The
 * constructor turns each ColumnRef into a ColumnRow, fills in the class name, result-map id and
 * location fields, and shows the rows in a table where only field names can be edited. When OK is
 * pressed, doOKAction reads the table back into a GenClassInfo describing the class file and into
 * a new ColumnNameFormatter that maps field names to columns. Callers read these through
 * getClassInfo, getResultMap and getFullClassName, which stay null until OK succeeds.
 */
package com.lorveno.codegenerator.codegen;

import com.lorveno.codegenerator.completion2.NameUtil;
import com.lorveno.codegenerator.freemarker.dto.GenClassInfo;
import com.lorveno.codegenerator.freemarker.dto.NewClassFieldInfo;
import com.lorveno.codegenerator.generate.ItemCache;
import com.lorveno.codegenerator.dialog2.TableNameUtils;
import com.lorveno.codegenerator.util.model.column.ColumnItem;
import com.lorveno.codegenerator.querymodel.config.ColumnRef;
import com.lorveno.codegenerator.resultmap.ColumnNameFormatter;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiClass;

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

public class CreateResultClassDialog extends DialogWrapper {

    private Project project;

    private List<ColumnRef> columns;

    private Map<String, String> typeMap;

    private String baseName;

    private String packageName;

    /**
     * Computed once in the constructor; the table holds copies of these strings, so later edits
     * change only the table model.
     */
    private List<ColumnRow> rows;

    private List<ColumnItem> selectedItems = new ArrayList<>();

    /**
     * Formatter supplied by the caller, used only to turn plain column labels into field names.
     */
    private ColumnNameFormatter resultMap;

    private JTable table;

    private JTextField locationField;

    private JTextField resultMapIdField;

    private JTextField classNameField;

    /**
     * Set only by doOKAction; null before OK or after cancel.
     */
    private String fullClassName;

    private GenClassInfo classInfo;

    /**
     * Built from scratch on each OK, independent of the resultMap passed in.
     */
    private ColumnNameFormatter builtResultMap;

    public CreateResultClassDialog(Project project, List<ColumnRef> columns, Map<String, String> typeMap, String baseName, ColumnNameFormatter resultMap,
        PsiClass pc) {
        super(project, true);
        this.project = project;
        this.columns = columns;
        this.typeMap = typeMap;
        this.baseName = baseName;
        this.resultMap = resultMap;
        this.rows = buildRows(columns, typeMap, resultMap);
        String location = "";
        if (pc != null) {
            // Uses the directory of the file that holds pc; without a class the field starts empty
            // for the user to fill.
            location = pc.getContainingFile().getVirtualFile().getParent().getPath();
        }
        locationField = new JTextField(location);
        classNameField = new JTextField(NameUtil.toClassName(baseName + "Result"));
        resultMapIdField = new JTextField(baseName + "Result");
        // Only column 1, the field name, accepts edits; column names and types come from the query
        // and stay fixed.
        table = new JTable(toTableData(rows), new String[]{"columnName", "fieldName", "fieldType"}) {
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }
        };
        // doOKAction reads cells by view column index, so letting columns be reordered would mix
        // up column name, field name and type.
        table.getTableHeader().setReorderingAllowed(false);
        setTitle("create new Class for the result");
        // DialogWrapper.init builds the dialog and calls createCenterPanel, so the fields and
        // table must already be assigned at this point.
        this.init();
    }

    /**
     * Puts the column name in column 0 and the field name in column 1, matching the header
     * order; doOKAction reads column 0 as the column name and column 1 as the field name.
     */
    private static Object[][] toTableData(List<ColumnRow> rows) {
        Object[][] rowAsObj = new Object[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            String[] arr = new String[3];
            arr[0] = rows.get(i).getColumnName();
            arr[1] = rows.get(i).getFieldName();
            arr[2] = rows.get(i).getFieldType();
            rowAsObj[i] = arr;
        }
        return rowAsObj;
    }

    /**
     * Plain columns (null key) get a field name from the formatter and the label's type from
     * typeMap. Aggregate columns use the joined key and label as both column and field name: for
     * example, key "sum" and label "price" give "sumprice" with type BigDecimal. A label missing
     * from typeMap leaves the type null.
     */
    private List<ColumnRow> buildRows(List<ColumnRef> columns, Map<String, String> typeMap, ColumnNameFormatter resultMap) {
        List<ColumnRow> rows = new ArrayList<>();
        for (ColumnRef column : columns) {
            if (column.getKey() == null) {
                ColumnRow row = new ColumnRow();
                String fieldName = resultMap.toFieldName(column.getLabel());
                row.setColumnName(column.getLabel());
                row.setFieldType(typeMap.get(column.getLabel()));
                row.setFieldName(fieldName);
                rows.add(row);
            } else {
                String fieldName = ColumnTypes.combineColumnParts(column);
                ColumnRow row = new ColumnRow();
                row.setFieldName(fieldName);
                row.setColumnName(fieldName);
                row.setFieldType(ColumnTypes.aggregateType(typeMap, column.getKey(), column.getLabel()));
                rows.add(row);
            }
        }
        return rows;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        // Labels go in grid column 0 and inputs in column 1, and the table sits in column 1 below
        // the location field.
        int i = 0;
        c.gridy = i++;
        c.gridx = 0;
        jp.add(new JLabel("className"), c);
        c.gridx = 1;
        jp.add(classNameField, c);
        c.gridy = 1;
        c.gridx = 0;
        jp.add(new JLabel("resultMapId:"), c);
        c.gridx = 1;
        jp.add(resultMapIdField, c);
        c.gridy = 3;
        c.gridx = 0;
        jp.add(new JLabel(" class location:"), c);
        c.gridx = 1;
        jp.add(locationField, c);
        c.gridy = 4;
        c.gridx = 1;
        jp.add(new JScrollPane(table), c);
        return jp;
    }

    @Override
    protected void doOKAction() {
        String className = classNameField.getText();
        // A blank name shows an error and returns before super.doOKAction, so the dialog stays
        // open.
        if (StringUtils.isBlank(className)) {
            Messages.showErrorDialog(project, "the className is empty, please reinput", "validefail");
            return;
        }
        String classLoc = locationField.getText();
        String classPackageName = ItemCache.INSTANCE.resolvePackageName(project, classLoc);

        // Commits any cell edit in progress; otherwise getValueAt would return the value from
        // before the user's last change.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        int rowCount = table.getRowCount();
        Set<String> importList = Sets.newHashSet();
        GenClassInfo classInfo = new GenClassInfo();
        List<NewClassFieldInfo> fields = Lists.newArrayList();
        builtResultMap = new ColumnNameFormatter();
        builtResultMap.setResultMapId(resultMapIdField.getText());
        // LinkedHashMap keeps table row order. Both maps are attached to builtResultMap before
        // they are filled and are filled through the same references.
        Map<String, String> fieldToColumn = new LinkedHashMap<>();
        Map<String, String> lowerFieldToColumn = new LinkedHashMap<>();
        builtResultMap.setLowerFieldToColumn(lowerFieldToColumn);
        builtResultMap.setFieldToColumn(fieldToColumn);

        for (int i = 0; i < rowCount; i++) {
            String columnName = (String)table.getValueAt(i, 0);
            String fieldName = (String)table.getValueAt(i, 1);
            String fieldType = (String)table.getValueAt(i, 2);
            // A repeated field name overwrites the earlier column in both maps, while fields still
            // gets one entry per row.
            fieldToColumn.put(fieldName, columnName);
            // For example, "userName" is stored under "username".
            lowerFieldToColumn.put(fieldName.toLowerCase(), columnName);
            NewClassFieldInfo newClassFieldInfo = new NewClassFieldInfo();
            newClassFieldInfo.setFieldName(fieldName);
            newClassFieldInfo.setFieldShortType(TableNameUtils.INSTANCE.toSimpleName(fieldType));
            // For example, "java.math.BigDecimal" is added to imports but "java.lang.String" is
            // not; importList is a set, so repeats collapse.
            if (isNonJavaLangType(fieldType)) {
                importList.add(fieldType);
            }
            fields.add(newClassFieldInfo);
        }
        // For example, location "/src/app" and name "UserResult" give "/src/app/UserResult.java".
        classInfo.setClassFullPath(classLoc + "/" + className + ".java");
        classInfo.setClassFieldInfos(fields);
        classInfo.setClassName(className);
        classInfo.setClassPackageName(classPackageName);
        classInfo.setImportList(importList);

        this.classInfo = classInfo;
        this.fullClassName = classPackageName + "." + className;
        // Closes the dialog with the OK exit code only after every result field has been stored.
        super.doOKAction();
    }

    /**
     * True only for non-null types outside java.lang. "java.lang.Byte[]" also starts with that
     * prefix, so it is not imported.
     */
    private boolean isNonJavaLangType(String fieldType) {
        if (fieldType != null && !fieldType.startsWith("java.lang")) {
            return true;
        } else {
            return false;
        }
    }

    public List<ColumnItem> getItems() {
        return selectedItems;
    }

    public String getFullClassName() {
        return fullClassName;
    }

    public ColumnNameFormatter getResultMap() {
        return builtResultMap;
    }

    public GenClassInfo getClassInfo() {
        return classInfo;
    }
}
