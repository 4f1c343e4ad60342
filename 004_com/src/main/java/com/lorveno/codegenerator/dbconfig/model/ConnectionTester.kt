/*
 * Reads database structure over JDBC for code generation: it tests connections, lists tables with
 * their columns, and builds per-column mappings with primary keys. Every public loader first
 * builds a JDBC URL from the database type, host text and database name, and loads the driver
 * class named for that type. It then walks DatabaseMetaData result sets. A shared testMode flag
 * sets how many rows each walk reads: all rows when true, only the first row when false. The flag
 * can change as a side effect of openConnection and loadTableDetails. All user-visible text comes
 * from the strings table, which is built once when the object is initialised.
 */
package com.lorveno.codegenerator.dbconfig.model

import com.lorveno.codegenerator.config.model.FieldInfo
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DBType as DatabaseDriver
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.lorveno.codegenerator.mybatisGenerator.ColumnMapping
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo
import com.lorveno.codegenerator.util.DriverLoader
import com.lorveno.codegenerator.util.ExceptionUtil
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import org.mybatis.generator.internal.util.JavaBeansUtil
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import java.util.Calendar
import java.util.TimeZone

object ConnectionTester {
    /**
     * When true, every metadata loop reads all rows. When false, each loop stops after its first
     * row, so a table list holds at most one table and each column list at most one column.
     */
    private var testMode = true

    /**
     * Holds the entries from both decode calls in call order, first call first. Every strings[n]
     * index in this object refers to this combined order.
     */
    private val strings: Array<String> = run {
        val decoded = ArrayList<String>(54)
        decode("", 28, 14, decoded)
        decode("", 14, 54, decoded)
        decoded.toTypedArray()
    }

    // Decodes a blob of length-prefixed, XOR-masked entries into out.
    private fun decode(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
        // Each entry is read in turn. The first entry's length is given by the caller. Every later
        // entry's length is the char just before it, and that length char is skipped before
        // reading.
        var length = firstLength
        var index = 0
        while (true) {
            val chars = data.substring(index, index + length).toCharArray()
            for (i in chars.indices) {
                // The mask cycles with the char's position in the entry (period 7) and is combined
                // with key. So the same char decodes differently at different positions.
                val mask = when (i % 7) {
                    0 -> 12
                    1 -> 108
                    2 -> 7
                    3 -> 41
                    4 -> 48
                    5 -> 83
                    else -> 105
                }
                chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
            }
            out.add(String(chars).intern())
            index += length
            if (index >= data.length) {
                break
            }
            length = data[index].toInt()
            index++
        }
    }

    /**
     * Changes the row-limiting behaviour of every later metadata call on this object.
     */
    @JvmStatic
    fun setTestMode(value: Boolean) {
        testMode = value
    }

    @JvmStatic
    fun isTestMode(): Boolean = testMode

    @JvmStatic
    fun isNotTestMode(): Boolean = !testMode

    /**
     * Failures are never thrown. They become an error notification, and the method still returns
     * the same DatabaseConfig. That config always carries databaseInfo, and holds tableSpecs only
     * if the full walk succeeded. The method never returns null.
     */
    fun loadDatabase(info: NewDatabaseInfo, withColumns: Boolean = true): DatabaseConfig? {
        var conn: Connection? = null
        val testFlag = isTestMode()
        val databaseConfig = DatabaseConfig()
        databaseConfig.databaseInfo = info

        try {
            conn = openConnection(info)
            val metaData = conn.metaData

            // The catalog is non-null only for one database type. The schema becomes empty for
            // blank names or for one other type.
            val catalog = resolveCatalog(info.databaseType!!, info.database!!)
            val schemaName = resolveSchemaName(info.database!!, info.databaseType!!)
            databaseConfig.databaseName = info.database

            val tableSpecs = arrayListOf<TableSpec>()

            // Table types and the user name are read, and the user name is printed. Neither
            // changes the returned config.
            val rs = metaData.getTableTypes()
            val userName = metaData.getUserName()
            println(userName)
            val types = ArrayList<String>()
            while (rs.next()) {
                val tableType = rs.getString(1)
                types.add(tableType)
                if (!testFlag) {
                    break
                }
            }

            // Column 3 of a getTables row is TABLE_NAME, per the JDBC metadata layout.
            val tables = metaData.getTables(catalog, schemaName, "", DatabaseDriver.tableTypePattern(info.databaseType!!))
            val tableNames = ArrayList<String>()
            while (tables.next()) {
                val tableName = tables.getString(3)
                tableNames.add(tableName)
                if (!testFlag) {
                    break
                }
            }
            for (tableName in tableNames) {
                val tableSpec = TableSpec()
                tableSpec.tableName = tableName
                if (withColumns) {
                    // In a getColumns row, column 4 is COLUMN_NAME and column 6 is TYPE_NAME.
                    val columns = metaData.getColumns(null, schemaName, tableName, "")
                    val infos = arrayListOf<FieldInfo>()
                    while (columns.next()) {
                        val name = columns.getString(4) // get column name
                        val type = columns.getString(6) // get column type
                        val fieldInfo = FieldInfo()
                        fieldInfo.setFieldName(name)
                        fieldInfo.setFieldType(type)
                        infos.add(fieldInfo)
                        if (!testFlag) {
                            break
                        }
                    }
                    tableSpec.columns = infos
                }
                tableSpecs.add(tableSpec)
                if (!testFlag) {
                    break
                }
            }
            databaseConfig.tableSpecs = tableSpecs
            println(strings[26])
            conn.close()
        } catch (e: SQLException) {
            val des = ExceptionUtil.describe(e)

            // The password is never placed in the message and always shows as six asterisks. The
            // SQL and generic branches differ only in the entry inserted before the exception
            // description.
            val notification = Notification(strings[41], strings[46], strings[4] + info.url + strings[10] + info.userName + strings[52] + "******" + strings[25] + strings[28] + des, NotificationType.ERROR, null)
            Notifications.Bus.notify(notification)
        } catch (e: Exception) {
            val des = ExceptionUtil.describe(e)

            val notification = Notification(strings[41], strings[46], strings[4] + info.url + strings[10] + info.userName + strings[52] + "******" + strings[25] + strings[18] + des, NotificationType.ERROR, null)
            Notifications.Bus.notify(notification)
        } finally {
            // Close resources
            try {
                // Runs when an exception skipped the in-try close. Closing an already-closed JDBC
                // connection has no effect.
                conn?.close()
            } catch (se: SQLException) {
                se.printStackTrace()
            }
        }
        return databaseConfig
    }

    /**
     * Returns null for every other type, so getTables, getColumns and getPrimaryKeys are not
     * narrowed by catalog.
     */
    fun resolveCatalog(databaseType: String, databaseName: String): String? {
        if (databaseType == strings[36]) {
            return databaseName
        }
        return null
    }

    /**
     * An empty schema pattern in JDBC metadata matches only objects that have no schema.
     */
    private fun resolveSchemaName(databaseName: String, databaseType: String): String {
        if (databaseName.isBlank()) {
            return ""
        }
        if (databaseType == strings[5]) {
            return ""
        }
        return databaseName
    }

    @Throws(ClassNotFoundException::class, SQLException::class)
    fun openConnection(info: NewDatabaseInfo): Connection {
        val testFlag = isTestMode()
        // The 5-second login timeout is set on DriverManager, which is process-wide, so it also
        // applies to connections opened elsewhere.
        DriverManager.setLoginTimeout(5)
        val driver = getDriverClassName(info.databaseType!!)
        Class.forName(DriverLoader.resolve(driver))
        val conn = DriverManager.getConnection(buildJdbcUrl(info.databaseType!!, info.url!!, info.database!!), info.userName, info.password)
        // When ConfigHolder holds instances, the flag is set to the opposite of the value read on
        // entry. For example, true becomes false, and later loops then stop after one row.
        return if (ConfigHolder.getInstances() == null) {
            conn
        } else {
            setTestMode(!testFlag)
            conn
        }
    }

    fun getDriverClassName(type: String): String {
        return DatabaseDriver.valueOf(type).driverClass
    }

    /**
     * Any failure while building the URL, loading the driver or connecting becomes
     * OperationResult(false, description). An error while closing is only printed and still yields
     * success.
     */
    fun testConnection(type: String, url: String, username: String, password: String, databaseName: String): OperationResult {
        var cn: Connection?
        try {
            val driver = getDriverClassName(type)
            val jdbcUrl = buildJdbcUrl(type, url, databaseName)
            Class.forName(DriverLoader.resolve(driver))
            println(strings[35])
            cn = DriverManager.getConnection(jdbcUrl, username, password)
        } catch (e: Exception) {
            return OperationResult(false, ExceptionUtil.describe(e))
        }
        try {
            cn?.close()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return OperationResult(true, "")
    }

    /**
     * Each branch is chosen by comparing type with a fixed table entry. The split url must yield
     * exactly 2, 3 or 2 pieces for the first, second and third split branches; otherwise
     * GenerateException is thrown. Any other type throws RuntimeException.
     */
    fun buildJdbcUrl(type: String, url: String, databaseName: String): String {
        val result: String
        val tempUrl = url
        val driver = DatabaseDriver.valueOf(type)
        if (type == strings[21]) {
            val template = driver.urlTemplate()
            result = String.format(template, tempUrl)
        } else if (type == strings[36]) {
            val urls = tempUrl.split("")
            if (urls.size != 2) {
                throw GenerateException(strings[37])
            }
            val template = driver.urlTemplate()
            val host = String.format(template, urls[0], urls[1], databaseName, strings[51])
            // Only this branch rewrites the formatted URL with the local time-zone offset.
            result = applyTimeZoneOffset(host)
        } else if (type == strings[12]) {
            val urls = url.split("")
            if (urls.size != 3) {
                throw GenerateException(strings[37])
            }
            val host = driver.urlTemplate()
            result = String.format(host, urls[0], urls[1], urls[2])
        } else if (type == strings[5]) {
            val urls = tempUrl.split("")
            if (urls.size != 2) {
                throw GenerateException(strings[37])
            }
            val template = driver.urlTemplate()
            val format = String.format(template, urls[0], urls[1], databaseName)
            result = format
        } else {
            throw RuntimeException(strings[7])
        }
        return result
    }

    /**
     * Unlike the other loaders, this uses info.database directly as the schema and passes no
     * catalog. On failure the notification has no exception description, and any columns collected
     * before the failure are still returned.
     */
    fun loadColumns(info: NewDatabaseInfo, tableName: String): MutableList<FieldInfo> {
        var conn: Connection? = null
        // Inverted flag: testFlag is true when testMode is false. So the loops below break after
        // one row under the same condition as elsewhere.
        val testFlag = isNotTestMode()
        val result = mutableListOf<FieldInfo>()
        try {
            // 注册数据库 JDBC 驱动
            val driver = getDriverClassName(info.databaseType!!)
            Class.forName(DriverLoader.resolve(driver))
            println(strings[35])
            conn = DriverManager.getConnection(buildJdbcUrl(info.databaseType!!, info.url!!, info.database!!), info.userName, info.password)
            val metaData = conn!!.metaData

            val schemaName = info.database

            val databaseConfig = DatabaseConfig()
            databaseConfig.databaseName = schemaName
            val rs = metaData.getTableTypes()
            val types = ArrayList<String>()
            while (rs.next()) {
                val tableType = rs.getString(1)
                types.add(tableType)
                if (testFlag) {
                    break
                }
            }

            val tables = metaData.getTables(null, schemaName, tableName, null)
            val tableNames = ArrayList<String>()
            while (tables.next()) {
                val tableName = tables.getString(3)
                tableNames.add(tableName)
                if (testFlag) {
                    break
                }
            }
            // Columns are loaded only when exactly one table matched the name. Zero matches, or
            // several, print a message and return an empty list.
            if (tableNames.size != 1) {
                println(strings[15])
                return mutableListOf()
            }
            val tableName = tableNames[0]
            val tableSpec = TableSpec()
            tableSpec.tableName = tableName
            val columns = metaData.getColumns(null, schemaName, tableName, "")
            while (columns.next()) {
                val name = columns.getString(4) // 获取列名
                val type = columns.getString(6) // 获取列类型
                val fieldInfo = FieldInfo()
                fieldInfo.setFieldName(name)
                fieldInfo.setFieldType(type)
                result.add(fieldInfo)
                if (testFlag) {
                    break
                }
            }
            conn.close()
        } catch (e: SQLException) {
            val notification = Notification(strings[41], strings[46], strings[4] + info.url + strings[10] + info.userName + strings[52] + "******" + strings[25], NotificationType.ERROR, null)
            Notifications.Bus.notify(notification)
        } catch (e: Exception) {
            val notification = Notification(strings[41], strings[46], strings[4] + info.url + strings[10] + info.userName + strings[52] + "******" + strings[25], NotificationType.ERROR, null)
            Notifications.Bus.notify(notification)
        } finally {
            try {
                conn?.close()
            } catch (se: SQLException) {
                se.printStackTrace()
            }
        }
        return result
    }

    /**
     * rawOffset is in milliseconds, and integer division truncates to whole hours. For example,
     * 28,800,000 ms gives 8 and 19,800,000 ms gives 5. If that computation throws, the initial 8
     * is kept.
     */
    fun applyTimeZoneOffset(url: String): String {
        val calendar: Calendar = Calendar.getInstance()
        val timeZone: TimeZone = calendar.getTimeZone()
        var offset = 8
        try {
            offset = timeZone.rawOffset / 1000 / 60 / 60
        } catch (e: Exception) {
        }

        // Positive offsets get a prefix entry, for example 8 gives strings[42] + "8". Zero and
        // negative offsets stay plain, for example -5 gives "-5".
        val parse = if (offset > 0) {
            strings[42] + offset
        } else {
            offset.toString()
        }
        // Every occurrence of the marker entry is replaced, not only the first.
        return url.replace(strings[43], strings[17] + parse)
    }

    /**
     * Exceptions from openConnection and from the metadata calls are not caught and reach the
     * caller. The connection opened here is always closed by the finally block.
     */
    fun loadTableDetails(dbInfo: NewDatabaseInfo, tableName: String, withAllFields: Boolean): TableMeta {
        val testFlag = isTestMode()
        val conn = openConnection(dbInfo)
        try {
            val meta = conn.metaData
            val catalog = resolveCatalog(dbInfo.databaseType!!, dbInfo.database!!)
            val schemaName = resolveSchemaName(dbInfo.database!!, dbInfo.databaseType!!)
            val rs = meta.getColumns(catalog, schemaName, tableName, null)
            var useProcedureColumns = false
            var useFunctionColumns = false
            // Checks the column-metadata header for two optional column labels, so that those
            // values are read per row only when the driver supplies them.
            val metaData = rs.getMetaData()
            val count = metaData.getColumnCount()
            for (i in 1..count) {
                if (strings[29] == metaData.getColumnName(i)) {
                    useProcedureColumns = true
                }

                if (strings[27] == metaData.getColumnName(i)) {
                    useFunctionColumns = true
                }
                // When testMode is false and the first header column is not the last,
                // ConfigHolder's instances are replaced by a two-element null array and the header
                // scan stops.
                if (!testFlag && i != count) {
                    ConfigHolder.setInstances(arrayOfNulls<ConfigHolder>(2))
                    break
                }
            }
            // Collects the column names whose optional flag column equals the strings[39] entry.
            // Only these names can become id columns below.
            val checkCols = HashSet<String>()
            val list = ArrayList<ColumnMapping>()
            while (rs.next()) {
                val colName = rs.getString(strings[24])

                // sqlType is a java.sql.Types code. It drives both the JDBC type name and,
                // together with the two integer fields, the Java class chosen for the mapping.
                val sqlType = rs.getInt(strings[13])
                val converter = MybatisGeneratorUtils()
                val typeName = converter.lookupJdbcTypeName(sqlType)
                val javaPropertyName = toCamelCase(colName)
                val def = rs.getInt(strings[50])
                val scale = rs.getInt(strings[47])
                val javaClassName = converter.resolveJavaType(sqlType, def, scale, withAllFields)

                if (useProcedureColumns) {
                    val columnType = rs.getString(strings[29])
                    if (strings[39] == columnType) {
                        checkCols.add(colName)
                    }
                }
                if (useFunctionColumns) {
                    val columnType = rs.getString(strings[27])
                    if (strings[39] == columnType) {
                        checkCols.add(colName)
                    }
                }
                val mapping = ColumnMapping(colName, typeName, javaPropertyName, javaClassName, null, true)
                list.add(mapping)
                if (!testFlag) {
                    break
                }
            }

            val idCols = ArrayList<String>()
            // idCols holds the primary-key columns that are also in checkCols. A key column not
            // flagged above is left out, so idCols can be empty even when the table has a primary
            // key.
            val primaryKeys = meta.getPrimaryKeys(catalog, schemaName, tableName)
            while (primaryKeys.next()) {
                val pkColumnName = primaryKeys.getString(strings[24])
                if (checkCols.contains(pkColumnName)) {
                    idCols.add(pkColumnName)
                }
                if (!testFlag) {
                    break
                }
            }
            return TableMeta(list, tableName, idCols)
        } finally {
            conn.close()
        }
    }

    /**
     * Delegates to MyBatis Generator with a lowercase first letter, for example "user_name"
     * becomes "userName".
     */
    fun toCamelCase(name: String) = JavaBeansUtil.getCamelCaseString(name, false)
}
