/*
 * Renders one table's mapper XML from a template and appends it to the MAPPER_XML target.
 * buildMapperParams fills a map keyed by the init-filled strings table with the DAO spec's extra
 * value, class names, column entries from ColumnMapper, the primary key and the database. It
 * renders one template into a one-element list that writeMapperXml appends.
 */
package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.config.ColumnConfig
import com.lorveno.codegenerator.config.FileType2
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndFormattedColumn
import com.lorveno.codegenerator.generate.model.TableData
import com.lorveno.codegenerator.ddl.support.SqlFragments
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.util.FileUtil2
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import java.util.stream.Collectors

object MapperXmlTask {
    private val MASK = intArrayOf(41, 90, 120, 1, 14, 120, 19)
    private val strings = Array(15) { "" }

    /**
     * The second decode call continues at the slot count returned by the first.
     */
    init {
        val count = decodeStrings("", 16, 56, strings, 0)
        decodeStrings("", 4, 51, strings, count)
    }

    // Each chunk after the first is prefixed by its length; the chars are XOR-masked with seed and MASK.
    private fun decodeStrings(data: String, firstLength: Int, seed: Int, into: Array<String>, start: Int): Int {
        var count = start
        var length = firstLength
        var index = 0
        while (true) {
            val chars = data.substring(index, index + length).toCharArray()
            for (i in chars.indices) {
                chars[i] = (chars[i].code xor (seed xor MASK[i % 7])).toChar()
            }
            into[count++] = String(chars).intern()
            index += length
            if (index >= data.length) {
                return count
            }
            length = data[index].code
            index++
        }
    }

    fun writeMapperXml(tableData: TableData) {
        val buildMapperParams = buildMapperParams(tableData)
        val columnSpec = tableData.columnMap[FileType2.MAPPER_XML]
        FileUtil2.appendLines(columnSpec, buildMapperParams)
    }

    fun buildMapperParams(tableData: TableData): ArrayList<String> {
        // Read once before rendering; it is non-zero only while Exporter.mode is 0, which decides
        // the registration below.
        val exitCode = Exporter.exitCode
        val m = tableData.columnMap
        // Throws NullPointerException when the column map has no DAO entry, so this mapper needs a
        // DAO target even when only MAPPER_XML was requested.
        val daoColumnSpec = m[FileType2.DAO]!!
        val tableClass = tableData.options
        val allColumns = tableData.columns
        val primary = tableData.primaryKey
        val tableName = tableData.tableName
        val profile = tableData.profile
        val mapperXmlTaskList = Lists.newArrayList<String>()
        val params = Maps.newHashMap<String, Any>()
        params[strings[7]] = daoColumnSpec.extra
        params[strings[2]] = tableClass.qualifiedName
        params[strings[11]] = NameUtils.upperToLowerCamel(tableClass.name)
        // The cast hands ColumnMapper the same params instance, not a copy; each column config
        // becomes one ColumnAndFieldAndFormattedColumn, in order.
        val allColumnMap = allColumns.stream().map(ColumnMapper<ColumnConfig, ColumnAndFieldAndFormattedColumn>(profile, params as HashMap<Any?, Any?>)).collect(Collectors.toList())
        params[strings[0]] = profile.useGeneratedKeys
        params[strings[3]] = allColumnMap
        // Only the column name goes through quoteReservedWord with the profile's database; the
        // field name below is used unchanged.
        params[strings[8]] = NameUtils.quoteReservedWord(
            primary.columnName,
            profile.database)
        params[strings[1]] = primary.fieldName
        params[strings[12]] = tableName
        params[strings[4]] = profile.database
        val execute = TemplateRenderer.render(strings[10], params)
        mapperXmlTaskList.add(execute)
        if (exitCode != 0) {
            ConfigHolder.register(arrayOfNulls<ConfigHolder>(1))
        }
        return mapperXmlTaskList
    }

    internal fun isAutoIncrementKey(columnType: String, columnConfig: ColumnConfig): Boolean {
        // True only when all three checks pass: the type equals strings[14], the column is a
        // primary key and its precision matches one of two SqlFragments values.
        if (columnType == strings[14]) {
            if (columnConfig.primaryKey) {
                if (columnConfig.precision.equals(SqlFragments.fragment09) ||
                    columnConfig.precision.equals(SqlFragments.fragment10)
                ) {
                    return true
                }
            }
        }
        return false
    }

}
