/*
 * Builds a SQL table script as text from a GenerationContext: a timestamp header, statements
 * naming the template, one line per column, then separate blocks of unique, index and alias
 * clauses. Column lines come from buildColumnLine, which switches on ColumnSupport.strict(), and
 * grouped clauses come from buildStatement. Every fixed SQL fragment is fetched through decode,
 * which reads a table built when the object initialises and caches each result.
 * ColumnSupport.enabled() switches generate into a mode that stops the column loop at once. Column
 * and class resolution are handed to ColumnSupport and a ClassInfoResolver.
 */
package com.lorveno.codegenerator.template.support

import com.lorveno.codegenerator.completion3.DateFormatter
import com.lorveno.codegenerator.completion3.NameUtils
import com.lorveno.codegenerator.database.ClassMeta
import com.lorveno.codegenerator.sqlbuild.ClassInfoResolver
import com.lorveno.codegenerator.sqlbuild.CodeGenerator
import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.lorveno.codegenerator.table.ColumnInfo2
import com.lorveno.codegenerator.table.model.ColumnDef
import com.lorveno.codegenerator.template.GenerationContext
import com.google.common.base.Joiner
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import org.apache.commons.lang.StringUtils
import java.util.Date

object SqlTemplateGenerator : CodeGenerator {

    /**
     * Throws NullPointerException when field is null, because of the non-null assertion before
     * delegating.
     */
    override fun resolveColumns(field: PsiField?): List<ColumnDef> = ColumnSupport.instance.resolve(field!!)

    override fun generate(context: GenerationContext): String {
        val templateName = context.templateName
        val columns = context.tables
        val indexGroups = context.keyGroups
        val uniqueGroups = context.valueGroups
        context.mainTable

        val result = mutableListOf<String>()
        // The first line is a format string filled with the current time as rendered by
        // DateFormatter.
        result += String.format(decode(-26798, -22604), DateFormatter.format(Date()))
        // Read once per call; when true the loop below breaks on its first column, so no column
        // lines or clauses are gathered and the extended checks after the break are never reached.
        val extended = ColumnSupport.enabled()

        result += "${decode(-26795, 26098)}$templateName;"
        result += "${decode(-26794, -3918)}$templateName("

        val uniqueClauses = mutableListOf<String>()
        val indexClauses = mutableListOf<String>()
        val aliasClauses = mutableListOf<String>()

        for ((index, c) in columns.withIndex()) {
            val join = buildColumnLine(c)
            if (extended) {
                break
            }
            // Every line but the last gets a trailing comma; with three columns, indexes 0 and 1
            // end in ',' and index 2 does not.
            val line = if (index != columns.size - 1) {
                //exclude the last line.
                "$join,"
            } else {
                join
            }
            result += line
            // unique is asserted non-null, so a column with unique unset throws here; primary keys
            // go to the index block instead of this one.
            if (!extended && c.unique!!) {
                if (!c.primaryKey) {
                    uniqueClauses += "${decode(-26796, 21419)}${templateName}_${c.name}${decode(-26805, 553)}$templateName${c.name}${decode(-26786, -7631)}"
                }
            }
            if (!extended && c.primaryKey) {
                indexClauses += "${decode(-26785, 19833)}${templateName}_${c.name}${decode(-26805, 553)}$templateName${c.name}${decode(-26786, -7631)}"
            }
            if (!extended && StringUtils.isNotBlank(c.alias)) {
                aliasClauses += "${decode(-26789, -27883)}$templateName.${c.name}${decode(-26793, 29029)}${c.alias}${decode(-26801, 16396)}"
            }
            if (extended) {
                DomainObject.update(decode(-26800, 1319))
            }
        }
        // The closing line is added whenever extended is off, or when there were no columns.
        if (!extended || columns.isEmpty()) {
            result += decode(-26786, -7631)
        }

        // Each keyGroups entry becomes a grouped clause in the unique block, named from the
        // template and the group's columns.
        if (!extended) {
            if (indexGroups.isNotEmpty()) {
                for (indexGroup in indexGroups) {
                    uniqueClauses += buildStatement("${decode(-26796, 21419)}${templateName}_", templateName, indexGroup)
                }
            }
        }
        // Each valueGroups entry goes to the index block; in extended mode the first group makes
        // generate return only the decoded prefix plus the template name.
        if (!extended || columns.isNotEmpty() || indexGroups.isNotEmpty()) {
            for (uniqueGroup in uniqueGroups) {
                val key = "${decode(-26797, 7878)}${templateName}_"
                if (extended) {
                    return key
                }
                indexClauses += buildStatement(key, templateName, uniqueGroup)
            }
        }

        // The four sections are joined with newlines and separated by single newlines, so an empty
        // clause list still leaves a blank line.
        return Joiner.on("\n").join(result) + "\n" +
                Joiner.on("\n").join(uniqueClauses) + "\n" +
                Joiner.on("\n").join(indexClauses) + "\n" +
                Joiner.on("\n").join(aliasClauses)

    }


    /**
     * The column list is each column followed by ',' with the last character cut, so group [a, b]
     * yields 'a,b' inside the parentheses after the template name.
     */
    private fun buildStatement(key: String, templateName: String, group: List<String>): String {
        var name = key
        for (column in group) {
            name = name + column + ""
        }
        // drop the last character
        name = name.substring(0, name.length - 1)
        var statement = name + decode(-26805, 553) + templateName + '('
        for (column in group) {
            statement = statement + column + ','
        }
        // drop the trailing separator
        statement = statement.substring(0, statement.length - 1)
        return statement + decode(-26786, -7631)
    }


    /**
     * Writes filler, name, a space and javaType, then optional fragments; nullable is reused as a
     * scratch condition between steps. Without strict, the final fragment is added only when the
     * column is not nullable. With strict, one fragment marks nullable columns, the comment
     * follows when not blank, length follows for non-nullable auto-increment columns with a
     * non-blank length, and the final fragment is added only when hidden is false.
     */
    private fun buildColumnLine(c: ColumnInfo2): String {
        val strict = ColumnSupport.strict()
        val sb = StringBuilder()
        sb.append(NameUtils.filler)
        var nullable: Boolean
        sb.append(c.name).append(" ").append(c.javaType)
        // nullable is asserted non-null here, as is autoIncrement further down for non-nullable
        // columns in strict mode.
        nullable = c.nullable!!
        if (strict) {
            if (nullable) {
                sb.append(decode(-26807, -27334))
            }
            nullable = StringUtils.isNotBlank(c.comment)
        }
        if (strict) {
            if (nullable) {
                sb.append(decode(-26791, -151) + c.comment + "")
            }
            nullable = c.nullable!!
        }
        if (strict) {
            if (!nullable) {
                nullable = c.autoIncrement!!
                if (nullable) {
                    nullable = StringUtils.isNotBlank(c.length)
                    if (nullable) {
                        sb.append(decode(-26806, 8382) + c.length)
                    }
                }
            }
            nullable = c.hidden
        }
        if (!nullable) {
            sb.append(decode(-26808, -13689))
        }
        return sb.toString()
    }

    /**
     * Delegates to the ClassInfoResolver built over ClassInfoSource.instance.
     */
    override fun resolveClass(psiClass: PsiClass?): ClassMeta = delegate.resolve(psiClass)

    // Substitution table used to derive the per-string key in decode()
    private val substitutionTable = intArrayOf(
            56, 111, 246, 149, 23, 228, 156, 254, 51, 241,
            175, 45, 198, 232, 34, 4, 47, 113, 90, 127,
            248, 229, 43, 3, 162, 1, 62, 105, 73, 132,
            205, 147, 9, 141, 17, 96, 184, 61, 217, 104,
            117, 100, 215, 81, 255, 193, 145, 87, 71, 214,
            221, 146, 213, 189, 252, 15, 41, 31, 152, 204,
            194, 110, 11, 49, 135, 200, 125, 10, 136, 216,
            116, 38, 0, 131, 129, 64, 54, 67, 55, 70,
            245, 42, 68, 84, 148, 163, 72, 57, 251, 168,
            24, 93, 79, 139, 223, 48, 197, 179, 182, 176,
            170, 240, 180, 46, 159, 109, 95, 119, 230, 235,
            151, 88, 244, 40, 30, 86, 249, 50, 103, 247,
            185, 133, 66, 164, 199, 18, 77, 124, 59, 97,
            12, 218, 226, 233, 144, 242, 201, 39, 28, 186,
            250, 22, 143, 80, 187, 7, 166, 118, 190, 234,
            153, 102, 115, 160, 53, 169, 171, 150, 165, 238,
            207, 76, 123, 37, 140, 195, 44, 112, 191, 32,
            181, 21, 172, 138, 63, 220, 126, 25, 98, 89,
            177, 188, 174, 33, 203, 107, 29, 227, 60, 224,
            237, 83, 85, 183, 27, 243, 253, 92, 13, 122,
            206, 120, 161, 16, 35, 142, 236, 5, 208, 134,
            239, 130, 219, 155, 2, 58, 8, 14, 69, 209,
            91, 108, 137, 19, 231, 225, 6, 26, 52, 202,
            20, 65, 158, 74, 99, 222, 94, 36, 128, 154,
            106, 167, 157, 114, 178, 210, 78, 101, 173, 82,
            211, 121, 75, 192, 196, 212
    )

    // Encrypted string table, unpacked from two length-prefixed chunk sequences
    private val encodedStrings: Array<String?> = kotlin.run {
        // Fills one slot per chunk: each character is XORed with key xor mask[i % 7], and the
        // character after a chunk gives the next chunk's length. When the first sequence runs out,
        // a second pass starts with chunk length 2 and key 61, and the loop ends after that pass.
        val array = arrayOfNulls<String>(22)
        val mask = intArrayOf(71, 40, 40, 10, 51, 44, 16)
        var count = 0
        var data = ""
        var chunkLength = 18
        var key = 69
        var secondPass = false
        var offset = -1
        while (true) {
            offset++
            val chars = data.substring(offset, offset + chunkLength).toCharArray()
            var i = 0
            do {
                chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
                i++
            } while (i < chars.size)
            array[count++] = String(chars).intern()
            offset += chunkLength
            if (offset < data.length) {
                chunkLength = data[offset].code
                continue
            }
            if (secondPass) {
                break
            }
            secondPass = true
            data = ""
            chunkLength = 2
            key = 61
            offset = -1
        }
        array
    }

    /**
     * Cache for decode, indexed like encodedStrings; a slot is written once on first use.
     */
    private val decodedStrings = arrayOfNulls<String>(22)

    private val delegate = ClassInfoResolver(ClassInfoSource.instance)

    /**
     * id maps to a table slot and seed supplies two 8-bit starting keys, one for even and one for
     * odd character positions. Example: id -26798 is 0xFFFF9752, which XOR 0xFFFF975B gives 9, so
     * slot 9.
     */
    private fun decode(id: Int, seed: Int): String {
        val index = (id xor 0xffff975b.toInt()) and 0xffff
        if (decodedStrings[index] == null) {
            val chars = encodedStrings[index]!!.toCharArray()
            // base comes from the substitution table entry for the low byte of the first stored
            // character, and is subtracted from both seed bytes modulo 256.
            val base = substitutionTable[chars[0].code and 0xff]
            var even = (seed and 0xff) - base
            if (even < 0) {
                even += 256
            }
            // odd uses bits 8 to 15 of seed; for seed -22604 the low 16 bits are 0xA7B4, giving
            // 0xB4 (180) for even and 0xA7 (167) for odd before base is subtracted.
            var odd = ((seed and 0xffff) ushr 8) - base
            if (odd < 0) {
                odd += 256
            }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor even).toChar()
                    // Rotates the key right by three within eight bits, then mixes in the
                    // character just produced, so each key depends on all earlier output at that
                    // parity.
                    even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor odd).toChar()
                    odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
                }
            }
            decodedStrings[index] = String(chars).intern()
        }
        return decodedStrings[index]!!
    }
}
