/*
 * Turns the table metadata held in a DatabaseInfo into plain lists for completion: table names,
 * column names for all tables or for one, and TableColumn records that pair table and column.
 * Every extractor returns a fresh empty list for a null info, a null table list or a null column
 * list, so callers never check for null. resolveNamespace separately decides which database name
 * applies to a mapper file, asking a dialect extension first and the project's database setting as
 * fallback.
 */
package com.lorveno.codegenerator.view.completion

import com.lorveno.codegenerator.model.TableColumn
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.TableColumnInfo
import com.lorveno.codegenerator.dialect.DialectProvider
import com.lorveno.codegenerator.tree.actions.ProjectDatabaseUtil
import com.google.common.collect.Lists
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlFile

object TableInfoHelper {

    fun getTableNames(info: DatabaseInfo?): List<String> {
        val list = Lists.newArrayList<String>()
        if (info == null) {
            return list
        }
        val tableInfoList = info.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                // Names are copied in list order; duplicates are kept.
                list.add(tableInfo.tableName)
            }
        }
        return list
    }

    fun resolveNamespace(project: Project, file: XmlFile?): String {
        // "UNSET" marks that no provider answered; a provider that itself returns "UNSET" also
        // triggers the fallback.
        var namespace = "UNSET"
        // only the first registered provider is consulted
        for (extension in DialectProvider.EXTENSION_POINT.extensions) {
            namespace = extension.resolveDbmsName(project, file)
            // Only the first registered provider is asked, even if it returns a value others would
            // override.
            break
        }
        if (namespace == "UNSET") {
            // With no provider registered the name comes from the project's database setting.
            return ProjectDatabaseUtil.getDatabase2(project)
        }
        return namespace
    }


    /**
     * Columns from every table are flattened into one list, so a column name present in two tables
     * appears twice.
     */
    fun getColumnNames(info: DatabaseInfo?): List<String> {
        val list = Lists.newArrayList<String>()
        if (info == null) {
            return list
        }
        val tableInfoList = info.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                val tableColumnInfos: List<TableColumnInfo>? = tableInfo.tableColumnInfos
                if (tableColumnInfos != null) {
                    for (tableColumnInfo in tableColumnInfos) {
                        list.add(tableColumnInfo.fieldName)
                    }
                }
            }
        }
        return list
    }

    fun getColumnNamesByTable(info: DatabaseInfo?, table: String): List<String> {
        val list = Lists.newArrayList<String>()
        if (info == null) {
            return list
        }
        val tableInfoList = info.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                // Table names are matched with case-sensitive equals, so "User" does not match
                // "user"; if several entries share the name, all their columns are added.
                if (tableInfo.tableName.equals(table)) {
                    val tableColumnInfos: List<TableColumnInfo>? = tableInfo.tableColumnInfos
                    if (tableColumnInfos != null) {
                        for (tableColumnInfo in tableColumnInfos) {
                            list.add(tableColumnInfo.fieldName)
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Each column becomes a TableColumn carrying its own table name, so callers can tell
     * same-named columns apart.
     */
    fun getFieldInfos(info: DatabaseInfo?): List<TableColumn> {
        val list: ArrayList<TableColumn> = Lists.newArrayList()
        if (info == null) {
            return list
        }
        val tableInfoList = info.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                val tableColumnInfos: List<TableColumnInfo>? = tableInfo.tableColumnInfos
                if (tableColumnInfos != null) {
                    for (tableColumnInfo in tableColumnInfos) {
                        val f = TableColumn()
                        f.setTableName(tableInfo.tableName)
                        f.setFieldName(tableColumnInfo.fieldName)
                        list.add(f)
                    }
                }
            }
        }
        return list
    }

    fun getFieldInfosByTable(info: DatabaseInfo?, table: String): List<TableColumn> {
        val list: ArrayList<TableColumn> = Lists.newArrayList()
        if (info == null) {
            return list
        }
        val tableInfoList = info.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                if (tableInfo.tableName.equals(table)) {
                    val tableColumnInfos: List<TableColumnInfo>? = tableInfo.tableColumnInfos
                    if (tableColumnInfos != null) {
                        for (tableColumnInfo in tableColumnInfos) {
                            val f = TableColumn()
                            // The table name is the requested one, which equals the entry's name
                            // here because of the match above.
                            f.setTableName(table)
                            f.setFieldName(tableColumnInfo.fieldName)
                            list.add(f)
                        }
                    }
                }
            }
        }
        return list
    }
}
