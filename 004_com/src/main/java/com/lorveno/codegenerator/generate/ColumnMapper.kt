/*
 * Turns column configuration entries into the column descriptors that the mapper templates use,
 * and can be passed as a java.util.function.Function. apply casts its input to ColumnConfig and
 * passes it to toFormattedColumn. That method copies the column and field names, adds the JDBC
 * type only when the profile enables it, marks auto-increment keys to be skipped on insert, flags
 * primary keys and quotes reserved words for the profile's database. The profile and a
 * caller-owned HashMap are fixed at construction. Primary-key columns also write their JDBC type
 * into that map, so the caller sees it after mapping.
 */
package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.util.NameUtils
import com.lorveno.codegenerator.config.ColumnConfig
import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndFormattedColumn
import com.lorveno.codegenerator.myconfigurable.Profile
import java.util.HashMap

/**
 * T and R are unchecked. apply assumes every input is a ColumnConfig and that R can hold a
 * ColumnAndFieldAndFormattedColumn.
 */
internal class ColumnMapper<T, R> : java.util.function.Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        // A non-ColumnConfig input throws ClassCastException here. The cast to R is erased, so a
        // wrong R only fails where the caller uses the result.
        return toFormattedColumn(t as ColumnConfig) as R
    }

    fun toFormattedColumn(columnConfig: ColumnConfig): ColumnAndFieldAndFormattedColumn {
        // primaryKey is a nullable Boolean, and !! throws NullPointerException when it is unset.
        // Because it is tested before addJdbcType, this throws even when JDBC types are turned
        // off.
        if (columnConfig.primaryKey!! && profile.addJdbcType) {
            // Every primary key column writes under the same key, so with a composite key the last
            // column mapped wins.
            jdbcTypes.put(messages[2], columnConfig.jdbcType)
        }
        val column = ColumnAndFieldAndFormattedColumn()
        column.column = columnConfig.columnName
        column.field = columnConfig.fieldName
        // Without addJdbcType the descriptor's jdbcType stays at its default value.
        if (profile.addJdbcType) {
            column.jdbcType = columnConfig.jdbcType
        }
        // MapperXmlTask decides this from the profile's database and the column, so the same
        // column may be inserted for one database and skipped for another.
        if (MapperXmlTask.isAutoIncrementKey(profile.database, columnConfig)) {
            column.skipOnInsert = true
        }
        if (columnConfig.primaryKey!!) {
            column.primaryKey = true
        }
        // Quoting also depends on the database, so a name may be quoted for one profile and left
        // bare for another.
        column.formattedColumn = NameUtils.quoteReservedWord(columnConfig.columnName, profile.database)
        return column
    }

    private val profile: Profile

    private val jdbcTypes: HashMap<Any?, Any?>

    /**
     * The map is stored by reference, which is how the primary-key entry reaches the caller.
     */
    constructor(profile: Profile, jdbcTypes: HashMap<Any?, Any?>) {
        this.profile = profile
        this.jdbcTypes = jdbcTypes
    }

    companion object {
        // Decodes the string table used by this class.
        private val messages: Array<String> = run {
            val decoded = Array(4, { "" })
            var index = 0
            var encoded = ""
            var length = "".length
            var chunkLength = '\u0004'
            var position = -1
            l1@ while (true) {
                var key = 87
                position++
                var chunk = encoded.substring(position, position + chunkLength.toInt())
                var stage = -1
                while (true) {
                    val currentStage = stage
                    val stageCopy = stage
                    val chars = chunk.toCharArray()
                    var charCount = chars.size
                    val buffer = chars
                    val chunkKey = key
                    var charIndex = 0
                    while (true) {
                        val count = charCount
                        val bufferCopy = buffer
                        val keyCopy = chunkKey
                        charCount = count
                        if (count <= charIndex) {
                            val text = String(buffer).intern()
                            val countCopy = charCount
                            if (currentStage == 0) {
                                decoded[index++] = text
                                position += chunkLength.toInt()
                                if (position < length) {
                                    chunkLength = encoded[position]
                                } else {
                                    break@l1
                                }
                            } else {
                                decoded[index++] = text
                                position += chunkLength.toInt()
                                if (position < length) {
                                    chunkLength = encoded[position]
                                    continue@l1
                                }
                                encoded = ""
                                length = "".length
                                chunkLength = '\u000f'
                                position = -1
                            }
                        } else {
                            val target = buffer
                            val xorKey = chunkKey
                            val slot = charIndex
                            val original = target[slot]
                            val mask: Int = when (charIndex % 7) {
                                0 ->
                                    72
                                1 ->
                                    119
                                2 ->
                                    37
                                3 ->
                                    43
                                4 ->
                                    37
                                5 ->
                                    91
                                else ->
                                    120
                            }
                            // For example, with key 87 at index 0 the character is XORed with 87
                            // xor 72 = 31.
                            target[slot] = (original.toInt() xor (xorKey xor mask)).toChar()
                            charIndex++
                            continue
                        }
                        key = 49
                        position++
                        chunk = encoded.substring(position, position + chunkLength.toInt())
                        stage = 0
                        break
                    }
                }
            }
            decoded
        }
    }
}
