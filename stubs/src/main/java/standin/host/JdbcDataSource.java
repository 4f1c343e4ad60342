// A data source of the stand-in host's Database tool window, with its model (the current schema, its tables and views,
// their columns and primary keys) introspected over JDBC on first use, as the IDE's Database plugin introspects it.
package standin.host;

import com.intellij.database.dataSource.DatabaseConnectionConfig;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.types.DataType;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.util.containers.JBIterable;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import com.lorveno.codegenerator.myconfigurable.IntellijDatabaseUserNameAndPassword;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class JdbcDataSource extends DbDataSourceImpl implements DasDataSource, DatabaseConnectionConfig {
    private final Project project;
    private final String name;
    private final String url;
    private final String driverClass;
    private final String userName;
    private List<Schema> schemas;

    JdbcDataSource(Project project, String name, String url, String driverClass, String userName) {
        this.project = project;
        this.name = name;
        this.url = url;
        this.driverClass = driverClass;
        this.userName = userName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DatabaseConnectionConfig getConnectionConfig() {
        return this;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDriverClass() {
        return driverClass;
    }

    /** The user name of .idea/dataSources.local.xml. */
    public String getUsername() {
        return userName;
    }

    @Override
    public synchronized JBIterable<? extends DasObject> getDasChildren(ObjectKind kind) {
        if (schemas == null) {
            try (Connection connection = connect()) {
                schemas = List.of(introspect(connection));
            } catch (SQLException | ClassNotFoundException e) {
                throw new IllegalStateException("cannot introspect data source " + name + ": " + e.getMessage(), e);
            }
        }
        return kind == null || kind == ObjectKind.SCHEMA ? JBIterable.from(schemas) : JBIterable.empty();
    }

    /** A connection as the user and password of the data source; the password is the plugin's for this URL. */
    Connection connect() throws SQLException, ClassNotFoundException {
        if (driverClass != null) {
            Class.forName(driverClass);
        }
        IntellijDatabaseUserNameAndPassword saved = ProjectDatasourceService.getInstance(project).getProjectState()
                .getIntellijDatabaseUserNameAndPasswordMap().get(url);
        String user = userName != null ? userName : saved == null ? null : saved.getUserName();
        return DriverManager.getConnection(url, user, saved == null ? null : saved.getPassword());
    }

    /** The connection's schema (or, on MySQL and MariaDB, its database) with its tables, views and their columns. */
    private Schema introspect(Connection connection) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        String catalog = connection.getCatalog();
        String schemaName = connection.getSchema();
        Schema schema = new Schema(schemaName != null ? schemaName : catalog);
        // Only the tables and views of the one schema are read; the IDE's model also holds objects
        // such as routines, sequences, keys and indexes of their own, which this stub never gives.
        try (ResultSet tables = metaData.getTables(catalog, schemaName, "%", new String[]{"TABLE", "VIEW"})) {
            while (tables.next()) {
                schema.tables.add(new Table(schema, tables.getString("TABLE_NAME"), tables.getString("REMARKS"),
                        "VIEW".equals(tables.getString("TABLE_TYPE")) ? ObjectKind.VIEW : ObjectKind.TABLE));
            }
        }
        for (Table table : schema.tables) {
            try (ResultSet keys = metaData.getPrimaryKeys(catalog, schemaName, table.name)) {
                while (keys.next()) {
                    table.primaryKey.add(keys.getString("COLUMN_NAME"));
                }
            }
        }
        try (ResultSet columns = metaData.getColumns(catalog, schemaName, "%", "%")) {
            while (columns.next()) {
                for (Table table : schema.tables) {
                    if (table.name.equals(columns.getString("TABLE_NAME"))) {
                        table.columns.add(new Column(table, columns));
                    }
                }
            }
        }
        return schema;
    }

    /** An object of the model as the Database tool window shows it: a PSI element. */
    private abstract class Element extends FakePsiElement implements DbElement {
        final String name;
        final String comment;
        private final PsiElement parent;

        Element(PsiElement parent, String name, String comment) {
            this.parent = parent;
            this.name = name;
            this.comment = comment;
        }

        @Override
        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        @Override
        public PsiElement getParent() {
            return parent;
        }

        @Override
        public Project getProject() {
            return project;
        }

        @Override
        public PsiManager getManager() {
            return PsiManager.getInstance(project);
        }

        @Override
        public Language getLanguage() {
            return Language.ANY;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final class Schema extends Element implements DasNamespace {
        final List<Table> tables = new ArrayList<>();

        Schema(String name) {
            super(null, name, null);
        }

        @Override
        public JBIterable<? extends DasObject> getDasChildren(ObjectKind kind) {
            return JBIterable.from(tables).filter(table -> kind == null || table.kind == kind);
        }
    }

    final class Table extends Element implements DbTable {
        final ObjectKind kind;
        final Set<String> primaryKey = new HashSet<>();
        final List<Column> columns = new ArrayList<>();

        Table(Schema schema, String name, String comment, ObjectKind kind) {
            super(schema, name, comment);
            this.kind = kind;
        }

        @Override
        public DbDataSource getDataSource() {
            return JdbcDataSource.this;
        }

        @Override
        public String getTypeName() {
            return kind.toString();
        }

        @Override
        public DasObject getDasParent() {
            return (Schema) getParent();
        }

        @Override
        public JBIterable<? extends DasObject> getDasChildren(ObjectKind kind) {
            return kind == null || kind == ObjectKind.COLUMN ? JBIterable.from(columns) : JBIterable.empty();
        }

        @Override
        public Set<DasColumn.Attribute> getColumnAttrs(DasColumn column) {
            Set<DasColumn.Attribute> attributes = EnumSet.noneOf(DasColumn.Attribute.class);
            if (primaryKey.contains(column.getName())) {
                attributes.add(DasColumn.Attribute.PRIMARY_KEY);
            }
            if (column instanceof Column && ((Column) column).autoIncrement) {
                attributes.add(DasColumn.Attribute.AUTO_GENERATED);
            }
            return attributes;
        }
    }

    final class Column extends Element implements DbColumn {
        final int jdbcType;
        final boolean autoIncrement;
        private final DataType dataType;
        private final boolean notNull;
        private final String defaultValue;
        private final short position;

        Column(Table table, ResultSet column) throws SQLException {
            super(table, column.getString("COLUMN_NAME"), column.getString("REMARKS"));
            jdbcType = column.getInt("DATA_TYPE");
            dataType = new DataType(column.getString("TYPE_NAME").toLowerCase(), column.getInt("COLUMN_SIZE"), column.getInt("DECIMAL_DIGITS"));
            notNull = column.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls;
            defaultValue = column.getString("COLUMN_DEF");
            position = column.getShort("ORDINAL_POSITION");
            autoIncrement = "YES".equals(column.getString("IS_AUTOINCREMENT"));
        }

        @Override
        public boolean isNotNull() {
            return notNull;
        }

        @Override
        public String getDefault() {
            return defaultValue;
        }

        @Override
        public DataType getDataType() {
            return dataType;
        }

        @Override
        public short getPosition() {
            return position;
        }

        @Override
        public DasTable getTable() {
            return (Table) getParent();
        }

        @Override
        public DasObject getDasParent() {
            return getTable();
        }
    }
}
