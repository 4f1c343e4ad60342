/*
 * Swing table with one editable row per ColumnInfo, used to adjust how each database column maps
 * to Java: checked flag, column name, JDBC type, Java type, property name and type handler.
 * buildTableData copies the list into six columns in the order of columnNames. The constructor
 * then installs a checkbox editor, a Java type editor, and autocomplete editors. Those editors are
 * fed with the JdbcType field names and the TypeHandler implementations that the project's
 * classpath offers through PSI lookup. toBoolean and toTrimmedString convert raw cell values.
 * Column 1 stays read-only, and Enter is swallowed while column 3 is being edited.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.config.CheckBoxCellEditor;
import com.lorveno.codegenerator.config.CheckBoxCellRenderer;
import com.lorveno.codegenerator.column.AutoCompleteCellEditor;
import com.lorveno.codegenerator.columns.editor.JavaTypeCellEditor;
import com.lorveno.codegenerator.columns.exception.InvalidValueException;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;

public class ColumnMappingTable extends JTable {

    /**
     * getColumn looks columns up by these exact strings, so renaming one here breaks the
     * constructor. Their order must match the indexes used in buildTableData.
     */
    public static String[] columnNames =
            {"Checked", "Column Name", "Jdbc Type", "Java Type", "Property Name", "Type Handler"};
    private Project project;

    public ColumnMappingTable(List<ColumnInfo> columnInfoList, Project project) {
        super(buildTableData(columnInfoList), columnNames);

        JTableHeader header = getTableHeader();
        // With reordering off, view indexes equal model indexes, which isCellEditable and
        // processKeyBinding depend on when they compare against 1 and 3.
        header.setReorderingAllowed(false);

        getColumn("Checked").setCellRenderer(new CheckBoxCellRenderer());
        getColumn("Checked").setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        getColumn("Java Type").setPreferredWidth(120);
        getColumn("Java Type").setCellEditor(new JavaTypeCellEditor(project));


        // The field names of JdbcType become the suggestions. If the class is not on the project
        // classpath, the list stays empty and the editor offers nothing.
        PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass("org.apache.ibatis.type.JdbcType", GlobalSearchScope.allScope(project));
        List<String> allJdbcTypes = Lists.newArrayList();
        if (psiClass != null) {
            PsiField[] fields = psiClass.getFields();
            for (PsiField field : fields) {
                allJdbcTypes.add(field.getName());
            }
        }
        getColumn("Jdbc Type").setCellEditor(new AutoCompleteCellEditor(project, new ArrayList<>(allJdbcTypes)));
        getColumn("Property Name").setPreferredWidth(120);
        getColumn("Column Name").setPreferredWidth(120);
        List<String> typeHandlerNames = Lists.newArrayList();
        PsiClass iClass = JavaPsiFacade.getInstance(project).findClass("org.apache.ibatis.type.TypeHandler", GlobalSearchScope.allScope(project));
        if (iClass != null) {
            // The search with the last argument true returns direct and indirect implementations
            // across all scope. Classes with no qualified name, such as anonymous ones, are
            // skipped, and the contains check drops duplicates.
            Collection<PsiClass> all = ClassInheritorsSearch.search(iClass,
                    GlobalSearchScope.allScope(project), true).findAll();
            for (PsiClass clss : all) {
                String qualifiedName = clss.getQualifiedName();
                if (qualifiedName != null && !typeHandlerNames.contains(qualifiedName)) {
                    typeHandlerNames.add(qualifiedName);
                }
            }
        }
        getColumn("Type Handler").setCellEditor(new AutoCompleteCellEditor(project, typeHandlerNames));

        setRowHeight(25);
        setFillsViewportHeight(true);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }


    static Object[][] buildTableData(List<ColumnInfo> list){
        // Each row is an Object[6]; an empty list gives a table with zero rows.
        Object[][] tableData = new Object[list.size()][6];
        for (int i = 0; i < list.size(); i++) {
            ColumnInfo info = list.get(i);
            tableData[i][0] = info.getChecked();
            tableData[i][1] = info.getColumnName();
            tableData[i][2] = info.getJdbcType();
            tableData[i][3] = info.getJavaType();
            tableData[i][4] = info.getJavaPropertyName();
            tableData[i][5] = info.getTypeHandler();
        }

        return tableData;
    }

    /**
     * Only a real Boolean passes through: null gives false, and so does the String "true".
     */
    static Boolean toBoolean(Object value) {
        if (value == null) return false;
        if (!(value instanceof Boolean)) return false;
        else return (Boolean) value;
    }

    /**
     * null gives "", "  id " gives "id", and any non-String value throws InvalidValueException.
     */
    static String toTrimmedString(Object value) {
        if (value == null) return "";
        if (!(value instanceof String)) throw new InvalidValueException();
        return ((String)value).trim();
    }


    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Sizes the viewport to the header plus ten rows; at the row height of 25 set in the
        // constructor, that is 250 pixels plus the header.
        int preferredHeight = getTableHeader().getPreferredSize().height + 10*getRowHeight();
        int preferredWidth = getPreferredSize().width;
        return new Dimension(preferredWidth,preferredHeight);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // the column name is read-only
        if (column == 1) {
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        super.setValueAt(value, row, column);
    }


    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // swallow Enter while the Java Type column is being edited
        if (e != null && e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Column 3 is "Java Type". Returning true marks the key as handled, so the table's own
            // Enter binding does not run while that editor is active.
            if (getEditingColumn() == 3) {
                e.consume();
                return true;
            }
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }
 


}
