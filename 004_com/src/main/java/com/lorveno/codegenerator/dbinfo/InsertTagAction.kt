/*
 * Editor action that appears only when the selected PSI element is a database table. On trigger it
 * checks the license, converts the table through TableInfoConverter and turns its columns into
 * TableColumnInfo rows with Java types taken from the settings profile. It then derives a model
 * name and opens a GenerateConfigDialog with those rows. Confirming the dialog only writes an info
 * log line. The decoded strings and the logger live in the companion and are set up when the class
 * loads.
 */
package com.lorveno.codegenerator.dbinfo

import com.lorveno.codegenerator.column.GenerateConfigDialog
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.license.LicenseChecker
import com.lorveno.codegenerator.logging.Logger
import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.mybatisGenerator.ColumnInfoConverter
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.util.TableColumnInfo
import com.google.common.collect.Lists
import com.intellij.database.psi.DbTable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import org.mybatis.generator.api.IntellijTableInfo
import org.mybatis.generator.api.intellij.IntellijColumnInfo

class InsertTagAction : AnAction() {

  override fun actionPerformed(event: AnActionEvent) {
    val data = event.getData(LangDataKeys.PSI_ELEMENT)
    val tableInfo = if (data is DbTable) data else null
    if (tableInfo != null) {
      val table = tableInfo as DbTable
      // A failed license check ends the action before any conversion or dialog work.
      if (!LicenseChecker.checkLicense(event.project)) {
        return
      }
      val tableInfo2 = TableInfoConverter.toTableInfo(table)
      val tableInfo = tableInfo2
      val profile = SettingsProvider.getProfile()
      val buildColumns = this.buildColumns(tableInfo, profile)
      val project = event.project
      val profile2 = ProjectDatasourceService.getProfile(project)
      val tableName = tableInfo.tableName
      // Two profiles feed the model name: the project datasource profile from
      // ProjectDatasourceService and the global one from SettingsProvider, which also drives type
      // resolution in buildColumns.
      val modelName = ColumnInfoConverter.toModelName(profile2, tableName, profile)
      val project2 = event.project
      val dialog = GenerateConfigDialog(buildColumns, "", false, null, modelName, project2, null)
      if (dialog.showAndGet()) {
        logger.info(strings[6])
      }
    }
  }

  private fun buildColumns(tableInfo: IntellijTableInfo, profile: Profile): List<TableColumnInfo> {
    val configs = TableInfoConverter.getConfigs()
    val columns = tableInfo.columnInfos as List<IntellijColumnInfo>
    val columnInfos: MutableList<TableColumnInfo> = Lists.newArrayList<TableColumnInfo>()
    val converter = ColumnInfoConverter()
    for (info in columns) {
      val column = TableColumnInfo()
      column.columnName = info.name
      // The Java type combines the column's data type, decimal digits and size with the profile's
      // usejava8LocalDateTimeEct switch, so the same column can map differently under another
      // profile.
      val javaType = converter.resolveJavaType(info.dataType, info.decimalDigits, info.size, profile.usejava8LocalDateTimeEct)
      column.type = javaType
      // Null remarks leave column.comment untouched.
      if (info.remarks != null) {
        column.comment = info.remarks
      }
      columnInfos.add(column)
      // without configs only the first column is taken
      if (configs == null) {
        break
      }
    }
    return columnInfos
  }

  override fun update(event: AnActionEvent) {
    val data = event.getData(LangDataKeys.PSI_ELEMENT)
    // Any selection that is not a DbTable hides the action, and so does no selection, since
    // getData then yields null.
    if (data is DbTable) {
      event.presentation.isVisible = true
    } else {
      event.presentation.isVisible = false
    }
  }

  companion object {
    private val strings: Array<String>

    // the strings are stored in two parts of chunks xor-ed with a seed and a rotating key; each following chunk is preceded by its length
    init {
      val decoded = arrayOfNulls<String>(10)
      var count = 0
      // Two encoded parts are decoded in turn into one ten-slot array. Each part has its own
      // first-chunk length and seed, while the seven-step key cycle is shared.
      for ((encoded, firstChunkLength, seed) in listOf(Triple("", 10, 41), Triple("", 7, 63))) {
        var chunkLength = firstChunkLength
        var index = -1
        while (true) {
          index++
          val chars = encoded.substring(index, index + chunkLength).toCharArray()
          for (j in chars.indices) {
            val key = when (j % 7) {
              0 -> 106
              1 -> 111
              2 -> 125
              3 -> 117
              4 -> 13
              5 -> 54
              else -> 126
            }
            chars[j] = (chars[j].code xor (seed xor key)).toChar()
          }
          decoded[count++] = String(chars).intern()
          index += chunkLength
          if (index >= encoded.length) {
            break
          }
          chunkLength = encoded[index].code
        }
      }
      strings = decoded as Array<String>
    }

    private val logger: Logger = LoggerFactory.forClass(InsertTagAction::class.java)
  }
}
