package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

import org.mybatis.generator.internal.util.JavaBeansUtil

/**
 * JDBC helpers for user-defined data sources: the URL and driver class of a database type, and the
 * default Java property name of a column.
 */
object DatabaseConnector {

    /** The JDBC URL of a database on a server; the type must name a DBType constant. */
    @JvmStatic
    fun buildUrl(databaseType: String, url: String, database: String): String {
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
        return JavaBeansUtil.getCamelCaseString(columnName, false)
    }
}
