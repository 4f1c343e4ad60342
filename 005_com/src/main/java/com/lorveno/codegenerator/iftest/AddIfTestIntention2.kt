/*
 * Offers an intention on an injected parameter element inside XML text that wraps the surrounding
 * condition in an <if test> tag checking that the parameter is not null. invoke maps the parameter
 * back to offsets in the host XmlText. It then splits the text before the parameter into words and
 * scans them from nearest to farthest for and, or, where or set. For and or or, the opening tag is
 * inserted before that keyword. For where, " 1=1 ", the opening tag and " and " are inserted right
 * after the keyword. In each case the closing tag goes after the first "}" at or after the
 * parameter's end, and both edits run in one write command on the host document.
 */
package com.lorveno.codegenerator.iftest

import com.lorveno.codegenerator.psi.element.InjectedParamElement as XmlElementHost
import com.lorveno.codegenerator.validation.ActivationManager
import com.lorveno.codegenerator.xmlif.WordToken as TokenSpan
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlText

class AddIfTestIntention2 : MybatisIntentionBase() {
    /**
     * Available on the parameter element itself or on a direct child of one.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        if (element is XmlElementHost) {
            return true
        }
        if (element.parent is XmlElementHost) {
            return true
        }
        return false
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        if (!ActivationManager.isActivated(project)) {
            return
        }
        // Edits happen only when the caller already allows write access; otherwise the call does
        // nothing.
        if (!ApplicationManager.getApplication().isWriteAccessAllowed) {
            return
        }
        var host: XmlElementHost? = null
        if (element is XmlElementHost) {
            host = element
        }
        val parent = element.parent
        // When both the element and its parent are parameter elements, the parent wins, and its
        // text becomes the tested parameter name.
        if (parent is XmlElementHost) {
            host = parent
        }
        if (host == null) {
            return
        }
        val parameter = host.text
        // The element must sit within XmlText; otherwise an error dialog is shown and nothing
        // changes.
        val contextOfType = PsiTreeUtil.getContextOfType(element, XmlText::class.java)
        if (contextOfType == null) {
            Messages.showErrorDialog("can't find the context of the param property", "error")
            return
        }
        val languageManager = InjectedLanguageManager.getInstance(project)
        val injectionHost = languageManager.getInjectionHost(element)
        if (injectionHost is XmlText) {
            val hostTag = injectionHost
            val textRange = element.textRange
            // Converts the element's injected range into host-file offsets, so it can be compared
            // with the host XmlText range.
            val paramRange = languageManager.injectedToHost(element, textRange)
            val paramStart = paramRange.startOffset
            val paramEnd = paramRange.endOffset
            val hostRange = hostTag.textRange
            val xmlStart = hostRange.startOffset
            val xmlEnd = hostRange.endOffset
            // Proceeds only when the parameter lies wholly inside the host text; textBefore runs
            // from the host's start up to the parameter.
            if (xmlStart <= paramStart && xmlEnd >= paramEnd) {
                val fullText = hostTag.text
                val textBefore = fullText.substring(0, paramStart - xmlStart)
                val wordListBefore = textBefore.split("\\s+".toRegex())
                /**
                 * collect the words in front of the parameter, with their offsets
                 */
                val wordList = ArrayList<TokenSpan>()
                run {
                    var wordStart = -1
                    val wordBuilder = StringBuilder()
                    // A word is a run of letters, digits or "_", and `end` is the index of the first
                    // character after it. A word still open when `textBefore` ends is not
                    // recorded.
                    textBefore.forEachIndexed { index, c ->
                        if (wordStart == -1) {
                            if (c.isLetterOrDigit() || c == '_') {
                                wordStart = index
                                wordBuilder.append(c)
                                return@forEachIndexed
                            }
                        } else {
                            if (c.isLetterOrDigit() || c == '_') {
                                wordBuilder.append(c)
                            } else { //now the word is end:
                                val wordSpan = TokenSpan().also {
                                    it.text = wordBuilder.toString()
                                    it.start = wordStart
                                    it.end = index
                                }
                                wordList.add(wordSpan)
                                wordStart = -1
                                wordBuilder.setLength(0)
                            }
                        }
                    }
                }
                // Scanning from the last word back, the first of and, where, or or set decides the
                // action; other words are passed over, and if none is found nothing happens.
                for (span in wordList.asReversed()) {
                    val keyword = span.text!!.lowercase()
                    if ("and" == keyword) {
                        wrapWithIfTest(span, xmlStart, paramEnd, hostTag, project, "<if test=\"$parameter!=null\">")
                        return
                    }
                    if ("where" == keyword) {
                        // span.start + 5 is the offset just past the five letters of where. For
                        // host text "where id = #{id}" at offset 0 with the parameter ending at
                        // 15, the opening goes at 5 and the brace search finds "}" at 15.
                        val whereEnd = span.start + 5
                        val insertionPoint = whereEnd + xmlStart;
                        val newIfTag = " 1=1 <if test=\"" + parameter + "!=null\"> and "
                        val closeIfTag = "</if>"
                        // Searches from the parameter's end in host-relative terms, then converts
                        // the found brace back to a file offset.
                        val index = hostTag.text.indexOf("}", paramEnd - xmlStart) + xmlStart
                        val toInsert = insertionPoint
                        span.clear()
                        run {
                            val manager = PsiDocumentManager.getInstance(project)
                            val document = manager.getDocument(hostTag.containingFile)
                            // run is inline, so this return leaves invoke when the file has no
                            // document.
                            if (document == null) return
                            WriteCommandAction.runWriteCommandAction(project) {
                                insertIfTags(document, toInsert, newIfTag, index, closeIfTag)
                            }
                        }
                        return
                    }
                    if ("or" == keyword) {
                        wrapWithIfTest(span, xmlStart, paramEnd, hostTag, project, "<if test=\"$parameter!=null\">")
                        return
                    }
                    if ("set" == keyword) {
                        Messages.showErrorDialog("set is not supported yet.", "error")
                        return
                    }
                }
            }
        }
    }

    private fun wrapWithIfTest(
        span: TokenSpan,
        xmlStart: Int,
        paramEnd: Int,
        hostTag: XmlText,
        project: Project,
        ifTest: String
    ) {
        val index: Int
        val start = span.start
        val openIfTag = ifTest
        // The opening tag goes right before the keyword, so the keyword ends up inside the if; for
        // host text "a=1 and x=#{x}" at offset 0, the tag is inserted at 4.
        val insertIfTestTagPoint = start + xmlStart
        val closeIfTag = "</if>"
        // The brace position is a file offset measured before any insertion, so the caller of the
        // insert must shift it.
        index = hostTag.text.indexOf("}", paramEnd - xmlStart) + xmlStart
        val toInsert = insertIfTestTagPoint
        span.clear()
        run {
            val manager = PsiDocumentManager.getInstance(project)
            val document = manager.getDocument(hostTag.containingFile)
            if (document == null) return
            WriteCommandAction.runWriteCommandAction(project) {
                insertIfTagsDeferred(document, toInsert, openIfTag, index, closeIfTag)
            }
        }
    }

    override fun getText(): String {
        return "Add If Test for #{}(unstable)"
    }

    private fun insertIfTags(
        document: Document,
        openTagOffset: Int,
        newIfTag: String,
        closeBraceOffset: Int,
        closeIfTag: String
    ) {
        // The opening tag is inserted first and lies before the brace, so the second offset is
        // shifted by newIfTag.length plus one to land after the "}". In the where example newIfTag
        // is 30 characters, so "}" moves from 15 to 45 and "</if>" goes at 46.
        document.replaceString(openTagOffset, openTagOffset, newIfTag)
        document.replaceString(closeBraceOffset + newIfTag.length + 1, closeBraceOffset + newIfTag.length + 1, closeIfTag)
    }

    private fun insertIfTagsDeferred(
        document: Document,
        openTagOffset: Int,
        newIfTag: String,
        closeBraceOffset: Int,
        closeIfTag: String
    ) {
        // Uses the same shift as insertIfTags; for "<if test=\"x!=null\">" (19 characters) and a
        // brace at 13, the brace moves to 32 and "</if>" is inserted at 33.
        document.replaceString(openTagOffset, openTagOffset, newIfTag)
        document.replaceString(closeBraceOffset + newIfTag.length + 1, closeBraceOffset + newIfTag.length + 1, closeIfTag)
    }
}
