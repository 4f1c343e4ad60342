/*
 * Editor action that jumps between a Java mapper interface and its XML mapper file, in either
 * direction. actionPerformed reads the current PSI file. For Java, it tries the XML attribute
 * found for the method under the caret, then falls back to the mapper file for the file's first
 * class. For XML whose root tag name equals strings[7], it goes to the Java method for the tag at
 * the caret, else to the class. update shows the action under the same file tests. The companion
 * fills strings once when the class loads and holds lastMessage, which all instances share.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.completion2.IconProvider
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile

class NavigateToMapperAction : AnAction(null, null, IconProvider.getDefaultIcon()) {

    override fun actionPerformed(anActionEvent: AnActionEvent) {
        val psiFile = anActionEvent.getData(PlatformDataKeys.PSI_FILE)
        // Files that are missing or read-only end the action at once, the same files that update
        // hides.
        if (psiFile == null || !psiFile.isWritable()) {
            return
        }
        // The labelled block lets return@navigation leave only the navigation and still reach the
        // ConfigHolder check below, while a plain return ends the whole action.
        run navigation@{
            if (psiFile is PsiJavaFile) {
                val editor = anActionEvent.getData(PlatformDataKeys.CARET)
                if (editor != null) {
                    val caretModel = editor.getCaretModel()
                    val element = psiFile.findElementAt(caretModel.getOffset())
                    // Nearest enclosing method of the element at the caret. It is null when the
                    // caret is outside a method, which drops through to file-level navigation.
                    val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java!!)
                    if (method != null) {
                        // The lookup uses the method plus the qualified name of the file's first
                        // class; each !! throws if the project or that name is null.
                        val c = CodegenXmlUtil
                            .findMapperResults(method, anActionEvent.getProject()!!, psiFile.getClasses()[0].getQualifiedName()!!)
                        // Only the first matching attribute is used, and the cursor is placed on
                        // it.
                        if (c.xmlAttributes().size > 0) {
                            val attribute = c.xmlAttributes()[0] as XmlAttribute
                            CodeInsightUtil.positionCursor(
                                anActionEvent.getProject()!!, attribute.getContainingFile(),
                                attribute
                            )
                            return
                        }

                    }
                }
                // otherwise go to the mapper file of the interface
                val clazz = psiFile.getClasses()[0]
                // update hides the action for Java files with no classes, so index 0 is expected
                // to exist here.
                if (clazz != null) {
                    val qualifiedName = clazz.getQualifiedName()
                    if (qualifiedName != null) {
                        val resultmapFiles = CodegenXmlUtil
                            .findMapperFiles(clazz, anActionEvent.getProject()!!, qualifiedName)
                        val results = resultmapFiles
                        //if there are any results, just go to that one
                        if (results.size != 0) {
                            // The first result is cast to PsiFile and the cursor goes to the file
                            // itself. With no results nothing moves, but the next line still
                            // leaves the block.
                            CodeInsightUtil
                                .positionCursor(
                                    anActionEvent.getProject()!!, results[0] as PsiFile,
                                    results[0] as PsiFile
                                )
                        }
                        return@navigation
                    }
                }
                if (lastMessage == null) {
                    return@navigation
                }
            }
            if (psiFile is XmlFile) {
                // A missing root tag gives null through ?., so it counts as a mismatch like any
                // other name and returns before the ConfigHolder check.
                if (strings[7].equals(psiFile.getRootTag()?.getName())) {
                    val tag = CodegenXmlUtil.findXmlTag(psiFile, anActionEvent)
                    if (tag != null) {
                        // The method is preferred. If no tag or no method is found, the code falls
                        // back to the class for the whole file.
                        val method = CodegenXmlUtil.findMethodForTag(tag)
                        if (method != null) {
                            CodeInsightUtil
                                .positionCursor(anActionEvent.getProject()!!, method.getContainingFile(), method.getNameIdentifier()!!)
                            return
                        }
                    }
                    val clazz = CodegenXmlUtil.findClassForFile(psiFile)
                    if (clazz != null) {
                        CodeInsightUtil
                            .positionCursor(anActionEvent.getProject()!!, clazz.getContainingFile(), clazz)
                    }


                } else {
                    return
                }
            }
        }
        // Reached only after the navigation block ends without a plain return.
        if (ConfigHolder.message() != null) {
            lastMessage = strings[8]
        }
    }

    /**
     * The action is visible only for a writable Java file whose first class is an interface, or a
     * writable XML file whose root tag name equals strings[7]. Every other path ends hidden.
     */
    override fun update(e: AnActionEvent) {
        val psiFile = e.getData(PlatformDataKeys.PSI_FILE)
        if (psiFile == null || !psiFile.isWritable()) {
            e.getPresentation().setVisible(false)
            return
        }
        if (psiFile is PsiJavaFile) {
            if (psiFile.getClasses().isEmpty()) {
                e.getPresentation().setVisible(false)
                return
            }
            val clazz = psiFile.getClasses()[0]
            if (clazz.isInterface()) {
                e.getPresentation().setVisible(true)
                return
            }
            // There is no return here, so a non-interface Java file goes on, and the later
            // setVisible(false) keeps it hidden.
            e.getPresentation().setVisible(false)
        }

        if (psiFile is XmlFile) {
            val xmlFile = psiFile as XmlFile
            val tag = xmlFile.getRootTag()
            if (tag != null) {
                if (strings[7].equals(tag.getName())) {
                    e.getPresentation().setVisible(true)
                    return
                }
            }
            e.getPresentation().setVisible(false)
        }
        // Every path that did not return above ends here, so the presentation is hidden.
        e.getPresentation().setVisible(false)

        if (lastMessage != null) {
            ConfigHolder.update(arrayOfNulls<ConfigHolder>(2))
        }
    }


    companion object {
        /**
         * Ten slots, filled by the init block and read by index in both overrides.
         */
        private val strings = arrayOfNulls<String>(10)

        @JvmStatic
        var lastMessage: String? = null

        /**
         * The second call starts at the index returned by the first, so the two runs fill
         * consecutive slots.
         */
        init {
            val count = decodeInto("", 14, 105, 0)
            decodeInto("", 6, 26, count)
        }

        // unpacks length-prefixed chunks of the packed text into strings, starting at the given index
        private fun decodeInto(packed: String, firstLength: Int, key: Int, startIndex: Int): Int {
            var index = startIndex
            var length = firstLength
            var offset = 0
            // Each pass decodes length chars from offset and stores them. It stops once offset
            // reaches the end of packed, returning the next free index. Otherwise, the char at
            // offset gives the next chunk's length and is skipped. For example, with firstLength
            // 2, six chars and char code 3 at position 2, the chunks are 0..2 and 3..6, and it
            // returns startIndex+2.
            while (true) {
                strings[index++] = decode(packed.substring(offset, offset + length), key)
                offset += length
                if (offset >= packed.length) {
                    return index
                }
                length = packed[offset].toInt()
                offset++
            }
        }

        /**
         * Each char is XORed with key xor a mask chosen by position mod 7, so position 8 reuses
         * the second mask. The result is interned, so equal strings share one instance.
         */
        private fun decode(chunk: String, key: Int): String {
            val chars = chunk.toCharArray()
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 41
                    1 -> 75
                    2 -> 61
                    3 -> 75
                    4 -> 69
                    5 -> 74
                    else -> 33
                }
                chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
