package com.lorveno.codegenerator.view.actions;

import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.sql.psi.SqlStatement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.StringSelection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import org.jetbrains.annotations.Nullable;

/**
 * The parameters ConvertSqlToMybatisAction found in a sql statement, each with a check box, and the
 * statement as MyBatis sql: every checked condition is replaced by its form with #{name}. Like the
 * other convert dialog (join.ConvertSqlDialog) it is modeless and OK copies the result; the statement
 * itself is left as it is.
 */
public class ConvertSqlDialog extends DialogWrapper {

    private final List<SqlParameterItem> variables;
    private final String sql;
    private final DefaultTableModel tableModel;
    private final JTextArea resultArea = new JTextArea();

    public ConvertSqlDialog(@Nullable Project project, boolean canBeParent, List<SqlParameterItem> variables, String sql,
                            SqlStatement statement) {
        // Modeless, so the editor stays usable while the dialog is open.
        super(project, canBeParent, IdeModalityType.MODELESS);
        this.variables = variables;
        this.sql = sql;
        // Column 0 holds the check box that decides whether a condition is converted; the other
        // columns only show the parameter.
        tableModel = new DefaultTableModel(new Object[]{"convert", "name", "javaType", "condition"}, 0) {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnIndex == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the check box can be edited; name, type and condition are read-only.
                return column == 0;
            }
        };
        // Rows follow the order of variables, so row i is variables.get(i), and getMybatisSql
        // relies on that.
        for (SqlParameterItem item : variables) {
            tableModel.addRow(new Object[]{Boolean.TRUE, item.getName(), item.getJavaType(), item.getExpression()});
        }
        // Every toggle rebuilds the whole result text.
        tableModel.addTableModelListener(e -> resultArea.setText(getMybatisSql()));
        resultArea.setText(getMybatisSql());
        setTitle("Convert sql to Mybatis statement");
        setOKButtonText("copy");
        init();
    }

    /**
     * The statement with each checked condition replaced by its mybatis form, searched from where the
     * previous one ended, as the conditions were collected in the order they stand.
     */
    public String getMybatisSql() {
        StringBuilder result = new StringBuilder();
        int from = 0;
        for (int i = 0; i < variables.size(); i++) {
            SqlParameterItem item = variables.get(i);
            int index = sql.indexOf(item.getExpression(), from);
            // An unchecked or missing condition leaves from unchanged, so the next one is searched
            // from the same place.
            if (!Boolean.TRUE.equals(tableModel.getValueAt(i, 0)) || index < 0) {
                continue;
            }
            result.append(sql, from, index).append(item.getMybatisExpression());
            // For "a = 1 and b = 2" with "b = 2" checked, "a = 1 and " is copied and "b = #{b}"
            // appended; the condition is found at 10, so from becomes 15.
            from = index + item.getExpression().length();
        }
        return result.append(sql.substring(from)).toString();
    }

    @Override
    protected void doOKAction() {
        // Copies the area's text, which the listener keeps equal to getMybatisSql().
        CopyPasteManager.getInstance().setContents(new StringSelection(resultArea.getText()));
        super.doOKAction();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(new JTable(tableModel)),
                new JScrollPane(resultArea));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(splitPane, BorderLayout.CENTER);
        panel.setPreferredSize(new Dimension(700, 450));
        return panel;
    }
}
