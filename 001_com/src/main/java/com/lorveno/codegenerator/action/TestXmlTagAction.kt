/*
 * Builds a preview of the SQL held in an annotation's value strings and shows it in a dialog as an
 * XML select tag. actionPerformed defers the work to the UI thread, and showXmlTagPreview then
 * checks activation and joins the string literals of the unnamed or value attribute. If the joined
 * text starts with <script>, the body up to </script> is kept as XML markup; otherwise the whole
 * string is escaped as plain text. The result is parsed into an XmlTag and passed to
 * TagPreviewDialog, which opens even when no tag was built.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.completion2.CodeGenUtils
import com.lorveno.codegenerator.v.ActionTracker
import com.lorveno.codegenerator.injection.InjectionBuffer
import com.lorveno.codegenerator.injection.InjectionRange
import com.lorveno.codegenerator.validation.ActivationManager
import com.lorveno.codegenerator.view.intention.AnnotationValueCollector as LiteralCollector
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.xml.XmlTag

class TestXmlTagAction(private val annotation: PsiAnnotation) : AnAction("Test current xml tag",null, AllIcons.RunConfigurations.TestState.Run) {
    override fun actionPerformed(e: AnActionEvent) {
        // invokeLater runs the preview on the UI thread after the current event has been handled,
        // where a dialog can be shown.
        ApplicationManager.getApplication().invokeLater {
            run {
                showXmlTagPreview(e,this)
            }
        }
    }

    companion object {
        private fun showXmlTagPreview(it: AnActionEvent,action:TestXmlTagAction) {
            // Without activation the method returns before tracking, so nothing is counted and no
            // dialog opens.
            if (!ActivationManager.isActivated(it.project)) {
                return
            }
            ActionTracker.trackAction()
            // Stays null when no attribute qualifies or no literal passes the length check, and
            // the dialog is then opened with null.
            var xmlTag: XmlTag? = null
            // map serves only as a loop here; each qualifying attribute overwrites xmlTag, so the
            // last one processed decides the preview.
            action.annotation.parameterList.attributes.map {
                // A null name is the shorthand form @A("..."), which Java treats as the value
                // attribute.
                if (it.name == null || it.name == "value") {
                    val collect = LiteralCollector.collect(it.value)
                    //at least one string literal with more than its quotes
                    if (collect.find { it is PsiLiteralExpressionImpl && (it.text?.length ?: 0) >= 2} != null) {
                        val totalInjectionBuffers = mutableListOf<InjectionBuffer>()
                        val split = mutableListOf<PsiLiteralExpressionImpl>()
                        val valueSbuffer = StringBuilder()
                        val textBuffer = StringBuilder()
                        var currentLength = 0;
                        collect.forEach {
                            // Only valid injection hosts with String values are appended, so the
                            // joined value and the joined raw text cover the same literals in the
                            // same order.
                            if (it is PsiLiteralExpressionImpl && it.isValidHost()) {
                                val text = it.value
                                if (text is String) {
                                    split.add(it)
                                    valueSbuffer.append(text)
                                    textBuffer.append(it.text)
                                }
                            }
                        }
                        val project = action.annotation.project
                        // Because of startsWith, s is always 0 here, and e counts the characters
                        // the raw text has before <script>, such as opening quotes.
                        if (valueSbuffer.startsWith("<script>")) {
                            val s: Int = valueSbuffer.indexOf("<script>")
                            val e: Int = textBuffer.indexOf("<script>")
                            // Example: a plain literal "<script>..." gives e = 1 and offset 1,
                            // while a text block whose raw text starts with three quotes and a
                            // newline gives e of at least 4, so offset is above 2.
                            val offset = e - s;
                            CodeGenUtils.debugLog("the offset beween text and value is:" + offset)

                            val valueScriptEnd = valueSbuffer.lastIndexOf("</script>")
                            val valueEnd = if (valueScriptEnd == -1) valueSbuffer.length else valueScriptEnd
                            // 8 is the length of "<script>"; without a closing </script> the body
                            // runs to the end of the joined value.
                            var substring = valueSbuffer.substring(s + 8, valueEnd)

                            // For a text block the body is cut from the raw text instead, starting
                            // after <script> and ending at the last </script> in that text.
                            if (textBuffer.startsWith("\"\"\"") && offset > 2) {
                                //text block: take the script from the raw literal text
                                val textIns = e + 8
                                val textScriptEnd = textBuffer.lastIndexOf("</script>")
                                val textEnd = if (textScriptEnd == -1) textBuffer.length else textScriptEnd
                                substring =textBuffer.substring(e + 8, textEnd)
                            }
                            split.forEach {
                                var text = it.text
                                if (text.startsWith("\"\"\"")) {
                                    var period = it.text
                                    val length = period.length
                                    val host = InjectionBuffer()
                                    host.host = it
                                    host.range = InjectionRange(currentLength, currentLength + length)
                                    host.text = period
                                    totalInjectionBuffers.add(host)
                                    currentLength += length

                                } else {
                                    val value = it.value as String
                                    val valueText = value
                                    val length = valueText.length;
                                    val host = InjectionBuffer()
                                    host.host = it
                                    host.range = InjectionRange(currentLength, currentLength + length)
                                    host.text = valueText
                                    totalInjectionBuffers.add(host)
                                    currentLength += length
                                }
                            }
                            CodeGenUtils.debugLog(substring)
                            // The body is wrapped in a fixed select tag so the parser sees one
                            // root element, and markup inside the script stays as child tags.
                            val xmlTagFromText = XmlElementFactory.getInstance(project).createTagFromText("<select id=\"select\" resultType=\"User\">" + substring + "</select>")
                            xmlTag = xmlTagFromText
                        } else {

                            // Escaping keeps the string as text content: for example a < b becomes
                            // a &lt; b, so it cannot open a tag.
                            var substring = valueSbuffer.toString().replace("<", "&lt;").replace(">", "&gt;")
                            val xmlTagFromText = XmlElementFactory.getInstance(project).createTagFromText("<select id=\"select\" resultType=\"User\">" + substring + "</select>")
                            xmlTag = xmlTagFromText
                        }
                    }


                }
            }
            TagPreviewDialog(it.project, xmlTag,true).show()
        }
    }
}
