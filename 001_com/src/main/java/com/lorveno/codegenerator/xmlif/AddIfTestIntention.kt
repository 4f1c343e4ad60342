/*
 * Adds MyBatis if test guards around chosen parameters of one SQL statement tag in a mapper XML
 * file, editing the host document text directly. isAvailable only offers the intention inside a
 * statement tag of a mapper file. invoke collects parameter names through NameCollector, then
 * shows ParamChooseDialog later on the UI thread. Inside one write command, each chosen name gets
 * its own pass: find the tag again by id, map each parameter to its host XmlText through
 * TextCollector, then insert tags based on the nearest keyword before the parameter. The document
 * is committed after each pass, so the next pass reads fresh PSI.
 */
package com.lorveno.codegenerator.xmlif

import com.lorveno.codegenerator.lexer.InjectedSqlFile
import com.lorveno.codegenerator.psi.element.InjectedParamElement
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.action.ParamChooseDialog
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import java.util.Locale

class AddIfTestIntention : MybatisIntentionBase() {
    /**
     * Available only when the element sits in an XML tag of a file XmlMapperUtil accepts as a
     * mapper, and findSqlTag finds a statement tag; invoke relies on that last check for its
     * non-null assertion.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val tag = PsiTreeUtil.getContextOfType(element, XmlTag::class.java) ?: return false
        val file = tag.containingFile
        if (!XmlMapperUtil.isMapperFile(file)) return false
        XmlMapperUtil.findSqlTag(element, false) ?: return false
        return true
    }

    /**
     * Runs outside a write action because invoke must show a modal dialog first; the edits get
     * their own WriteCommandAction later.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }


    override fun getText(): String {
        return "Add If test for All #{}(unstable)"
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val sqlTag = XmlMapperUtil.findSqlTag(element, false)!!
        val list: MutableList<String> = ArrayList()
        // One name is added per injected SQL fragment that holds a parameter, so a name used twice
        // in the statement appears twice in the list.
        val collector = NameCollector(project, list)
        sqlTag.accept(collector)
        // The dialog opens after invoke returns, and all edits happen inside this callback.
        ApplicationManager.getApplication().invokeLater {
            val dialog = ParamChooseDialog(project, false, list)
            if (dialog.showAndGet()) {
                val chosen = dialog.selectedParams
                // An OK click with nothing selected stops here without edits.
                if (chosen.isEmpty()) {
                    Messages.showErrorDialog("No param choosed", "Error")
                    return@invokeLater
                }
                WriteCommandAction.runWriteCommandAction(project) {
                    for (s in chosen) {

                        // Keeps the visitor's insertion order, which is tree order, so the
                        // reversed walk below goes from the end of the tag toward its start.
                        val map: MutableMap<InjectedParamElement, XmlText> = LinkedHashMap()

                        val instance = PsiDocumentManager.getInstance(project)
                        val document = instance.getDocument(sqlTag.containingFile)!!
                        val sqlId = sqlTag.getAttributeValue("id")!!

                        val psiFile = instance.getPsiFile(document)!!
                        val xmlFile = psiFile as XmlFile
                        // Looked up again by id in the PSI built from the current document text,
                        // because an earlier pass may have changed the file.
                        val xmlTag = XmlMapperUtil.findTagById(xmlFile, sqlId)!!
                        // Fills map with each injected parameter and the XmlText that hosts it,
                        // and also appends the names to list.
                        val textCollector = TextCollector(project, list, map)
                        xmlTag.accept(textCollector)
                        // Entries are edited from the end of the document backwards and committed once
                        // after the loop, so entries not yet edited keep valid elements and offsets.
                        for ((key, value) in map.entries.reversed()) {
                            val text = key.text
                            // Only parameters whose text equals the chosen name are wrapped, and
                            // every such occurrence in the tag is handled.
                            if (s == text) {
                                // Turns the parameter's range inside the injected SQL into an
                                // offset range in the host XML file.
                                val range = InjectedLanguageManager.getInstance(project)
                                    .injectedToHost(key, key.textRange)
                                val startOffset = range.startOffset
                                val endOffset = range.endOffset
                                val valueRange = value.textRange
                                val valueStart = valueRange.startOffset
                                val valueEnd = valueRange.endOffset
                                // The entry is skipped unless the host text fully contains the
                                // parameter, which the offset math below assumes.
                                if (valueStart <= startOffset && valueEnd >= endOffset) {
                                    // Text of the host before the parameter: a host at offset 100
                                    // and a parameter at 126 give its first 26 characters.
                                    val fragment = value.text!!.substring(0, startOffset - valueStart)
                                    val split = fragment.split("\\s+".toRegex())
                                    val tryTokens: MutableList<WordToken> = ArrayList()

                                    // Collect the words that precede the parameter in the text
                                    var startIndex = -1
                                    var endIndex = -1
                                    // A word is a run of letters, digits and "_", recorded only
                                    // when another char ends it, so a word running to the end of
                                    // the fragment is never a token. For "where a = " the tokens
                                    // are "where"(0..5) and "a"(6..7).
                                    for ((idx, char) in fragment.withIndex()) {
                                        if (startIndex == -1) {
                                            if (char.isLetterOrDigit() || char == '_') {
                                                startIndex = idx
                                            }
                                        } else {
                                            if (!(char.isLetterOrDigit() || char == '_')) {
                                                endIndex = idx
                                                val token = WordToken()
                                                token.text = fragment.substring(startIndex, endIndex)
                                                token.start = startIndex
                                                token.end = endIndex
                                                tryTokens.add(token)
                                                startIndex = -1
                                                endIndex = -1
                                            }
                                        }
                                    }


                                    // The nearest keyword before the parameter decides the edit.
                                    // Other words are passed over, and if no keyword matches,
                                    // nothing is inserted.
                                    for (token in tryTokens.asReversed()) {
                                        val wordLower = token.text!!.lowercase(Locale.getDefault())
                                        when {

                                            // A set clause is only reported, and the search stops
                                            // without an edit.
                                            wordLower == "set" -> {
                                                Messages.showErrorDialog("set is not supported yet.", "error")
                                                break
                                            }

                                            // For or, the guard opens right before the keyword, so
                                            // both the keyword and the parameter end up inside the
                                            // if.
                                            wordLower == "or" -> {
                                                insertIfTest(token, valueStart, endOffset, value, project, "<if test=\"$s!=null\">")
                                                break
                                            }

                                            wordLower == "where" -> {
                                                // Absolute offset just after the word where: a token
                                                // starting at 16 in a host at offset 100 gives 121.
                                                val start = token.start + "where".length + valueStart
                                                val end = token.end
                                                // With 1=1, a where clause still remains valid SQL
                                                // when the if drops the condition, and the and joins
                                                // the guarded condition to it.
                                                val testTag = " 1=1 <if test=\"$s!=null\"> and "
                                                val endTag = "</if>"


                                                val startOffset = start
                                                val endOffset = endOffset - valueStart
                                                val text = value.text!!
                                                // Absolute offset of the first } at or after the
                                                // parameter's end, searched within the host text.
                                                val indexOfLeft = text.indexOf("}", endOffset)+valueStart
                                                val document = instance.getDocument(value.containingFile)
                                                if (document != null) {
                                                    // Insert opening tag before startOffset
                                                    document.replaceString(startOffset, startOffset, testTag)

                                                    // Insert closing tag after the parameter's closing brace
                                                    document.replaceString(indexOfLeft+ testTag.length +1, indexOfLeft+ testTag.length +1, endTag)
                                                }
                                                break
                                            }

                                            // and is handled like or: the guard wraps the keyword
                                            // together with the condition.
                                            wordLower == "and" -> {
                                                insertIfTest(token, valueStart, endOffset, value, project, "<if test=\"$s!=null\">")
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Commit document so PsiFile/ElementType reflects this pass's changes
                        instance.commitDocument(document)


                    }

                }
            }
        }
    }


    /**
     * Wraps the text from the keyword token to the brace after the parameter in ifTag and a
     * closing tag. ifTag is inserted first, so the brace has already moved by its length when the
     * closing tag goes in.
     */
    private fun insertIfTest(
        token: WordToken,
        valueStart: Int,
        endOffset: Int,
        value: XmlText,
        project: Project,
        ifTag: String
    ) {
        // Token offsets are relative to the host text, so valueStart makes them absolute.
        val start = token.start + valueStart
        val end = token.end
        val endTag = "</if>"
        val startOffset = start
        val endOffset = endOffset - valueStart
        val text = value.text!!
        // If the } is at relative 30 and valueStart is 100, indexOfLeft is 130. After a
        // 20-character ifTag is inserted before it, the brace sits at 150, so the closing tag goes
        // at 151, right after it.
        val indexOfLeft = text.indexOf("}", endOffset) + valueStart
        val document = PsiDocumentManager.getInstance(project).getDocument(value.containingFile)
        if (document != null) {
            // Insert opening tag before startOffset
            document.replaceString(startOffset, startOffset, ifTag)

            // Insert closing tag after the parameter's closing brace
            document.replaceString(indexOfLeft + ifTag.length + 1, indexOfLeft + ifTag.length + 1, endTag)
        }
    }

    /**
     * Gathers parameter names for the dialog by visiting every XmlText under the tag it is
     * accepted on.
     */
    class NameCollector(
        private val project: Project,
        private val names: MutableList<String>
    ) : XmlRecursiveElementVisitor() {
        override fun visitXmlText(text: XmlText) {
            val injectedPsiFiles = InjectedLanguageManager.getInstance(project)
                .getInjectedPsiFiles(text) ?: return
            injectedPsiFiles.forEach {
                val file = it.first
                if (file is InjectedSqlFile) {
                    // Only the first parameter element that is a direct child of each injected SQL
                    // file is taken.
                    val child = PsiTreeUtil.getChildOfType(file, InjectedParamElement::class.java)
                    if (child != null) {
                        names.add(child.text)
                    }
                }
            }
        }
    }

    /**
     * Works like NameCollector, but also records which host XmlText each parameter came from, so
     * invoke can map offsets back to the XML.
     */
    class TextCollector(
        private val project: Project,
        private val names: MutableList<String>,
        private val map: MutableMap<InjectedParamElement, XmlText>
    ) : XmlRecursiveElementVisitor() {
        override fun visitXmlText(text: XmlText) {
            val injectedPsiFiles = InjectedLanguageManager.getInstance(project)
                .getInjectedPsiFiles(text) ?: return
            injectedPsiFiles.forEach {
                val file = it.first
                if (file is InjectedSqlFile) {
                    val child = PsiTreeUtil.getChildOfType(file, InjectedParamElement::class.java)
                    if (child != null) {

                        names.add(child.text)
                        // Entries follow visit order, which invoke walks in reverse.
                        map.put(child, text)
                    }
                }
            }

        }
    }

}
