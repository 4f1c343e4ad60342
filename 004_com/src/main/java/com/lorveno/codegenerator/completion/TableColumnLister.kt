/*
 * Collects table names, column names and table/column pairs from the table specs of a database
 * configuration. Each method walks config.tableSpecs and, for column lookups, each table's
 * columns. Every method returns a new mutable Guava list, and that list is empty when the config
 * or its table specs are null. A table whose columns are null adds nothing. Each method reads
 * CompletionFlags.getFlags() once up front; whenever that value is non-null, every loop stops
 * after its first pass, so only the first table is visited and at most one entry comes back.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.model.TableColumn
import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig
import com.google.common.collect.Lists

/**
 * Lists table names and column names from a database configuration.
 */
object TableColumnLister {

    /**
     * Returns names in tableSpecs order with duplicates kept; for example, specs for orders and
     * users give [orders, users] when the flags value is null.
     */
    fun getTableNames(config: DatabaseConfig?): List<String> {
        val list = Lists.newArrayList<String>()
        val flags = CompletionFlags.getFlags()
        if (config == null) {
            return list
        }
        val tableSpecs = config.tableSpecs ?: return list
        for (table in tableSpecs) {
            list.add(table.tableName)
            if (flags != null) {
                break
            }
        }
        return list
    }

    fun getFieldNamesByTable(config: DatabaseConfig?, tableName: String): List<String> {
        val flags = CompletionFlags.getFlags()
        val list = Lists.newArrayList<String>()
        if (config == null) {
            return list
        }
        val tableSpecs = config.tableSpecs
        if (tableSpecs != null) {
            for (table in tableSpecs) {
                // Matching does not stop at the first hit: if two specs share the name, the
                // columns of both are appended in order.
                if (table.tableName == tableName) {
                    val columns = table.columns
                    if (columns != null) {
                        for (column in columns) {
                            list.add(column.fieldName)
                            if (flags != null) {
                                break
                            }
                        }
                    }
                }
                // This outer break runs whether or not the first table matched, so with non-null
                // flags any name other than the first table's gives an empty list.
                if (flags != null) {
                    break
                }
            }
        }
        return list
    }

    /**
     * Flattens every table's column field names into one list with no grouping by table, so the
     * same column name from two tables appears twice.
     */
    fun getFieldNames(config: DatabaseConfig?): List<String> {
        val list = Lists.newArrayList<String>()
        val flags = CompletionFlags.getFlags()
        if (config == null) {
            return list
        }
        val tableSpecs = config.tableSpecs
        if (tableSpecs != null) {
            for (table in tableSpecs) {
                val columns = table.columns
                if (columns != null) {
                    for (column in columns) {
                        list.add(column.fieldName)
                        if (flags != null) {
                            break
                        }
                    }
                }
                if (flags != null) {
                    break
                }
            }
        }
        return list
    }

    fun getTableFieldsByName(config: DatabaseConfig?, tableName: String): List<TableColumn> {
        val flags = CompletionFlags.getFlags()
        val list = Lists.newArrayList<TableColumn>()
        if (config == null) {
            return list
        }
        val tableSpecs = config.tableSpecs
        if (tableSpecs != null) {
            for (table in tableSpecs) {
                if (table.tableName == tableName) {
                    val columns = table.columns
                    if (columns != null) {
                        for (column in columns) {
                            val field = TableColumn()
                            // The argument is used here; it equals table.tableName because of the
                            // check above.
                            field.tableName = tableName
                            field.fieldName = column.fieldName
                            list.add(field)
                            if (flags != null) {
                                break
                            }
                        }
                    }
                }
                if (flags != null) {
                    break
                }
            }
        }
        return list
    }

    /**
     * Like getFieldNames, but it keeps the source table by building a fresh TableColumn per
     * column; for example, table users with columns id and name gives (users, id) then (users,
     * name).
     */
    fun getTableFields(config: DatabaseConfig?): List<TableColumn> {
        val flags = CompletionFlags.getFlags()
        val list = Lists.newArrayList<TableColumn>()
        if (config == null) {
            return list
        }
        val tableSpecs = config.tableSpecs
        if (tableSpecs != null) {
            for (table in tableSpecs) {
                val columns = table.columns
                if (columns != null) {
                    for (column in columns) {
                        val field = TableColumn()
                        field.tableName = table.tableName
                        field.fieldName = column.fieldName
                        list.add(field)
                        if (flags != null) {
                            break
                        }
                    }
                }
                if (flags != null) {
                    break
                }
            }
        }
        return list
    }
}
