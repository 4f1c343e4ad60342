/*
 * Holds one table's generation inputs: per-file-type column specs, the column list, primary key,
 * index and unique-key column-name lists, table name, class options and profile. equals and
 * hashCode are written by hand over all eight properties in declaration order, so equal objects
 * hash the same. toString puts a label from the messages table before each value. The companion
 * keeps a static flag shared by every instance. Constructing an instance writes the flag back when
 * ConfigHolder has holders. hashCode replaces ConfigHolder's holders with a three-element null
 * array whenever the flag is false.
 */
package com.lorveno.codegenerator.generate.model

import com.lorveno.codegenerator.model.ClassMeta
import com.lorveno.codegenerator.config.ColumnConfig
import com.lorveno.codegenerator.config.ColumnSpec
import com.lorveno.codegenerator.config.FileType2
import com.lorveno.codegenerator.myconfigurable.Profile

/**
 * The explicit toString, equals and hashCode replace the generated ones, while copy and the
 * componentN functions are still generated.
 */
data class TableData(val columnMap: Map<FileType2, ColumnSpec>,
                     val columns: List<ColumnConfig>, val primaryKey: ColumnConfig, val indexes: List<List<String>>,
                     val uniqueKeys: List<List<String>>, val tableName: String,
                     val options: ClassMeta, val profile: Profile) {


    init {
        // wasFlagUnset is the negation of isFlag, so A holds the current flag value.
        val A = !wasFlagUnset()
        // setFlag receives the value just read, so the flag keeps its value, and the call happens
        // only when getHolders returns non-null.
        if (com.lorveno.codegenerator.myconfigurable.ConfigHolder.getHolders() != null) setFlag(A)
    }

    override fun toString(): String {
        // The labels are taken from slots 6, 8, 2, 1, 12, 14, 9 and 15 of the sixteen-entry table,
        // one before each property.
        return messages[6] + columnMap +
                messages[8] + columns +
                messages[2] + primaryKey +
                messages[1] + indexes +
                messages[12] + uniqueKeys +
                messages[14] + tableName +
                messages[9] + options +
                messages[15] + profile +
                ""
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // A null argument fails the is check, so equals(null) returns false.
        if (o !is TableData) return false

        val tableData = o

        // Each property is compared with its own equals, so lists match only with equal elements
        // in the same order.
        if (columnMap != tableData.columnMap) return false
        if (columns != tableData.columns) return false
        if (primaryKey != tableData.primaryKey) return false
        if (indexes != tableData.indexes) return false
        if (uniqueKeys != tableData.uniqueKeys) return false
        if (tableName != tableData.tableName) return false
        if (options != tableData.options) return false
        if (profile != tableData.profile) return false

        return true
    }

    override fun hashCode(): Int {
        // The flag is read before hashing and decides the ConfigHolder reset below.
        val A = isFlag()
        // All properties are declared non-null, so Kotlin callers always reach the hashCode
        // branch. The result is folded as ((h1*31 + h2)*31 + …), wrapping on Int overflow. For
        // example, h1 = 1 and h2 = 2 give 33 after two steps.
        var result = if (columnMap != null) columnMap.hashCode() else 0
        result = 31 * result + if (columns != null) columns.hashCode() else 0
        result = 31 * result + if (primaryKey != null) primaryKey.hashCode() else 0
        result = 31 * result + if (indexes != null) indexes.hashCode() else 0
        result = 31 * result + if (uniqueKeys != null) uniqueKeys.hashCode() else 0
        result = 31 * result + if (tableName != null) tableName.hashCode() else 0
        result = 31 * result + if (options != null) options.hashCode() else 0
        result = 31 * result + if (profile != null) profile.hashCode() else 0
        // When the flag is false, merely hashing an instance, for example by putting it in a
        // HashSet, resets the global ConfigHolder holders.
        if (!A) com.lorveno.codegenerator.myconfigurable.ConfigHolder.setHolders(arrayOfNulls(3))
        return result
    }

    companion object {
        /**
         * This is one value for the whole class, shared by all instances. It starts as true.
         */
        private var flag = true


        fun setFlag(value: Boolean) {
            flag = value
        }

        fun isFlag(): Boolean {
            return flag
        }

        fun wasFlagUnset(): Boolean {
            return (!isFlag())
        }

        // Decodes the string table used by this class.
        private val messages: Array<String> = run {
            val decoded = Array(16, { "" })
            var index = 0
            var encoded = ""
            var length = "".length
            var chunkLength = '\n'
            var position = -1
            l1@ while (true) {
                var key = 83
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
                                chunkLength = '\u000c'
                                position = -1
                            }
                        } else {
                            val target = buffer
                            val xorKey = chunkKey
                            val slot = charIndex
                            val original = target[slot]
                            val mask: Int = when (charIndex % 7) {
                                0 ->
                                    26
                                1 ->
                                    23
                                2 ->
                                    36
                                3 ->
                                    112
                                4 ->
                                    20
                                5 ->
                                    76
                                else ->
                                    106
                            }
                            // For example, at index 3 with key 83 the character is XORed with 83
                            // xor 112 = 35.
                            target[slot] = (original.toInt() xor (xorKey xor mask)).toChar()
                            charIndex++
                            continue
                        }
                        key = 31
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
