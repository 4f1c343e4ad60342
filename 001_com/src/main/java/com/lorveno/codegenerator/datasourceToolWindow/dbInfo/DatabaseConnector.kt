package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo
import com.lorveno.codegenerator.mybatisGenerator.ColumnInfo
import org.mybatis.generator.api.IntrospectedColumn
import org.mybatis.generator.internal.types.JavaTypeResolverDefaultImpl
import org.mybatis.generator.internal.util.JavaBeansUtil
import java.sql.Connection
import java.sql.DriverManager
import java.util.Properties

/**
 * JDBC helpers for user-defined data sources: the URL and driver class of a database type, and the
 * default Java property name of a column.
 */
object DatabaseConnector {

    /** The JDBC URL of a database on a server; the type must name a DBType constant. */
    @JvmStatic
    fun buildUrl(databaseType: String, url: String, database: String): String {
        // valueOf throws IllegalArgumentException for a name matching no constant; case must match
        // too.
        return DBType.valueOf(databaseType).buildUrl(url, database)
    }

    /** The driver class of a database type; the type must name a DBType constant. */
    @JvmStatic
    fun buildDriverClassNameByDatabaseType(databaseType: String): String {
        return DBType.valueOf(databaseType).driverClass
    }

    /** The camel-case property MyBatis Generator derives from a column name (user_name → userName). */
    @JvmStatic
    fun getDefaultJavaPropertyFromColumnName(columnName: String): String {
        // With false, the first letter stays lower case.
        return JavaBeansUtil.getCamelCaseString(columnName, false)
    }

    /**
     * The tables of the data source, with their column names when withColumns; connectSuccess is
     * false when the database can't be reached.
     */
    @JvmStatic
    fun getDataBaseInfoFromConnection(info: NewDatabaseInfo, withColumns: Boolean): DatabaseInfo {
        val result = DatabaseInfo()
        result.newDatabaseInfo = info
        result.databaseName = info.database
        // Any failure, such as a missing driver, a refused login or a metadata error, only sets
        // connectSuccess to false. tableInfoList is assigned last, so it stays unset then.
        try {
            connect(info).use { connection ->
                val metaData = connection.metaData
                val tables = ArrayList<TableInfo>()
                // The current catalog and schema limit the listing to the connected database, and
                // % matches every table name.
                metaData.getTables(connection.catalog, connection.schema, "%", arrayOf("TABLE", "VIEW")).use { rs ->
                    while (rs.next()) {
                        val table = TableInfo()
                        table.tableName = rs.getString("TABLE_NAME")
                        tables.add(table)
                    }
                }
                if (withColumns) {
                    for (table in tables) {
                        val columns = ArrayList<TableColumnInfo>()
                        metaData.getColumns(connection.catalog, connection.schema, table.tableName, "%").use { rs ->
                            while (rs.next()) {
                                val column = TableColumnInfo()
                                column.fieldName = rs.getString("COLUMN_NAME")
                                columns.add(column)
                            }
                        }
                        table.tableColumnInfos = columns
                    }
                }
                result.tableInfoList = tables
            }
        } catch (e: Exception) {
            result.connectSuccess = false
        }
        return result
    }

    /**
     * The columns of one table, with the JDBC and Java types MyBatis Generator gives them (java.time
     * types for dates when useJava8Time), its primary key columns and its auto-increment columns.
     */
    @JvmStatic
    fun getTableInfoFromConnection(info: NewDatabaseInfo, tableName: String, useJava8Time: Boolean): TableInfoFromDatabaseConnection {
        val resolver = JavaTypeResolverDefaultImpl()
        val properties = Properties()
        // useJSR310Types is the MyBatis Generator switch to java.time types.
        properties.setProperty("useJSR310Types", useJava8Time.toString())
        resolver.addConfigurationProperties(properties)
        // Unlike getDataBaseInfoFromConnection, this method lets failures reach the caller.
        connect(info).use { connection ->
            val metaData = connection.metaData
            val columns = ArrayList<ColumnInfo>()
            val generated = ArrayList<String>()
            metaData.getColumns(connection.catalog, connection.schema, tableName, "%").use { rs ->
                while (rs.next()) {
                    val introspected = IntrospectedColumn()
                    introspected.actualColumnName = rs.getString("COLUMN_NAME")
                    // DATA_TYPE is a java.sql.Types code, from which the resolver derives the JDBC
                    // and Java types.
                    introspected.jdbcType = rs.getInt("DATA_TYPE")
                    introspected.length = rs.getInt("COLUMN_SIZE")
                    introspected.scale = rs.getInt("DECIMAL_DIGITS")
                    val javaType = resolver.calculateJavaType(introspected)
                    // An unresolved type gives OTHER and java.lang.Object rather than null.
                    columns.add(ColumnInfo(introspected.actualColumnName,
                        resolver.calculateJdbcTypeName(introspected) ?: "OTHER",
                        getDefaultJavaPropertyFromColumnName(introspected.actualColumnName),
                        javaType?.fullyQualifiedName ?: "java.lang.Object"))
                    // IS_AUTOINCREMENT may be "YES", "NO" or empty when unknown; only "YES"
                    // counts.
                    if ("YES" == rs.getString("IS_AUTOINCREMENT")) {
                        generated.add(introspected.actualColumnName)
                    }
                }
            }
            val primaryKeys = ArrayList<String>()
            metaData.getPrimaryKeys(connection.catalog, connection.schema, tableName).use { rs ->
                while (rs.next()) {
                    primaryKeys.add(rs.getString("COLUMN_NAME"))
                }
            }
            return TableInfoFromDatabaseConnection(columns, tableName, generated, primaryKeys)
        }
    }

    private fun connect(info: NewDatabaseInfo): Connection {
        // databaseType, url and database must be set, otherwise !! throws NullPointerException.
        val type = info.databaseType!!
        // A driverClass set on the data source takes precedence over the type's default driver.
        Class.forName(info.driverClass ?: buildDriverClassNameByDatabaseType(type))
        return DriverManager.getConnection(buildUrl(type, info.url!!, info.database!!), info.userName, info.password)
    }
}
