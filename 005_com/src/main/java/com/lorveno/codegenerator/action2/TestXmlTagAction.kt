/*
 * Turns the string value of an annotation into an XML select tag and opens it in a preview dialog.
 * actionPerformed defers the work to the UI thread with invokeLater. previewTag then reads the
 * annotation held by the action, joins the string literals of its value attribute and builds the
 * tag with XmlElementFactory. A value that begins with "<script>" has its inner script text placed
 * as the tag's content. Any other value has its angle brackets escaped as entities so that it
 * stays plain text.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.validation.ConfigValidator
import com.lorveno.codegenerator.injector.InjectionPiece
import com.lorveno.codegenerator.injector.OffsetRange
import com.lorveno.codegenerator.mapper.DebugLog
import com.lorveno.codegenerator.view.intention.AnnotationValueCollector
import com.lorveno.codegenerator.settings.SettingsLoader
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.xml.XmlTag

/**
 * Holds the annotation given at construction; previewTag reads it through the instance passed to
 * it.
 */
class TestXmlTagAction(private val annotation: PsiAnnotation) :
    AnAction("Test current xml tag", null, AllIcons.RunConfigurations.TestState.Run) {
    override fun actionPerformed(e: AnActionEvent) {
        ApplicationManager.getApplication().invokeLater {
            // Inside the invokeLater lambda, this is the action itself, so previewTag receives the
            // annotation the action was built with.
            previewTag(e, this)
        }
    }

    companion object {

        private fun previewTag(e: AnActionEvent, d1: TestXmlTagAction) {
            // Stops without a dialog when the project's configuration does not validate;
            // SettingsLoader.load runs only after that check.
            if (!ConfigValidator.isValid(e.project)) {
                return
            }
            SettingsLoader.load()
            // Stays null if no attribute passes the filters below; each qualifying attribute
            // replaces it, so the last one wins.
            var tag: XmlTag? = null
            val annotation = d1.annotation
            val attributes = annotation.parameterList.attributes
            loop@ for (pair in attributes) {
                val name = pair.name
                // Only the unnamed attribute or the one named value is considered; all others are
                // skipped.
                if (name != null && name != "value") {
                    continue
                }
                val value = pair.value
                val collect = AnnotationValueCollector.collect(value)
                var inside = false
                for (element in collect) {
                    if (element is PsiLiteralExpressionImpl) {
                        // Literal text includes its quotes, so the attribute is skipped unless
                        // some collected literal has at least two characters of source text.
                        if (element.text != null && (element.text).length >= 2) {
                            inside = true
                            break
                        }
                    }
                }
                if (!inside) {//1 没有内容的不需要处理
                    continue@loop
                }
                val allText = ArrayList<PsiElement>()
                val psiElements = ArrayList<PsiElement>()
                val textList = ArrayList<PsiLiteralExpressionImpl>()
                val value1 = StringBuilder()
                val text = StringBuilder()
                // Only valid-host literals with String values are joined: value1 gets the decoded
                // values and text gets the source with quotes, so the two are offset. For
                // "<script>x</script>", value1 has <script> at 0 and text has it at 1.
                for (element in collect) {
                    if (element is PsiLiteralExpressionImpl && element.isValidHost) {
                        val value2 = element.value
                        if (value2 is String) {
                            textList.add(element)
                            value1.append(value2)
                            text.append(element.text)
                        }
                    }
                }
                val myProject = d1.annotation.project
                // Because value1 starts with "<script>", valueOffset is always 0, and offset is
                // the tag's position in the raw text: 1 after a single quote, 3 after a triple
                // quote.
                if (value1.startsWith("<script>")) {
                    val valueOffset = value1.indexOf("<script>")
                    val textOffset = text.indexOf("<script>")
                    val offset = textOffset - valueOffset
                    DebugLog.log("the offset beween text and value is:$offset")
                    // A missing closing tag takes the script up to the end of the joined value.
                    val endIndex = value1.lastIndexOf("</script>").let {
                        if (it == -1) {
                            value1.length
                        } else {
                            it
                        }
                    }
                    var scriptText = value1.substring(valueOffset + "<script>".length, endIndex)
                    // For a triple-quoted first literal, the script is cut from the raw source
                    // text instead, so its content is taken as written rather than as the decoded
                    // value.
                    if (text.startsWith("\"\"\"") && offset > 2) {
                        val indexOfText = text.lastIndexOf("</script>").let {
                            if (it == -1) {
                                text.length
                            } else {
                                it
                            }
                        }
                        scriptText = text.substring(textOffset + "<script>".length, indexOfText)
                    }
                    val pieces = ArrayList<InjectionPiece>()
                    var start = 0
                    // Each literal gets a consecutive range from a running offset: a triple-quoted
                    // literal counts its raw text and any other literal counts its decoded value,
                    // so literals "ab" and "cde" give ranges 0-2 and 2-5.
                    textList.forEach { literal ->
                        val text = literal.text
                        if (text.startsWith("\"\"\"")) {
                            val pieceStart = start
                            start += text.length
                            val psiPiece = InjectionPiece().also {
                                it.host = literal
                                it.range = OffsetRange(pieceStart, start)
                                it.text = text
                            }
                            pieces.add(psiPiece)
                        } else {
                            val string = literal.value as String
                            val pieceStart = start
                            start += string.length
                            val psiPiece = InjectionPiece().also {
                                it.host = literal
                                it.range = OffsetRange(pieceStart, start)
                                it.text = string
                            }
                            pieces.add(psiPiece)
                        }
                    }
                    scriptText.also { DebugLog.log(it) }
                    //todo insert list here.
                    tag = XmlElementFactory.getInstance(myProject)
                        .createTagFromText("<select id=\"select\" resultType=\"User\">$scriptText</select>")
                } else {
                    // Escaping < and > keeps a non-script value from being parsed as markup inside
                    // the select tag.
                    var newText = value1.toString()
                    newText = newText.replace("<", "&lt;")
                    newText = newText.replace(">", "&gt;")
                    tag = XmlElementFactory.getInstance(myProject)
                        .createTagFromText("<select id=\"select\" resultType=\"User\">$newText</select>")
                }
            }
            // The dialog is shown even when tag is still null.
            val tagPreViewUI = TagPreviewDialog(e.project, tag, true);
            tagPreViewUI.show()
        }
    }

}
