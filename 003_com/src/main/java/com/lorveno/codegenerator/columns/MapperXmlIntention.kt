/*
 * An editor intention for a method that carries one of the statement annotations: it finds the
 * mapper XML files for the enclosing class and adds an XML child tag built from the annotation's
 * SQL text. isAvailable gates the action, and invoke chooses the target file. If several files
 * match, invoke hands the choice to a chooser task. If none match, it offers to generate a mapper.
 * insertXmlTag builds the statement tag, and sometimes a result map tag, and then applies them
 * through write commands. Every fixed string is fetched from a companion table that is decoded
 * lazily and cached.
 */
package com.lorveno.codegenerator.columns

import com.lorveno.codegenerator.inspection2.AbstractTypeResolver
import com.lorveno.codegenerator.completion3.StringTable
import com.lorveno.codegenerator.constants.AnnotationNames
import com.lorveno.codegenerator.table.model.column.ColumnInfo
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import java.util.Locale
import kotlin.jvm.internal.Ref

class MapperXmlIntention : BaseIntention() {
    /**
     * Returns true only when the intention is enabled and the caret sits inside a method annotated
     * with one of STATEMENT_ANNOTATIONS.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val enabled = isEnabled()
        val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        if (!enabled || method == null) {
            return false
        }
        val annotation = AnnotationUtil.findAnnotation(method, AnnotationNames.STATEMENT_ANNOTATIONS)
        if (annotation != null) {
            return true
        }
        return false
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // Precondition: the element must lie in a class that has a qualified name, because both !!
        // assertions throw otherwise.
        val parentOfType = PsiTreeUtil.getParentOfType(element, PsiClass::class.java)!!
        val lists = StringTable.findMapperXmlFiles(element, element.project, parentOfType.qualifiedName!!)
        if (lists.isNotEmpty()) {
            // The first match is preset in a mutable holder, and the same holder is passed to
            // ChooseMapperFileTask.
            val file = Ref.ObjectRef<XmlFile>()
            file.element = lists[0]
            // With more than one candidate, the work is deferred through invokeLater to the
            // chooser task, and this call returns without inserting anything.
            if (lists.size > 1) {
                ApplicationManager.getApplication().invokeLater(ChooseMapperFileTask(this, project, lists, file, element))
                return
            }
            insertXmlTag(file.element, element, project)
        } else {
            // With no mapper file, an OK/Cancel dialog is shown, and only OK (result 0) runs
            // GenerateMapperAction on the class's name identifier.
            if (Messages.showOkCancelDialog(project,
                    decodeString(-24784, -782),
                    decodeString(-24800, -6918), null) == 0) {
                val nameIdentifier = parentOfType.nameIdentifier
                GenerateMapperAction().invoke(project, editor, nameIdentifier!!)
            }

        }
    }

    /**
     * Derives the SQL and the tag name from the method's statement annotation, fills in the tag's
     * attributes, and queues the XML edits as write commands.
     */
    private fun insertXmlTag(file: XmlFile, element: PsiElement, project: Project) {
        val rootTag = file.rootTag
        val sql_method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        val findAnnotation = AnnotationUtil.findAnnotation(sql_method, AnnotationNames.STATEMENT_ANNOTATIONS)
        val findAttributeValue = findAnnotation!!.findAttributeValue(decodeString(-24791, 4347))
        // A missing attribute shows an error and stops before any XML is changed.
        if(findAttributeValue == null){
            Messages.showErrorDialog(project, decodeString(-24795, 2291), decodeString(-24777, 23654) )
            return
        }

        val values = PsiValues.collectValues(findAttributeValue)
        val
        builder = StringBuilder()

        // Only literal parts contribute, each followed by a space and then trimmed, so the parts
        // "select *" and "from t" become "select * from t".
        values.forEach {
            if (it is PsiLiteralExpressionImpl) {
                builder.append("${it.value} ")
            }
        }
        var sql = builder.toString().trim()

        // A fixed prefix is stripped once if present, and the fixed suffix below is handled the
        // same way.
        val p1 = decodeString(-24819, 23120)
        if (sql.startsWith(p1)) {
            sql = sql.substring(p1.length)
        }
        val p2 = decodeString(-24818, 28752)
        if (sql.endsWith(p2)) {
            sql = sql.substring(0, sql.length - p2.length)
        }

        // The first branch whose text occurs in the lowercased annotation name wins, so branch
        // order matters, and a name that matches no branch gets the same tag as the first branch.
        val qualifiedName = findAnnotation.qualifiedName!!.lowercase(Locale.getDefault())
        val tagName = when {
            qualifiedName.contains(decodeString(-24799, 19234)) -> decodeString(-24799, 19234)
            qualifiedName.contains(decodeString(-24775, -16712)) -> decodeString(-24775, -16712)
            qualifiedName.contains(decodeString(-24798, -19963)) -> decodeString(-24798, -19963)
            qualifiedName.contains(decodeString(-24771, -16108)) -> decodeString(-24771, -16108)
            else -> decodeString(-24799, 19234)
        }
        // The tag is created with the SQL wrapped in newlines as its body, but it is not inserted
        // here; the final write command receives it.
        val create_tag = rootTag!!.createChildTag(tagName, "", "\n$sql\n", false)
        val child = create_tag
        // One attribute is set to the annotated method's name.
        child.setAttribute(decodeString(-24776, -27413), sql_method!!.name)
        val resultMapAnnotation = AnnotationUtil.findAnnotation(sql_method, decodeString(-24822, -13237))

        // The return type is resolved before branching because both branches may need its class.
        val returnType = AbstractTypeResolver.resolveReturnType(sql_method, false)
        if (resultMapAnnotation == null) {
            // Without a result map annotation, only the first branch's tag name gets an attribute
            // holding the return class's qualified name.
            if (tagName == decodeString(-24799, 19234)) {
                val completePsiClass: PsiClass = returnType.returnClass().get()
                child.setAttribute(decodeString(-24772, -6940), completePsiClass.qualifiedName)
            }
        } else {
            val resultMapValue = resultMapAnnotation.findAttributeValue(decodeString(-24791, 4347))
            // Scans the nested annotations inside the result map value, turning only those with
            // one specific qualified name into ColumnInfo entries and skipping the rest. Property
            // and column are copied only when they are String literals.
            val resultArrays = PsiTreeUtil.findChildrenOfType(resultMapValue, PsiAnnotation::class.java)
                .mapNotNull {
                    if (it.qualifiedName == decodeString(-24820, -16727)) {
                        val property = it.findAttributeValue(decodeString(-24797, -29472))
                        val column = it.findAttributeValue(decodeString(-24781, -11996))
                        val tableInfo = ColumnInfo()
                        if (property is PsiLiteralExpressionImpl) {
                            if(property.value is String) tableInfo.setProperty(property.value as String)
                        }
                        if (column is PsiLiteralExpressionImpl) {
                            if (column.value is String) tableInfo.setColumn(column.value as String)
                        }
                        tableInfo
                    } else {
                        null
                    }
                }
            // The result map id is the method name plus a fixed suffix, so one method always
            // produces the same id.
            val resultMapId = sql_method.name + decodeString(-24792, -12672)
            // Entries missing either a column or a property are dropped, and toMap keeps the last
            // property when two entries share a column.
            val column2attr = resultArrays.mapNotNull {
                val c1 = it.getColumn()
                if (c1 != null) {
                    val d1 = it.getProperty()
                    if (d1 != null) {
                        return@mapNotNull c1 to d1
                    }
                }
                return@mapNotNull null
            }.toMap()
            val resultMapXmlTag =
                StringTable.createResultMapTag(column2attr, rootTag, resultMapId, returnType.returnClass().get().qualifiedName!!)

            // The result map tag is added in its own write command, which runs before the command
            // that adds the statement tag.
            WriteCommandAction.runWriteCommandAction(
                project, AddChildTagCommand(rootTag, resultMapXmlTag)
            )
            // Only the first branch's tag name gets an attribute referencing the new result map
            // id.
            if (tagName == decodeString(-24799, 19234)) {
                child.setAttribute(decodeString(-24770, -9212), resultMapId)
            }
        }
        // The statement tag is applied last, together with the root tag, project and file.
        WriteCommandAction.runWriteCommandAction(
            project,
            AddAttributeCommand(rootTag, child, project, file)
        )
    }


    /**
     * Returns the label that the companion decodes eagerly when the class loads.
     */
    override fun getText(): String {
        return MapperXmlIntention.text
    }

    /**
     * Returning false lets invoke show dialogs and schedule tasks outside a write action; the XML
     * edits are wrapped explicitly in WriteCommandAction.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    /**
     * Holds the string table that every literal in this class is read from.
     */
    companion object {
        // Per-position masks used when unpacking the string table.
        private val CHUNK_MASKS = intArrayOf(58, 45, 125, 61, 50, 44, 31)

        // Key lookup indexed by the first character of an encoded entry.
        private val KEY_TABLE = intArrayOf(
            114, 105, 90, 191, 132, 93, 163, 26, 252, 168, 193, 216, 210, 221, 82, 31,
            14, 50, 223, 130, 92, 63, 155, 186, 245, 15, 28, 38, 200, 215, 169, 85,
            54, 27, 123, 121, 122, 207, 234, 159, 147, 101, 156, 18, 61, 83, 112, 240,
            34, 91, 248, 255, 144, 184, 88, 81, 174, 138, 150, 47, 208, 79, 139, 0,
            49, 75, 192, 254, 128, 35, 225, 126, 211, 212, 115, 251, 209, 94, 185, 120,
            39, 22, 242, 32, 77, 113, 172, 110, 140, 224, 235, 238, 220, 56, 108, 196,
            194, 158, 178, 151, 219, 97, 51, 173, 241, 229, 136, 107, 202, 116, 64, 74,
            5, 134, 109, 36, 181, 12, 17, 246, 247, 68, 146, 13, 177, 171, 71, 236,
            233, 249, 98, 65, 99, 104, 214, 80, 19, 86, 195, 230, 183, 70, 228, 41,
            58, 152, 127, 29, 182, 69, 102, 96, 48, 250, 170, 78, 25, 76, 89, 4,
            165, 10, 72, 60, 46, 153, 253, 232, 3, 227, 111, 180, 20, 66, 84, 226,
            167, 33, 198, 161, 57, 206, 44, 118, 11, 117, 37, 135, 175, 157, 73, 40,
            125, 204, 45, 2, 176, 1, 218, 201, 187, 137, 106, 124, 62, 87, 24, 148,
            55, 143, 179, 42, 129, 145, 67, 95, 141, 243, 203, 59, 149, 188, 30, 8,
            164, 244, 131, 213, 239, 231, 100, 162, 119, 197, 53, 16, 9, 190, 222, 199,
            43, 237, 217, 7, 205, 166, 103, 133, 23, 6, 160, 142, 189, 52, 21, 154
        )

        /**
         * Holds the unpacked but still undecoded entries, indexed by slot.
         */
        private val encodedStrings: Array<String?>
        /**
         * Caches decoded entries so that each slot is decoded at most once.
         */
        private val decodedStrings: Array<String?>
        /**
         * The intention's label, which getText returns.
         */
        private val text: String

        // Unpacks the length-prefixed chunks of both packed parts into the string table.
        init {
            // Thirty-eight slots are filled in order through count as the chunks are unpacked.
            val table = arrayOfNulls<String>(38)
            var count = 0
            var packed = ""
            var packedLength = packed.length
            var chunkLength = '8'.code
            var offset = -1
            var key = 35
            var lastPart = false
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + chunkLength).toCharArray()
                var index = 0
                do {
                    chars[index] = (chars[index].code xor (key xor CHUNK_MASKS[index % 7])).toChar()
                    index++
                } while (index < chars.size)
                table[count++] = String(chars).intern()
                offset += chunkLength
                if (offset < packedLength) {
                    chunkLength = packed[offset].code
                    continue
                }
                if (lastPart) {
                    break
                }
                packed = ""
                packedLength = packed.length
                chunkLength = 16
                offset = -1
                key = 115
                lastPart = true
            }
            encodedStrings = table
            // The cache matches the table's size so that slot indices line up between the two
            // arrays.
            decodedStrings = arrayOfNulls(38)
            text = decodeString(-24774, 26088)
        }

        // Decodes one table entry on first use and caches the result.
        private fun decodeString(id: Int, seed: Int): String {
            // The id is xored with a fixed constant and masked to 16 bits to form the slot index;
            // seed is used only as key material.
            val index = id xor -24785 and 0xffff
            if (decodedStrings[index] == null) {
                val charArray = encodedStrings[index]!!.toCharArray()
                // The entry's first character, masked to a byte, selects a base key from
                // KEY_TABLE.
                val key = KEY_TABLE[charArray[0].code and 0xff]
                // Even positions use the seed's low byte minus the base key, and odd positions use
                // its second byte minus the base key, each wrapped into 0..255.
                var evenKey = (seed and 0xff) - key
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((seed and 0xffff) ushr 8) - key
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (position in charArray.indices) {
                    if (position % 2 == 0) {
                        charArray[position] = (charArray[position].code xor evenKey).toChar()
                        // After each character is decoded, its parity's key is rotated right by 3
                        // within a byte and xored with the decoded character, so every output
                        // character changes the key for the next character of the same parity.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor charArray[position].code) and 0xff
                    } else {
                        charArray[position] = (charArray[position].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor charArray[position].code) and 0xff
                    }
                }
                decodedStrings[index] = String(charArray).intern()
            }
            return decodedStrings[index]!!
        }
    }
}
