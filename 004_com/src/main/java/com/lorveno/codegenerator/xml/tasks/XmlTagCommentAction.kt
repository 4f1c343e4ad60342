/*
 * Acts on an XML tag whose name matches one of two table strings, working through the subtags of
 * that tag's parent. Siblings of the caret tag go to TagReplaceCommand with the line indent of
 * their first value child. Comments containing strings[13] are removed from the caret tag through
 * CommentRemoveCommand. In single-tag mode the walk stops after the parent's first subtag and only
 * its first comment is checked. Each edit is a separate write command on the document that
 * PsiDocumentManager returns for the file.
 */
package com.lorveno.codegenerator.xml.tasks

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlComment
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlTagChild
import com.intellij.psi.xml.XmlTagValue

class XmlTagCommentAction : BaseAction() {
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val xmlTag: XmlTag? = PsiTreeUtil.getContextOfType<XmlTag>(element, XmlTag::class.java)
        // Only the nearest enclosing XmlTag is tested against strings[8] and strings[12]; outer
        // tags are not considered.
        return if (xmlTag == null || xmlTag.name != strings[8] && xmlTag.name != strings[12]) false else true
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val singleTagMode: Boolean = BaseAction.isSingleTagMode()
        val xmlTag: XmlTag? = PsiTreeUtil.getContextOfType<XmlTag>(element, XmlTag::class.java)
        if (xmlTag != null) {
            // A tag without a tag parent has no siblings, so nothing happens.
            val value: XmlTag? = xmlTag.parent as? XmlTag
            if (value != null) {
                val instance: PsiDocumentManager = PsiDocumentManager.getInstance(project)
                val containingFile = xmlTag.containingFile
                val document: Document? = instance.getDocument(containingFile)
                for (tag in value.subTags) {
                    var toRemoveComment = false
                    if (tag != xmlTag) {
                        val comments: Collection<XmlComment> = PsiTreeUtil.findChildrenOfType<XmlComment>(tag, XmlComment::class.java)
                        for (comment in comments) {
                            // A sibling counts as marked when one of its comments contains
                            // strings[13]. In single-tag mode the scan ends after the first
                            // comment, whether it matched or not.
                            if (comment.text.contains(strings[13])) {
                                toRemoveComment = true
                                if (!singleTagMode) {
                                    break
                                }
                            }
                            if (singleTagMode) {
                                break
                            }
                        }
                        // Worked case in normal mode: sibling A holds a marker and B does not, so
                        // only B is rewritten. In single-tag mode the rewrite happens whatever the
                        // comments hold.
                        val isShouldAdd = !toRemoveComment || singleTagMode
                        if (isShouldAdd) {
                            val factory: XmlElementFactory = XmlElementFactory.getInstance(project)
                            val emptyBodyXmlTag: XmlTag = factory.createTagFromText(strings[16])
                            val manager: CodeStyleManager = CodeStyleManager.getInstance(project)
                            val value1: XmlTagValue = tag.getValue()
                            val child: XmlTagChild = value1.children[0]
                            val textRange: TextRange = child.getTextRange()
                            // The indent is read at the start offset of the value's first child.
                            // When the style manager returns null, strings[14] is used instead.
                            val s1: String = manager.getLineIndent(containingFile, textRange.getStartOffset()) ?: strings[14]
                            WriteCommandAction.runWriteCommandAction(project, TagReplaceCommand(document, child, s1, instance))
                        }
                        // In normal mode siblings skip the removal loop below. In single-tag mode
                        // they fall through to it, so the first subtag gets both steps.
                        if (!singleTagMode) {
                            continue
                        }
                    }
                    // the tag under the caret loses its marker comments
                    for (comment1 in PsiTreeUtil.findChildrenOfType<XmlComment>(tag, XmlComment::class.java)) {
                        if (comment1.text.contains(strings[13])) {
                            // Every matching comment gets its own write command. In single-tag
                            // mode only the first comment is examined.
                            WriteCommandAction.runWriteCommandAction(project, CommentRemoveCommand(document, comment1, instance))
                        }
                        if (singleTagMode) {
                            break
                        }
                    }
                    // So single-tag mode handles only value.subTags[0], whether or not it is the
                    // caret tag.
                    if (singleTagMode) {
                        break
                    }
                }
            }
        }
    }

    override fun getText(): String {
        return strings[5]
    }

    companion object {
        private val strings: Array<String>

        init {
            // Eighteen slots are filled across the two segments. The class reads indexes 5, 8, 12,
            // 13, 14 and 16.
            val decoded = arrayOfNulls<String>(18)
            var count = 0
            // two packed segments, each with its own key; every entry after the first is prefixed by its length
            count = decodeSegment("", 15, 108, decoded, count)
            count = decodeSegment("", 34, 115, decoded, count)
            @Suppress("UNCHECKED_CAST")
            strings = decoded as Array<String>
        }

        /**
         * Uses the same layout and walk as the other action's decoder but its own seven-mask
         * cycle. The result is the next free slot in out.
         */
        private fun decodeSegment(packed: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
            var index = start
            var length = firstLength
            var offset = -1
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + length).toCharArray()
                for (position in chars.indices) {
                    val mask: Int = when (position % 7) {
                        0 -> 34
                        1 -> 12
                        2 -> 114
                        3 -> 99
                        4 -> 21
                        5 -> 117
                        else -> 58
                    }
                    // For example, position 3 takes mask 99, and with key 108 the value applied is
                    // 108 xor 99 = 15.
                    chars[position] = (chars[position].code xor (key xor mask)).toChar()
                }
                out[index++] = String(chars).intern()
                offset += length
                if (offset >= packed.length) {
                    return index
                }
                length = packed[offset].code
            }
        }
    }
}
