/*
 * Marks every other branch of the enclosing tag with an @ignoreSql comment and removes that marker
 * from the branch the caret is in. isAvailable accepts a caret inside a when or otherwise tag.
 * invoke then walks the parent's child tags: it writes the comment text straight into the document
 * for siblings that lack it and deletes it from the chosen tag. Each edit runs in its own write
 * command followed by a document commit, so the PSI offsets read for the next sibling already
 * reflect the earlier edits.
 */
package com.lorveno.codegenerator.view.intention

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlComment
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlTagChild

class ChooseWhenIgnoreSqlIntention : MybatisIntentionBase() {
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val tag = PsiTreeUtil.getContextOfType(element, XmlTag::class.java)
        return tag != null && (tag.name == "when" || tag.name == "otherwise")
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // Does nothing when called without write access, because the edits below go straight
        // through the Document.
        if (!ApplicationManager.getApplication().isWriteAccessAllowed) {
            return
        }
        val tag = PsiTreeUtil.getContextOfType(element, XmlTag::class.java) ?: return
        val parent = tag.parent
        // A tag whose parent is not a tag has no sibling branches to mark.
        if (parent !is XmlTag) return
        
        val manager = PsiDocumentManager.getInstance(project)
        val containingFile = tag.containingFile
        val document: Document? = manager.getDocument(containingFile)
        
        for (childTag in parent.subTags) {
            if (childTag != tag) {
                // findChildrenOfType searches all descendants, so a marker nested anywhere inside
                // the sibling already counts and no second one is added.
                val comments = PsiTreeUtil.findChildrenOfType(childTag, XmlComment::class.java)
                var hasCommentSql = false
                for (commentTag in comments) {
                    if (commentTag.text.contains("@ignoreSql")) {
                        hasCommentSql = true
                        break
                    }
                }
                if (!hasCommentSql) {
                    val stringTag = XmlElementFactory.getInstance(project).createTagFromText("<string><!--@ignoreSql--></string>")
                    val commentTag = stringTag
                    
                    val maybeValueTag = childTag.value
                    // The marker goes on a new line in front of the first child of the sibling's
                    // value; a sibling with an empty body is skipped. The indent is read at that
                    // offset, with four spaces as the fallback.
                    val lastChild = maybeValueTag.children.firstOrNull() ?: continue
                    val codeStyleManager = CodeStyleManager.getInstance(project)
                    val indent = codeStyleManager.getLineIndent(containingFile, lastChild.textRange.startOffset)?:"    "
                    // The inserted text is a newline, the indent and the marker, placed at the
                    // first child's start offset so the marker sits above the existing body. With
                    // the fallback indent, the new line starts with four spaces.
                    WriteCommandAction.runWriteCommandAction(project) {
                        insertIgnoreSqlTag(document!!, lastChild, indent, manager)
                    }
                }
            } else {
                // 删除@ignoreSql注释
                val comments = PsiTreeUtil.findChildrenOfType(childTag, XmlComment::class.java)
                // Every comment whose text contains @ignoreSql is removed, whatever else it holds.
                // Running the intention on another branch therefore moves the marker there.
                for (commentTag in comments) {
                    if (commentTag.text.contains("@ignoreSql")) {
                        WriteCommandAction.runWriteCommandAction(project) {
                            removeIgnoreSqlComment(document!!, commentTag, manager)
                        }
                    }
                }
            }
        }
    }

    private fun insertIgnoreSqlTag(document: Document, lastChild: XmlTagChild, indent: String, manager: PsiDocumentManager) {
        document.replaceString(lastChild.textRange.startOffset, lastChild.textRange.startOffset, "\n$indent<!--@ignoreSql-->")
        manager.commitDocument(document)
    }

    private fun removeIgnoreSqlComment(document: Document, commentTag: XmlComment, manager: PsiDocumentManager) {
        // 删除commentTag的内容
        document.replaceString(commentTag.textRange.startOffset, commentTag.textRange.endOffset, "")
        manager.commitDocument(document)
    }

    override fun getText(): String  = "Set other choose when as Ignored"
}
