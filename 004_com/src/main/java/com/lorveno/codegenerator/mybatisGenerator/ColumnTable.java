package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.config.CheckBoxCellEditor;
import com.lorveno.codegenerator.config.CheckBoxCellRenderer;
import com.lorveno.codegenerator.column.AutoCompleteCellEditor;
import com.lorveno.codegenerator.types.JavaTypeRegistry;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

public class ColumnTable extends JTable {

    public static String[] columnNames;
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        outer:
        while (true) {
            int key = 87;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                // each character is xored with the key and a mask picked by its position
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 75;
                            break;
                        case 1:
                            mask = 40;
                            break;
                        case 2:
                            mask = 27;
                            break;
                        case 3:
                            mask = 16;
                            break;
                        case 4:
                            mask = 70;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        columnNames = new String[]{strings[1], strings[5], strings[2], strings[4], strings[0], strings[3]};
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 54;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public ColumnTable(List<ColumnMapping> selectedColumns, Project project) {
        super(buildRows(selectedColumns), columnNames);
        boolean visualMode = ConfigPanel.isVisualMode();

        getTableHeader().setReorderingAllowed(false);
        getColumn(strings[1]).setCellRenderer(new CheckBoxCellRenderer());
        getColumn(strings[1]).setCellEditor(new CheckBoxCellEditor(new JCheckBox()));
        getColumn(strings[4]).setPreferredWidth(120);
        getColumn(strings[4]).setCellEditor(new AutoCompleteCellEditor(project,
            new ArrayList<>(JavaTypeRegistry.BASIC_TYPES)));
        getColumn(strings[0]).setPreferredWidth(120);
        getColumn(strings[5]).setPreferredWidth(120);
        List<String> typeHandlerClassNames = Lists.newArrayList();
        //选择用自定义的TypeHandlers.
        final PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(
            strings[6], GlobalSearchScope.allScope(project));
        if (psiClass != null) {
            final Collection<PsiClass> typeHandlers = ClassInheritorsSearch.search(psiClass, GlobalSearchScope.allScope(project), true).findAll();
            for (PsiClass aClass : typeHandlers) {
                final String className = aClass.getQualifiedName();
                if (className != null && !typeHandlerClassNames.contains(className)) {
                    typeHandlerClassNames.add(className);
                }
                if (!visualMode) {
                    break;
                }
            }
        }
        getColumn(strings[3]).setCellEditor(new AutoCompleteCellEditor(project, typeHandlerClassNames));
        setRowHeight(25);

        //相比父类多调的
        setFillsViewportHeight(true);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }

    static Object[][] buildRows(List<ColumnMapping> selectedColumns) {
        boolean visualMode = ConfigPanel.isVisualMode();
        Object[][] rowData = new Object[selectedColumns.size()][6];
        for (int i = 0; i < selectedColumns.size(); i++) {
            ColumnMapping columnMapping = selectedColumns.get(i);
            rowData[i][0] = columnMapping.getChecked();
            rowData[i][1] = columnMapping.getColumnName();
            rowData[i][2] = columnMapping.getJdbcType();
            rowData[i][3] = columnMapping.getJavaType();
            rowData[i][4] = columnMapping.getJavaPropertyName();
            rowData[i][5] = columnMapping.getTypeHandler();
            if (!visualMode) {
                break;
            }
        }
        return rowData;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        int height = getTableHeader().getPreferredSize().height + 10 * getRowHeight();
        int width = getPreferredSize().width;
        return new Dimension(width, height);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column != 1 && column != 2;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        super.setValueAt(value, row, col);

    }

}
