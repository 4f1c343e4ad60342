package com.lorveno.codegenerator.datasourceToolWindow.dbInfo;

/**
 * Database types a user-defined data source can have. The constant names are the type strings
 * kept in NewDatabaseInfo.databaseType.
 */
public enum DBType {
    /**
     * valueOf reads the stored type strings back, so renaming a constant breaks them.
     */
    MySql("com.mysql.cj.jdbc.Driver", "jdbc:mysql://%s/%s"),
    MariaDB("org.mariadb.jdbc.Driver", "jdbc:mariadb://%s/%s"),
    PostgreSql("org.postgresql.Driver", "jdbc:postgresql://%s/%s"),
    Oracle("oracle.jdbc.OracleDriver", "jdbc:oracle:thin:@%s:%s"),
    SqlServer("com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://%s;databaseName=%s"),
    /**
     * The Sqlite pattern joins address and database with nothing between them, so together they
     * must form the file path.
     */
    Sqlite("org.sqlite.JDBC", "jdbc:sqlite:%s%s");

    private final String driverClass;
    private final String urlPattern;

    DBType(String driverClass, String urlPattern) {
        this.driverClass = driverClass;
        this.urlPattern = urlPattern;
    }

    public String getDriverClass() {
        return driverClass;
    }

    /** The JDBC URL for a server address ("host:port", or a file path for Sqlite) and a database name. */
    public String buildUrl(String address, String database) {
        return String.format(urlPattern, address, database);
    }

    /** The JDBC URL pattern: %s for the address and the database name. */
    public String urlTemplate() {
        return urlPattern;
    }

    /** The table types listed for a database of this type: tables and views. */
    public static String[] tableTypePattern(String databaseType) {
        return new String[]{"TABLE", "VIEW"};
    }
}
