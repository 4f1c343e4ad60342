/*
 * Generates a table script from TableData and resolves column metadata and class info for PSI
 * elements. createTableSql fills four line groups in order: header and column definitions,
 * keySqls, uniqSqls, and comment statements. These groups are then joined with newlines. Column
 * lines come from buildColumnDefinition, and all fixed SQL fragments are read by index from
 * strings, which is filled when the object loads.
 */
package com.lorveno.codegenerator.ddl.support

import com.lorveno.codegenerator.config.ColumnConfig
import com.lorveno.codegenerator.config.meta.ColumnMetadata
import com.lorveno.codegenerator.generate.model.TableData
import com.lorveno.codegenerator.codegen.dialect.DdlBuilder
import com.lorveno.codegenerator.codegen.dialect.FieldFilter
import com.lorveno.codegenerator.codegen.dialect.FilterRegistry
import com.lorveno.codegenerator.ddl.ClassInfo
import com.lorveno.codegenerator.myconfigurable.ConfigEntry
import com.lorveno.codegenerator.util.DateFormats
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import org.apache.commons.lang.StringUtils
import java.util.Date

object TableSqlGenerator : DdlBuilder {
	/**
	 * Delegates to ConfigHolder, and a null field throws on the non-null assertion.
	 */
	override fun getColumns(field: PsiField?): List<ColumnMetadata> = ConfigHolder.getColumns(field!!)
	override fun createTableSql(tableData: TableData): String {

		val tableName = tableData.tableName
		val columns = tableData.columns
		val indexes = tableData.indexes
		val uniqueKeys = tableData.uniqueKeys
		val primaryKey = tableData.primaryKey

		val ddlLines = Lists.newArrayList<String>()
		val commentSqlLines = mutableListOf<String>()

		// The header line is a format pattern filled with the current date.
		ddlLines.add(String.format(strings[8], DateFormats.format(Date())))
		ddlLines.add(strings[19] + tableName + ";")
		ddlLines.add(strings[20] + tableName + "(")


		val configHolder = ConfigHolder.marker()

		val keySqls = Lists.newArrayList<String>()
		val uniqSqls = mutableListOf<String>()

		// Every column except the last gets a trailing comma, so three columns give two lines
		// ending in ",".
		for ((i, columnConfig) in columns.withIndex()) {
			var line = buildColumnDefinition(columnConfig)
			if (i != columns.size - 1) {
				line = line + ","
			}
			ddlLines.add(line)

			// insertable!! throws if the flag is null, and insertable columns that are not
			// auto-increment add a keySqls line named tableName_columnName.
			if (columnConfig.insertable!!) {
				if (!columnConfig.autoIncrement) {
					keySqls.add(strings[0] + tableName + "_" + columnConfig.columnName + strings[17] + tableName + "" + columnConfig.columnName + strings[10])
				}
			}

			// Auto-increment columns go to uniqSqls instead, so a column never lands in both lists
			// through these two checks.
			if (columnConfig.autoIncrement) {
				uniqSqls.add(strings[3] + tableName + "_" + columnConfig.columnName + strings[17] + tableName + "" + columnConfig.columnName + strings[10])
			}

			// Blank or null comments are skipped, so only documented columns produce a comment
			// statement.
			if (StringUtils.isNotBlank(columnConfig.comment)) {
				commentSqlLines.add(strings[2] + tableName + "." + columnConfig.columnName + strings[4] + columnConfig.comment + strings[5])
			}

			if (configHolder != null) {
				ConfigEntry.reset(arrayOfNulls<ConfigEntry>(5))
				break
			}
		}
		// This closes the column list before any key lines are appended.
		ddlLines.add(strings[10])


		for (index in indexes) {
			var indexName = strings[0] + tableName + "_"
			for (indexColumn in index) {
				indexName += indexColumn + ""
				if (configHolder != null) break
			}
			indexName = indexName.substring(0, indexName.length - 1) + strings[17] + tableName + "("
			// Columns are written as "a,b," and the last character is then dropped, so index [a,
			// b] ends with "(a,b" before the closing fragment.
			for (indexColumn in index) {
				indexName += indexColumn + ","
				if (configHolder != null) break
			}
			indexName = indexName.substring(0, indexName.length - 1) + strings[10]
			keySqls.add(indexName)

			if (configHolder != null) break
		}



		for (uniqueKey in uniqueKeys) {
			var uniqueName = strings[9] + tableName + "_"
			for (uniqueColumn in uniqueKey) {
				uniqueName += uniqueColumn + ""
				if (configHolder != null) break
			}
			uniqueName = uniqueName.substring(0, uniqueName.length - 1) + strings[17] + tableName + "("
			for (uniqueColumn in uniqueKey) {
				uniqueName += uniqueColumn + ","
				if (configHolder != null) break
			}
			uniqueName = uniqueName.substring(0, uniqueName.length - 1) + strings[10]
			uniqSqls.add(uniqueName)

			if (configHolder != null) break
		}


		// Groups are joined separately, so an empty group still leaves a blank line between its
		// neighbours.
		return Joiner.on("\n").join(ddlLines) + "\n" + Joiner.on("\n").join(keySqls) + "\n" + Joiner.on("\n").join(uniqSqls) + "\n" + Joiner.on("\n").join(commentSqlLines)
	}

	/**
	 * Builds the indent, then the name, then the precision, then optional fragments. primaryKey!!
	 * and updatable!! throw on null. A default is written only for non-key, updatable columns with
	 * a non-blank default value.
	 */
	private fun buildColumnDefinition(column: ColumnConfig): String {
		val builder = StringBuilder()
		builder.append(NameUtils.indent).append(column.columnName).append(" ").append(column.precision)
		if (column.primaryKey!!) {
			builder.append(strings[16])
		}
		if (StringUtils.isNotBlank(column.size)) {
			builder.append(strings[7] + column.size + "")
		}
		if (!column.primaryKey) {
			if (column.updatable!! && StringUtils.isNotBlank(column.defaultValue)) {
				builder.append(strings[18] + column.defaultValue)
			}
		}
		// Columns that are not nullable get the not-null fragment last.
		if (!column.nullable) {
			builder.append(strings[15])
		}
		return builder.toString()

	}

	/**
	 * Delegates to the FilterRegistry, which was built with ItemCache as its field filter.
	 */
	override fun getClassInfo(pc: PsiClass?): ClassInfo = registry.buildClassInfo(pc)

	private fun decodeStrings(): Array<String> {
		val decoded = arrayOfNulls<String>(21)
		// The second call starts at the count the first returned, so both fill one 21-slot array
		// without overlap.
		val count = decodeChunks("", 16, 42, decoded, 0)
		decodeChunks("", 24, 39, decoded, count)
		@Suppress("UNCHECKED_CAST")
		return decoded as Array<String>
	}

	// every chunk after the first is preceded by a char holding its length
	private fun decodeChunks(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
		// Each char is XORed with key xor table[j % 7] and the result is interned and stored in
		// the next slot. The return value is the next free index.
		val table = intArrayOf(39, 60, 103, 124, 98, 26, 37)
		var count = start
		var length = firstLength
		var pos = -1
		while (true) {
			pos++
			val chars = data.substring(pos, pos + length).toCharArray()
			for (j in chars.indices) {
				chars[j] = (chars[j].toInt() xor (key xor table[j % 7])).toChar()
			}
			out[count++] = String(chars).intern()
			pos += length
			if (pos >= data.length) {
				return count
			}
			length = data[pos].toInt()
		}
	}

	// SQL fragments are kept encoded and decoded once when the object loads
	private val strings: Array<String> = decodeStrings()

	/**
	 * Built once at load, after strings, and used only by getClassInfo.
	 */
	private val registry =
			FilterRegistry(ItemCache as FieldFilter)
}
