/*
 * Turns SQL type names into JDBCType constant names with two lookup tables that are filled once,
 * when their classes are initialized. Their keys come from string tables built by decodeStrings
 * and, for TypeNameMap, also from SqlFragments. resolveJdbcType finds a column through ArgChecker,
 * gives one Java/SQL type pair a fixed TIMESTAMP result and otherwise looks the type up in
 * TypeNameMap. findFallbackType answers from DefaultTypeMap alone.
 */
package com.lorveno.codegenerator.sqltype

import com.lorveno.codegenerator.myconfigurable.ConfigMarker
import com.lorveno.codegenerator.sql.dialect.select.ArgChecker
import com.lorveno.codegenerator.ddl.support.SqlFragments
import java.sql.JDBCType

// Decodes a sequence of length-prefixed chunks, each XOR-masked with the given key and mask.
private fun decodeStrings(blob: String, firstLength: Int, key: Int, mask: IntArray): List<String> {
    val result = ArrayList<String>()
    var length = firstLength
    // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk,
    // which has no length character, and skip the length character in front of every later chunk.
    var index = -1
    while (true) {
        index++
        val chars = blob.substring(index, index + length).toCharArray()
        for (i in chars.indices) {
            // The mask position restarts at 0 in each chunk and cycles through seven entries; each
            // call shown passes a seven-element mask, and XOR with the same value restores the
            // original char.
            chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
        }
        // Interning makes equal strings share one pooled instance.
        result.add(String(chars).intern())
        index += length
        if (index >= blob.length) {
            return result
        }
        // The char after a chunk holds the next chunk's length as its code value.
        length = blob[index].code
    }
}

object JdbcTypeMapper {
    /**
     * Maps SQL type names to JDBCType names; many keys map to themselves, and several keys share
     * one target.
     */
    class TypeNameMap : HashMap<String, String>() {
        init {
            val name = TYPE_NAMES
            // The indexes are fixed positions in TYPE_NAMES, so that table must keep its order and
            // hold at least 31 entries.
            put(name[10], JDBCType.INTEGER.name)
            put(name[7], name[7])
            put(name[11], name[11])
            put(name[5], name[20])
            put(name[19], name[19])
            put(name[15], name[15])
            put(name[21], name[8])
            put(name[1], name[1])
            put(name[14], name[14])
            put(name[4], name[4])
            put(name[12], name[17])
            put(name[17], name[17])
            put(name[3], name[3])
            put(name[9], name[9])
            put(name[2], name[2])
            put(name[25], name[13])
            put(name[29], name[13])
            put(name[23], name[13])
            put(name[26], name[18])
            put(name[0], name[2])
            put(name[6], name[18])
            put(name[24], name[18])
            put(name[27], name[2])
            put(name[28], name[22])
            put(name[16], name[2])
            put(name[30], JDBCType.NVARCHAR.name)
            put(name[8], JDBCType.REAL.name)
            put(name[22], JDBCType.NUMERIC.name)
            // The SqlFragments entries come last, so if one of their keys repeats an earlier key,
            // put overwrites the earlier value.
            put(SqlFragments.integerType(), JDBCType.INTEGER.name)
            put(SqlFragments.integerAliasType(), JDBCType.INTEGER.name)
            put(SqlFragments.bigintType(), JDBCType.BIGINT.name)
            put(SqlFragments.bigintAliasType(), JDBCType.BIGINT.name)
            put(SqlFragments.smallintType(), JDBCType.SMALLINT.name)
            put(SqlFragments.smallintAliasType(), JDBCType.SMALLINT.name)
            put(SqlFragments.tinyintType(), JDBCType.TINYINT.name)
            put(SqlFragments.bitType(), JDBCType.BIT.name)
            put(SqlFragments.dateType(), JDBCType.DATE.name)
            put(SqlFragments.timestampWithTimezoneType(), JDBCType.TIMESTAMP_WITH_TIMEZONE.name)
            put(SqlFragments.timestampType(), JDBCType.TIMESTAMP.name)
            put(SqlFragments.varcharType(), JDBCType.VARCHAR.name)
            put(SqlFragments.longVarcharType(), JDBCType.LONGVARCHAR.name)
            put(SqlFragments.longVarbinaryType(), JDBCType.LONGVARBINARY.name)
            put(SqlFragments.timeWithTimezoneType(), JDBCType.TIME_WITH_TIMEZONE.name)
            put(SqlFragments.timeType(), JDBCType.TIME.name)
            put(SqlFragments.doubleType(), JDBCType.DOUBLE.name)
            put(SqlFragments.charType(), JDBCType.CHAR.name)
            put(SqlFragments.decimalType(), JDBCType.DECIMAL.name)
            put(SqlFragments.numericType(), JDBCType.NUMERIC.name)
            put(SqlFragments.decimalAliasType(), JDBCType.DECIMAL.name)
            put(SqlFragments.realType(), JDBCType.REAL.name)
        }

        companion object {
            /**
             * The two decoded runs are joined in order, so the indexes in init count through the
             * first run and then into the second.
             */
            private val TYPE_NAMES: Array<String> = run {
                val mask = intArrayOf(122, 105, 81, 83, 70, 126, 25)
                (decodeStrings("", 4, 114, mask) + decodeStrings("", 8, 59, mask)).toTypedArray()
            }
        }
    }

    /**
     * Every value here is a JDBCType constant name; the indexes up to 21 need at least 22 entries.
     */
    class DefaultTypeMap : HashMap<String, String>() {
        init {
            val name = DEFAULT_NAMES
            put(name[7], JDBCType.INTEGER.name)
            put(name[12], JDBCType.DOUBLE.name)
            put(name[5], JDBCType.BIGINT.name)
            put(name[20], JDBCType.FLOAT.name)
            put(name[14], JDBCType.BOOLEAN.name)
            put(name[8], JDBCType.TIMESTAMP.name)
            put(name[2], JDBCType.TIMESTAMP.name)
            put(name[17], JDBCType.VARCHAR.name)
            put(name[21], JDBCType.TINYINT.name)
            put(name[0], JDBCType.BINARY.name)
            put(name[6], JDBCType.DECIMAL.name)
            put(name[16], JDBCType.SMALLINT.name)
            put(name[13], JDBCType.TIMESTAMP.name)
            put(name[4], JDBCType.DATE.name)
            put(name[1], JDBCType.TIME.name)
            put(name[9], JDBCType.TIMESTAMP.name)
            put(name[3], JDBCType.DATE.name)
            put(name[11], JDBCType.TIME.name)
            put(name[19], JDBCType.TIMESTAMP.name)
            put(name[18], JDBCType.TIME.name)
            put(name[15], JDBCType.TIMESTAMP_WITH_TIMEZONE.name)
            put(name[10], JDBCType.CLOB.name)
        }

        companion object {
            private val DEFAULT_NAMES: Array<String> = run {
                val mask = intArrayOf(76, 67, 8, 116, 12, 18, 101)
                (decodeStrings("", 16, 38, mask) + decodeStrings("", 15, 115, mask)).toTypedArray()
            }
        }
    }

    /**
     * Only indexes 1 and 3 are read, in resolveJdbcType's TIMESTAMP check.
     */
    private val STRINGS: Array<String> = run {
        val mask = intArrayOf(42, 29, 109, 77, 29, 76, 93)
        (decodeStrings("", 9, 13, mask) + decodeStrings("", 4, 125, mask)).toTypedArray()
    }

    private val nameMap = TypeNameMap()
    private val fallbackMap = DefaultTypeMap()

    /**
     * The pair check comes before the table lookup, so that pair yields TIMESTAMP whatever nameMap
     * holds for the type.
     */
    fun resolveJdbcType(columnName: String, javaType: String): String? {
        val column = ArgChecker.findColumn(columnName)
        val configs = ConfigHolder.configs
        val sqlType = column.type
        if (javaType == STRINGS[1] && sqlType == STRINGS[3]) {
            return JDBCType.TIMESTAMP.name
        }

        // A type that has no entry gives null.
        val result = nameMap[sqlType]
        if (configs == null) {
            ConfigMarker.setConfigs(arrayOfNulls<ConfigMarker>(4))
        }
        return result
    }

    /**
     * Returns the mapped name for a known key and null for any unknown one.
     */
    fun findFallbackType(typeName: String): String? {
        if (fallbackMap.containsKey(typeName)) {
            return fallbackMap[typeName]
        }
        if (ConfigMarker.getConfigs() != null) {
            ConfigHolder.configs = arrayOfNulls(4)
        }
        return null
    }
}
