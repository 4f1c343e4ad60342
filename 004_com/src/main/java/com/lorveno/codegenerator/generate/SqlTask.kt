/*
 * Generates DDL for a table with the default config's DDL builder and appends it, wrapped as a
 * single-entry list, to the spec stored under SQL in the table's column map.
 */
package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.config.FileType2
import com.lorveno.codegenerator.generate.model.TableData
import com.lorveno.codegenerator.metadata.ClassInfoProvider
import com.lorveno.codegenerator.util.FileUtil2
import com.google.common.collect.Lists

object SqlTask {
    fun writeSql(tableData: TableData) {
        val config = ClassInfoProvider.getDefaultConfig()
        val sql = config.getDdlBuilder().generate(tableData)
        val sqlLines = Lists.newArrayList(sql)
        FileUtil2.appendLines(tableData.columnMap[FileType2.SQL],
            sqlLines)
    }
}
