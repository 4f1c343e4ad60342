/*
 * Builds column definition text by joining fixed text fragments with the values of each
 * ColumnConfig and FieldMapping, and hands field parsing to ArgChecker. The fragments are decoded
 * once into an array when the object loads, and buildColumnDefinitions then reads them by index.
 */
package com.lorveno.codegenerator.sql.api.fieldfilter

import com.lorveno.codegenerator.config.ColumnConfig
import com.lorveno.codegenerator.config.model.ColumnMetadata
import com.lorveno.codegenerator.table.model.element.FieldMapping
import com.lorveno.codegenerator.sql.api.ColumnDdlBuilder
import com.intellij.psi.PsiField
import org.apache.commons.lang.StringUtils

object DefaultColumnDdlBuilder : ColumnDdlBuilder {
  private val fragmentKey = intArrayOf(64, 52, 102, 44, 17, 90, 37)

  // Fragments are stored encoded and decoded once when the object is loaded.
  private val fragments: Array<String?> = decodeFragments()

  private fun decodeFragments(): Array<String?> {
    val decoded = arrayOfNulls<String>(14)
    var count = 0
    // Each pair holds one encoded data string and the length of its first chunk.
    for ((data, firstLength) in listOf("" to 14, "" to 13)) {
      // Each encoded chunk is preceded by a char holding its length; the first length is fixed.
      var length = firstLength
      // Starting at -1 lets the increment put the first chunk at 0. After a chunk, the increment
      // skips its length char: a 14-char chunk ends at index 14, and the next chunk starts at 15.
      var index = -1
      while (true) {
        index++
        val chars = data.substring(index, index + length).toCharArray()
        for (i in chars.indices) {
          // The mask is 6 xor the key entry at i % 7, so chars 0 and 7 use the same mask; the
          // position restarts with each chunk.
          chars[i] = (chars[i].code xor (6 xor fragmentKey[i % 7])).toChar()
        }
        decoded[count++] = String(chars).intern()
        index += length
        if (index >= data.length) {
          break
        }
        length = data[index].code
      }
    }
    return decoded
  }

  override fun buildColumnDefinitions(
    columns: List<ColumnConfig>,
    prefix: String,
    mappings: List<FieldMapping>
  ): String {
    val builder = StringBuilder()
    for (column in columns) {
      builder.append(fragments[9] + prefix + fragments[2] + column.columnName)
      builder.append(" " + column.precision)
      if (StringUtils.isNotBlank(column.size)) {
        builder.append("" + column.size + "")
      }
      // The !! throws when autoIncrement is null, and the same holds for updatable, primaryKey and
      // insertable.
      if (column.autoIncrement!!) {
        builder.append(fragments[5])
      }
      if (!column.nullable) {
        builder.append(fragments[6])
      }
      // A default value is written only for updatable columns whose default is not blank.
      if (column.updatable!! && StringUtils.isNotBlank(column.defaultValue)) {
        builder.append(fragments[13] + column.defaultValue)
      }
      if (column.primaryKey!!) {
        builder.append(fragments[8])
      }
      builder.append(fragments[11] + column.comment + "")
      if (column.insertable!!) {
        builder.append(fragments[0] + column.columnName + "")
      }
      builder.append("")
    }
    // Mapping lines follow every column and use the same leading fragment and prefix.
    for (mapping in mappings) {
      builder.append(fragments[9] + prefix + fragments[1])
      builder.append(mapping.column!! + "")
    }
    return builder.toString()
  }

  override fun parseField(field: PsiField): List<ColumnMetadata> {
    return ArgChecker.parse(field)
  }
}
