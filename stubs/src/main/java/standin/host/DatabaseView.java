// What the stand-in host's Database view and result grid add to an action's event: a table selected in the Database
// tool window (--table NAME or DATASOURCE.NAME; also as the Database Navigator's browser node), or the grid of a
// query's result (--query SQL, run on the data source of the selected table, else on the first; every row selected).
package standin.host;

import com.dci.intellij.dbn.common.action.DataKeys;
import com.dci.intellij.dbn.data.type.DBDataType;
import com.dci.intellij.dbn.object.DBColumn;
import com.dci.intellij.dbn.object.DBDataset;
import com.dci.intellij.dbn.object.DBSchema;
import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.GridColumn;
import com.intellij.database.datagrid.GridModel;
import com.intellij.database.datagrid.GridRow;
import com.intellij.database.datagrid.ModelIndexSet;
import com.intellij.database.datagrid.SelectionModel;
import com.intellij.database.model.DasTable;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.util.DasUtil;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public final class DatabaseView {
    private DatabaseView() {
    }

    /** The event data of a selection: the named table, the grid of the query's result, or both (either may be null). */
    public static Map<String, Object> select(Project project, String table, String query) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        JdbcDataSource.Table selected = table == null ? null : findTable(project, table);
        if (selected != null) {
            data.put(CommonDataKeys.PSI_ELEMENT.getName(), selected);
            data.put(LangDataKeys.PSI_ELEMENT_ARRAY.getName(), new PsiElement[]{selected});
            data.put(DataKeys.BROWSER_TREE_NODE_DATA_KEY.getName(), browserNode(selected));
        }
        if (query != null) {
            data.put(DatabaseDataKeys.DATA_GRID_KEY.getName(), grid(project, query, selected == null ? null : selected.getDataSource()));
        }
        return data;
    }

    private static JdbcDataSource.Table findTable(Project project, String table) {
        int dot = table.lastIndexOf('.');
        List<String> known = new ArrayList<>();
        for (DbDataSource dataSource : DbPsiFacade.getInstance(project).getDataSources()) {
            for (DasTable candidate : DasUtil.getTables(dataSource)) {
                known.add(dataSource.getName() + "." + candidate.getName());
                if (candidate.getName().equals(table.substring(dot + 1)) && (dot < 0 || dataSource.getName().equals(table.substring(0, dot)))) {
                    return (JdbcDataSource.Table) candidate;
                }
            }
        }
        throw new IllegalArgumentException("no table " + table + " in the data sources of .idea/dataSources.xml; known: " + known);
    }

    /** The table as a node of Database Navigator's browser tree. */
    private static DBDataset browserNode(JdbcDataSource.Table table) {
        List<DBColumn> columns = new ArrayList<>();
        for (JdbcDataSource.Column column : table.columns) {
            DBDataType type = new DBDataType() {
                @Override
                public int getSqlType() {
                    return column.jdbcType;
                }

                @Override
                public long getLength() {
                    return column.getDataType().getLength();
                }

                @Override
                public int getScale() {
                    return column.getDataType().getScale();
                }
            };
            columns.add(new DBColumn() {
                @Override
                public String getName() {
                    return column.getName();
                }

                @Override
                public DBDataType getDataType() {
                    return type;
                }

                @Override
                public boolean isPrimaryKey() {
                    return DasUtil.isPrimary(column);
                }

                @Override
                public boolean isNullable() {
                    return !column.isNotNull();
                }
            });
        }
        DBSchema schema = () -> DasUtil.getSchema(table);
        return new DBDataset() {
            @Override
            public String getName() {
                return table.getName();
            }

            @Override
            public DBSchema getSchema() {
                return schema;
            }

            @Override
            public List<DBColumn> getColumns() {
                return columns;
            }
        };
    }

    /** The result grid of a query run on the data source given (as a console of it), else on the project's first. */
    private static DataGrid grid(Project project, String query, DbDataSource dataSource) throws Exception {
        List<DbDataSource> dataSources = dataSource != null ? List.of(dataSource) : DbPsiFacade.getInstance(project).getDataSources();
        if (dataSources.isEmpty()) {
            throw new IllegalArgumentException("no data source in .idea/dataSources.xml to run the query on");
        }
        List<GridColumn> columns = new ArrayList<>();
        List<GridRow> rows = new ArrayList<>();
        try (Connection connection = ((JdbcDataSource) dataSources.get(0)).connect();
             Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(query)) {
            ResultSetMetaData metaData = result.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                String label = metaData.getColumnLabel(i);
                columns.add(() -> label);
            }
            while (result.next()) {
                Object[] values = new Object[columns.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = result.getObject(i + 1);
                }
                rows.add(index -> values[index]);
            }
        }
        GridModel<GridRow, GridColumn> model = new GridModel<>() {
            @Override
            public List<GridRow> getRows(ModelIndexSet<GridRow> selected) {
                return IntStream.of(selected.asArray()).mapToObj(rows::get).toList();
            }

            @Override
            public List<GridColumn> getColumns() {
                return columns;
            }

            @Override
            public List<GridColumn> getColumns(ModelIndexSet<GridColumn> selected) {
                return IntStream.of(selected.asArray()).mapToObj(columns::get).toList();
            }
        };
        SelectionModel<GridRow, GridColumn> selection = new SelectionModel<>() {
            @Override
            public ModelIndexSet<GridRow> getSelectedRows() {
                return new ModelIndexSet<>(IntStream.range(0, rows.size()).toArray());
            }

            @Override
            public ModelIndexSet<GridColumn> getSelectedColumns() {
                // Every column counts as selected as well, where the IDE's grid reports only the
                // columns the user selected.
                return new ModelIndexSet<>(IntStream.range(0, columns.size()).toArray());
            }
        };
        return new DataGrid() {
            @Override
            public GridModel<GridRow, GridColumn> getDataModel(DataAccessType type) {
                // The access type is ignored, so the same model serves every type, whereas the
                // IDE's grid can give a model with unsaved edits apart from the database's own
                // data; here no edits are kept, so both would hold the same rows.
                return model;
            }

            @Override
            public SelectionModel<GridRow, GridColumn> getSelectionModel() {
                return selection;
            }
        };
    }
}
