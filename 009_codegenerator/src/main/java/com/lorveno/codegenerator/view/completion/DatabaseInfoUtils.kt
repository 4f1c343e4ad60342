/*
 * Flattens a DatabaseInfo snapshot into plain lists for completion: table names, field names, or
 * table-and-field pairs, either across the whole database or for one named table. Each function
 * walks tableInfoList and then each table's tableColumnInfos, skipping any null list. Each returns
 * a new mutable list, which is empty when databaseInfo is null. Nothing is deduplicated or sorted,
 * so the output follows the stored order.
 */
package com.lorveno.codegenerator.view.completion

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.TableColumnInfo
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.TableInfo
import com.lorveno.codegenerator.sqlparse.TableNameAndFieldName
import com.google.common.collect.Lists

object DatabaseInfoUtils {

    /**
     * Returns names in tableInfoList order; a null or empty list gives an empty result, never
     * null.
     */
    fun getAllTables(databaseInfo: DatabaseInfo?): List<String> {
        val tableNames = Lists.newArrayList<String>()
        if (databaseInfo == null) {
            return tableNames
        }
        val tableInfoList = databaseInfo.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                tableNames.add(tableInfo.tableName)
            }
        }
        return tableNames
    }

    /**
     * Fields of all tables are concatenated without deduplication: tables A(id, name) and B(id)
     * give [id, name, id], so a column shared by two tables appears twice.
     */
    fun getAllFields(databaseInfo: DatabaseInfo?): List<String> {
        val fieldNames = Lists.newArrayList<String>()
        if (databaseInfo == null) {
            return fieldNames
        }
        val tableInfoList = databaseInfo.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                val tableColumnInfos = tableInfo.tableColumnInfos
                if (tableColumnInfos != null) {
                    for (tableColumnInfo in tableColumnInfos) {
                        fieldNames.add(tableColumnInfo.fieldName)
                    }
                }
            }
        }
        return fieldNames
    }

    /**
     * Matching is exact and case-sensitive, so "User" does not select "user"; an unknown name
     * yields an empty list.
     */
    fun getAllFieldsInTable(databaseInfo: DatabaseInfo?, tableName: String): List<String> {
        val fieldNames = Lists.newArrayList<String>()
        if (databaseInfo == null) {
            return fieldNames
        }
        val tableInfoList = databaseInfo.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                // There is no break after a match, so if two entries share the name their fields
                // are appended one after the other.
                if (tableInfo.tableName != tableName) {
                    continue
                }
                val tableColumnInfos = tableInfo.tableColumnInfos
                if (tableColumnInfos != null) {
                    for (tableColumnInfo in tableColumnInfos) {
                        fieldNames.add(tableColumnInfo.fieldName)
                    }
                }
            }
        }
        return fieldNames
    }


    /**
     * Like getAllFields, but each field stays paired with its owning table, so tables A(id) and
     * B(id) give the distinct entries (A, id) and (B, id).
     */
    fun getAllTableNameAndFieldNameInDatabase(databaseInfo: DatabaseInfo?): List<TableNameAndFieldName> {
        val fieldNames = Lists.newArrayList<TableNameAndFieldName>()
        if (databaseInfo == null) {
            return fieldNames
        }
        val tableInfoList = databaseInfo.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                val tableColumnInfos = tableInfo.tableColumnInfos
                if (tableColumnInfos != null) {
                    for (tableColumnInfo in tableColumnInfos) {
                        // A fresh object is made per column, so a caller can change one entry
                        // without affecting the others.
                        val tableNameAndFieldName = TableNameAndFieldName()
                        tableNameAndFieldName.tableName = tableInfo.tableName
                        tableNameAndFieldName.fieldName = tableColumnInfo.fieldName
                        fieldNames.add(tableNameAndFieldName)
                    }
                }
            }
        }
        return fieldNames
    }

    /**
     * Uses the same exact, case-sensitive table filter as getAllFieldsInTable, but returns pairs
     * instead of bare names.
     */
    fun getAllTableNameAndFieldNameInTable(databaseInfo: DatabaseInfo?, tableName: String): List<TableNameAndFieldName> {
        val fieldNames = Lists.newArrayList<TableNameAndFieldName>()
        if (databaseInfo == null) {
            return fieldNames
        }
        val tableInfoList = databaseInfo.tableInfoList
        if (tableInfoList != null) {
            for (tableInfo in tableInfoList) {
                if (tableInfo.tableName != tableName) {
                    continue
                }
                val tableColumnInfos = tableInfo.tableColumnInfos
                if (tableColumnInfos != null) {
                    for (tableColumnInfo in tableColumnInfos) {
                        val tableNameAndFieldName = TableNameAndFieldName()
                        // The parameter is used here; it equals tableInfo.tableName because of the
                        // equality check above.
                        tableNameAndFieldName.tableName = tableName
                        tableNameAndFieldName.fieldName = tableColumnInfo.fieldName
                        fieldNames.add(tableNameAndFieldName)
                    }
                }
            }
        }
        return fieldNames
    }

}
