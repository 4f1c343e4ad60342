/*
 * Provides an editor action that, with the caret inside a method parameter, finds the XML
 * attribute that StringTable.findXmlAttributes links to the enclosing method. It then renames the
 * references that ReferenceCollector gathers under that attribute's tag and adds an annotation
 * built around the parameter's name. update shows the action only when the caret sits in a
 * parameter. actionPerformed repeats those lookups and stops with an error dialog at the first
 * step that finds nothing. The dialog texts, the fallback name and the annotation's surrounding
 * text all come from decryptString, which reads a companion-level table unpacked once in the
 * companion's init block and caches each decoded entry.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.completion3.StringTable
import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.ui.Messages
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag

class AddAnnotationAction : AnAction() {

    override fun actionPerformed(e: AnActionEvent) {
        // 获取当前文件编辑器中的文档和选择的元素
        val file = e.getData(CommonDataKeys.PSI_FILE)
        // Unlike update, this dereferences the caret and file with !!, so it throws instead of
        // returning quietly when either is absent.
        val caret = e.getData(CommonDataKeys.CARET)!!
        val element = file!!.findElementAt(caret.offset)
        // 查找选择的参数
        val parameter = PsiTreeUtil.getParentOfType(
            element, PsiParameter::class.java
        )
        if (parameter == null) {
            Messages.showErrorDialog(e.project, decryptString(-28817, -21844), decryptString(-28825, -13919))
            return
        }
        // 查找包含参数的方法
        val method = PsiTreeUtil.getParentOfType(parameter, PsiMethod::class.java)
        if (method == null) {
            Messages.showErrorDialog(e.project, decryptString(-28822, 9570), decryptString(-28832, 18583))
            return
        }

        // PsiTypesUtil.getPsiClass yields null for types that are not class types, such as
        // primitives or unresolved names, which ends the action here.
        val psiClass = PsiTypesUtil.getPsiClass(parameter.type)
        if (psiClass == null) {
            Messages.showErrorDialog(e.project, decryptString(-28829, 6768), decryptString(-28827, 2114))
            return
        }
        val stringTable = StringTable.findXmlAttributes
        // qualifiedName is null for anonymous and local classes, so the !! throws when the method
        // is declared inside one.
        val searchResult = stringTable.search(method, e.project!!, method.containingClass!!.qualifiedName!!)
        if (searchResult.getResults().isEmpty()) {
            Messages.showErrorDialog(e.project, decryptString(-28819, -2970), decryptString(-28820, 10616))
            return
        }
        // 找到 xml 中对应的方法
        val xmlAttribute = searchResult.getResults()[0] as XmlAttribute
        // <select id="xxxx"  parameterType="">
        val xmlTag = PsiTreeUtil.getParentOfType(xmlAttribute, XmlTag::class.java)
        val list = ArrayList<PsiReference>()
        // The collector gets this action, the tag, the parameter's class and the empty list to
        // fill; checkReferenceToMember in the companion is the public way to reach the private
        // isReferenceToMember with this instance.
        xmlTag!!.accept(ReferenceCollector(this, xmlTag, psiClass, list))
        // 重命名引用
        val newName: String =
            if (parameter.name != null && parameter.name!!.isNotBlank()) parameter.name!! else decryptString(
            -28816,
            8116
        )
        // Renaming runs in its own write command before the annotation is built, so the two edits
        // become separate commands.
        WriteCommandAction.runWriteCommandAction(e.project!!, ReferenceRenamer(list, newName))
        // 创建注解并添加到参数
        val elementFactory = JavaPsiFacade.getInstance(e.project!!).elementFactory
        // The annotation text is a decoded prefix, the chosen name and a decoded suffix, parsed
        // with no context element.
        val annotation = elementFactory.createAnnotationFromText(
            decryptString(
            -28823,
            -27059
        ) + newName + decryptString(
            -28818,
            -11083
        ), null)
        // 将注解添加到参数
        WriteCommandAction.runWriteCommandAction(
            e.project, AnnotationInserter(
                parameter, annotation
            )
        )
    }

    // Checks if a reference identifies a member (field or method)
    // of the provided parent class or of one of its superclasses
    private fun isReferenceToMember(
        existingReference: PsiReference, parentClass: PsiClass
    ): Boolean {
        // resolve can return null or a non-member element; both fall into the else branch below
        // and yield false.
        val resolved = existingReference.resolve()
        // A method or field with no containing class also gives false through the elvis.
        val containingClass = when (resolved) {
            is PsiMethod -> resolved.containingClass
            is PsiField -> resolved.containingClass
            // Anything else is not treated as a member reference
            else -> return false
        } ?: return false
        // If they are the same, we know that the field/method belongs to
        // the parameter class
        if (containingClass.isEquivalentTo(parentClass)) {
            return true
        }
        // If parentClass inherits from containingClass, the reference
        // is to an inherited member
        return parentClass.isInheritor(containingClass, true)
    }

    override fun update(e: AnActionEvent) {
        // 获取当前文件编辑器中的文档和选择的元素
        val element = e.getData(CommonDataKeys.PSI_ELEMENT)
        // The action stays hidden without a PSI_ELEMENT, even when the caret is inside a
        // parameter.
        if (element == null) {
            e.presentation.isVisible = false
            return
        }
        val caret = e.getData(CommonDataKeys.CARET)
        val file = e.getData(CommonDataKeys.PSI_FILE)
        if (caret == null || file == null) {
            e.presentation.isVisible = false
            return
        }

        val currentElement = file.findElementAt(caret.offset)
        // 查找选择的参数
        val parameter = PsiTreeUtil.getParentOfType(
            currentElement, PsiParameter::class.java
        )
        if (parameter == null) {
            e.presentation.isVisible = false
            return
        }
        // isEnabled is set only on this path; the hidden paths leave it as it was.
        e.presentation.isVisible = true
        e.presentation.isEnabled = true
    }

    companion object {
        @JvmStatic
        fun checkReferenceToMember(
            action: AddAnnotationAction,
            reference: PsiReference,
            pc: PsiClass
        ) = action.isReferenceToMember(reference, pc)

        /**
         * Mutable static shared by every instance, read and written only through setDomainObjects
         * and getDomainObjects.
         */
        private var domainObjects: Array<DomainObject>? = null

        /**
         * Filled by the init block; each slot is addressed by the index that decryptString derives
         * from its id.
         */
        private var encodedStrings = arrayOfNulls<String>(20)

        /**
         * Parallel cache: a slot stays null until decryptString first decodes the matching encoded
         * entry.
         */
        private var decodedStrings = arrayOfNulls<String>(encodedStrings.size)

        /**
         * Indexed by the low byte of an entry's first char to give the seed subtracted from both
         * key bytes; getOrElse supplies 0x14 for any index past the table's end.
         */
        private val keyTable = intArrayOf(
            0xf0, 0x88, 0xdf, 0xeb, 0xb2, 0x02, 0xa4, 0x1b, 0x13, 0x66, 0x04, 0xc6, 0xb3, 0xa9,
            0x9e, 0xf9, 0x1c, 0x51, 0x61, 0x35, 0x7d, 0x68, 0x27, 0x3f, 0x94, 0x8c, 0x01, 0x64,
            0xd1, 0xe0, 0x53, 0xab, 0xee, 0x17, 0x7e, 0xd0, 0xb1, 0x07, 0x05, 0x50, 0x0f, 0x3c,
            0x92, 0xc9, 0x83, 0x9f, 0x16, 0x59, 0x57, 0xfe, 0x23, 0xe7, 0x73, 0x5b, 0x34, 0x95,
            0x5f, 0xae, 0x4e, 0xe8, 0x1d, 0x12, 0xfc, 0xe3, 0x8e, 0xc4, 0x97, 0xdc, 0x43, 0x30,
            0x56, 0xec, 0xac, 0x55, 0x45, 0x6f, 0x78, 0xbb, 0xc3, 0x80, 0x2a, 0x8b, 0xb7, 0xf1,
            0x9b, 0xbe, 0xf6, 0xad, 0x98, 0x84, 0xc0, 0xf7, 0x58, 0x6b, 0x26, 0xfa, 0x72, 0xb6,
            0x62, 0xe1, 0xbf, 0x0d, 0x20, 0xaa, 0x10, 0x4b, 0x2b, 0x42, 0xc7, 0x48, 0xc1, 0x5e,
            0x79, 0x29, 0x2d, 0x4d, 0xaf, 0xbc, 0x3a, 0x0e, 0xd3, 0xf8, 0x0c, 0xe2, 0xd8, 0xe9,
            0x08, 0xe4, 0x22, 0xb8, 0xa2, 0x41, 0x4f, 0x74, 0x9c, 0x69, 0x46, 0x99, 0x7f, 0xa8,
            0xce, 0x06, 0xcd, 0x00, 0xb5, 0xea, 0xca, 0x75, 0x36, 0xb0, 0xf3, 0x9a, 0x5c, 0xc5,
            0x4c, 0x15, 0x0a, 0xdd, 0xd5, 0x33, 0x96, 0x38, 0x52, 0xff, 0xde, 0x31, 0x3d, 0xcf,
            0x65, 0x40, 0xb4, 0x6c, 0x0b, 0x5d, 0xfb, 0xdb, 0xa3, 0x70, 0xef, 0x1a, 0xed, 0xd6,
            0x71, 0x47, 0xba, 0x82, 0x81, 0x03, 0x11, 0x7b, 0xcc, 0x76, 0x39, 0xb9, 0x60, 0xda,
            0xa1, 0xc8, 0xc2, 0x8a, 0xd7, 0xcb, 0x6a, 0xe5, 0x4a, 0x54, 0x91, 0x28, 0x19, 0x3b,
            0x63, 0x86, 0x90, 0x89, 0x18, 0x44, 0xa0, 0x87, 0x21, 0x25, 0x2e, 0xfd, 0xd4, 0xbd,
            0x6d, 0xf5, 0x7a, 0x24, 0x9d, 0x7c, 0x1e, 0x85, 0x5a, 0x77, 0xa5, 0x32, 0x3e, 0xf2,
            0x8d, 0xa6, 0xd9, 0x09, 0x93, 0x2f, 0x8f, 0xf4, 0x37, 0x6e, 0xa7, 0x67, 0x2c, 0x49,
            0xe6, 0x1f, 0xd2
        )

        // Mask cycled over each packed segment while unpacking
        private val segmentMask = intArrayOf(77, 45, 72, 32, 38, 16, 80)

        /**
         * Each blob is read as consecutive segments: the first segment's length comes from
         * firstLengths, and every later segment starts after one char whose code is that segment's
         * length.
         */
        init {
            // Unpacks the packed blobs into the encoded string table;
            // each later segment is prefixed by its length
            val blobs = arrayOf("", "")
            val firstLengths = intArrayOf(13, 14)
            val salts = intArrayOf(2, 55)
            var count = 0
            for (blobIndex in blobs.indices) {
                val blob = blobs[blobIndex]
                var segmentLength = firstLengths[blobIndex]
                var offset = -1
                while (true) {
                    offset++
                    val chars = blob.substring(offset, offset + segmentLength).toCharArray()
                    var pos = 0
                    do {
                        // The per-char XOR key is the blob's salt XOR a mask entry cycling every 7
                        // chars; for example, salt 2 at position 8 uses segmentMask[1] = 45,
                        // giving 2 xor 45 = 47.
                        chars[pos] = (chars[pos].code xor (salts[blobIndex] xor segmentMask[pos % 7])).toChar()
                        pos++
                    } while (pos < chars.size)
                    // count runs across both blobs, so the second blob's segments continue in the
                    // slots after the first blob's.
                    encodedStrings[count++] = chars.concatToString().intern()
                    offset += segmentLength
                    // offset now points at the length char of the next segment, or at or past the
                    // end when the blob is used up.
                    if (offset >= blob.length) {
                        break
                    }
                    segmentLength = blob[offset].code
                }
            }
        }

        @JvmStatic
        fun setDomainObjects(objects: Array<DomainObject>?) {
            domainObjects = objects
        }

        @JvmStatic
        fun getDomainObjects(): Array<DomainObject>? {
            return Companion.domainObjects
        }

        // Decodes and caches the string at the slot selected by id
        private fun decryptString(id: Int, key: Int): String {
            // Maps the id to a slot index; since -0x70a0 is -28832, id -28817 gives 28831 xor
            // 28816 = 15, and id -28832 gives slot 0.
            val n = id xor -0x70a0 and 0xffff
            if (decodedStrings[n] == null) {
                val chars = encodedStrings[n]!!.toCharArray()
                val seed: Int = keyTable.getOrElse(chars[0].code and 0xff) { 0x14 }
                // Each key byte minus the seed is wrapped into 0..255; key -21844 is 0xFFFFAAAC,
                // so evenKey starts from 0xAC = 172 and oddKey from 0xAA = 170 before the seed is
                // subtracted.
                var evenKey = (key and 0xff) - seed
                if (evenKey < 0) {
                    evenKey += 0x100
                }
                var oddKey = (key and 0xffff).ushr(8) - seed
                if (oddKey < 0) {
                    oddKey += 0x100
                }
                for (pos in chars.indices) {
                    if (pos % 2 == 0) {
                        chars[pos] = (chars[pos].code xor evenKey).toChar()
                        // The named infix calls group left to right, so the key is rotated left by
                        // 5 within 8 bits and then XORed with the decoded char's low byte; this
                        // makes every later char depend on the earlier ones.
                        evenKey = (evenKey shl 5) or (evenKey.ushr(3)) copyXor chars[pos].code
                    } else {
                        chars[pos] = (chars[pos].code xor oddKey).toChar()
                        oddKey = (oddKey shl 5) or (oddKey.ushr(3)) copyXor chars[pos].code
                    }
                }
                // The decoded text is interned and stored, so later calls with an id mapping to
                // this slot return the cached string without decoding again.
                decodedStrings[n] = chars.concatToString().intern()
            }
            return decodedStrings[n]!!
        }

        /**
         * Masks both operands to their low byte, which keeps the running keys within 0..255.
         */
        private infix fun Int.copyXor(other: Int): Int {
            return and(0xff) xor (other and 0xff)
        }
    }

}
