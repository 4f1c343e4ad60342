/*
 * Offers, inside a mapper statement, to guard chosen parameters with if-test tags. invoke collects
 * candidate names from the statement with CollectTagsVisitor, then later on the UI thread shows a
 * ParamChooserDialog, and the chosen names are applied in one write command. For each name,
 * applyIfTestsToTags finds the statement again by its id, finds the next occurrence with
 * MatchTagVisitor, and walks back from it to the nearest and, or or where keyword. It then edits
 * the document text directly and commits it, so the next pass sees fresh PSI. Occurrences are
 * handled one per pass until none is left.
 */
package com.lorveno.codegenerator.iftest

import com.lorveno.codegenerator.sql.psi.XmlElementHost
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText

/**
 * Wraps the conditions that use the chosen #{} params of the current statement in if-test tags.
 */
class AddIfTestIntention : MybatisIntentionBase() {
    /**
     * Shown only when the caret's XML tag is in a mapper file and CdataHelper.findSqlTag finds an
     * enclosing statement for the element.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val xmlTag = PsiTreeUtil.getContextOfType(element, XmlTag::class.java) ?: return false
        if (!CdataHelper.isMapperFile(xmlTag.containingFile)){
            return false
        }
        if (CdataHelper.findSqlTag(element, false) != null){
            return true
        }
        return false
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val tag = CdataHelper.findSqlTag(element, false)
        var list = ArrayList<String>()
        // CollectTagsVisitor fills list with the names offered in the dialog; the same list is
        // later handed to MatchTagVisitor.
        tag!!.accept(CollectTagsVisitor(project, list))
        val mit = this
        val app = ApplicationManager.getApplication();
        // The dialog is deferred with invokeLater, so it opens after invoke returns instead of
        // inside it.
        app.invokeLater(Runnable {
            showParamDialog(project, list, tag, mit)
        })
    }

    /**
     * False keeps invoke out of a write action; only the edits are wrapped, in showParamDialog.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun getText(): String {
        return "Add If test for All #{}(unstable)"

    }

    private fun showParamDialog(
        project: Project, list: ArrayList<String>, tag: XmlTag, mit: AddIfTestIntention
    ) {
        val chooser = ParamChooserDialog(project, false, list)
        // Cancel leaves the file untouched, and an empty selection shows an error and also edits
        // nothing.
        if (!chooser.showAndGet()) {
            return
        }
        val selected = chooser.getChosenParams()
        if (selected.isEmpty()) {
            Messages.showErrorDialog("No param choosed", "Error")
            return
        }
        // All edits for all chosen names run in one write command.
        WriteCommandAction.runWriteCommandAction(project, Runnable {
            applyIfTestsToTags(selected, project, tag, mit, list)
        })
    }

    /**
     * Each chosen name is processed occurrence by occurrence: every pass inserts at most one if
     * tag, and the PSI is rebuilt before the next pass.
     */
    private fun applyIfTestsToTags(
        selected: List<String>,
        project: Project,
        tag: XmlTag,
        mit: AddIfTestIntention,
        list: ArrayList<String>,
    ) {
        for (s in selected) {
            var occurrence = 0
            // occurrence counts the passes already done for s; the loop stops on the first pass
            // that finds no further match.
            while (true) {
            var matchModel = LinkedHashMap<XmlElementHost, XmlText>()
            val psiDocumentManager = PsiDocumentManager.getInstance(project)
            // Document and PSI file are fetched again on every pass because the previous pass
            // changed the text and committed it, so the statement is looked up again by its id
            // attribute.
            val document = psiDocumentManager.getDocument(tag.getContainingFile())
            val id = tag.getAttributeValue("id")
            val psiFile = psiDocumentManager.getPsiFile(document!!)
            val newPsiFile: XmlFile = psiFile as XmlFile
            val curTag = CdataHelper.findTagById(newPsiFile, id!!)
            curTag!!.accept(MatchTagVisitor(project, list, matchModel))
            var seen = 0
            var handled = false
            for ((xmlElementHost, value) in matchModel) {
                if (s != xmlElementHost.getText()) {
                    // do not need to match
                    continue
                }
                // Skips the occurrences handled in earlier passes; they are still in the tree, now
                // inside if tags, so counting them keeps the order. With occurrence 2, the first
                // two matches of s are skipped and the third is edited.
                if (seen++ < occurrence) {
                    continue
                }
                handled = true


                /*
                Split the text before the param into tokens, then walk back
                to the nearest keyword:
                  and / or: wrap the condition in an if test.
                  where: add 1=1 after the where token and wrap the condition in an if test.
                  set: not supported.
                */
                val trialToken = xmlElementHost
                val trialTag = value
                val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
                // Maps the injected element's range to offsets in the host XML file, so it can be
                // compared with the XmlText range and used for document inserts.
                val hostRange = injectedLanguageManager.injectedToHost(trialToken, trialToken.textRange)
                val start = hostRange.startOffset
                val end = hostRange.endOffset
                val tagStart = trialTag.textRange.startOffset
                val tagEnd = trialTag.textRange.endOffset
                // Only a parameter lying wholly inside this XmlText is edited; otherwise the pass
                // still counts as handled and moves on to the next occurrence.
                if (tagStart <= start && tagEnd >= end) {
                    var trialTagText = trialTag.text
                    // Keeps just the text before the parameter, with offsets relative to tagStart.
                    trialTagText = trialTagText.substring(0, start - tagStart)
                    val split = trialTagText.split("\\s+".toRegex())
                    val tokens = ArrayList<TokenSpan>()
                    var tokenStart = -1
                    var tokenEnd = -1
                    // A token is a run of letters, digits and "_". It is recorded only when a
                    // later other character ends it.
                    for (i in trialTagText.indices) {
                        val c = trialTagText[i]
                        if (tokenStart == -1) {
                            // not in a toke
                            if (Character.isLetterOrDigit(c) || c == '_') {
                                // start a token
                                tokenStart = i
                            }
                        } else {
                            // already in token
                            if (!(Character.isLetterOrDigit(c) || c == '_')) {
                                // toke end
                                tokenEnd = i;
                                val trialToken = TokenSpan();
                                trialToken.setText(trialTagText.substring(tokenStart, tokenEnd))
                                trialToken.setStart(tokenStart)
                                trialToken.setEnd(tokenEnd)
                                tokens.add(trialToken)
                                tokenStart = -1
                                tokenEnd = -1
                            }
                        }
                    }
                    // Scans tokens from the one nearest the parameter backwards and acts on the
                    // first that is and, or, where or set, ignoring case; other tokens are passed
                    // over, and if none is found nothing is inserted. A word running up to the
                    // very end of the prefix is never in tokens, since nothing ends it.
                    for (dToken in tokens.asReversed()) {
                        val text = dToken.getText()!!.lowercase()
                        when (text) {
                            "and" -> {
                                // For and and or the if tag opens just before the keyword, so the
                                // keyword ends up inside it. With s = "id": <if
                                // test="id!=null">and x = #{id}</if>.
                                mit.insertIfTag(dToken, tagStart, end, trialTag, project, "<if test=\"" + s + "!=null\">")
                                break
                            }
                            "where" -> {
                                // The where keyword stays outside the if; " 1=1" is added after it
                                // so the statement still has a condition when the if is false, and
                                // the guarded condition gets its own "and" inside the if.
                                val insertIndexStart = dToken.getStart() + "where".length
                                dToken.getEnd()
                                val insertIndex = insertIndexStart + tagStart
                                val injectString = " 1=1 <if test=\"" + s + "!=null\"> and "
                                val endKey = "</if>"


                                val index = end - tagStart
                                val underString = trialTag.text
                                // Finds the first "}" at or after the end of the parameter and
                                // turns it into a host offset; the closing tag goes right after
                                // it.
                                val nextParamStart = underString.indexOf("}", index) + tagStart
                                val documentManager = PsiDocumentManager.getInstance(project)
                                val textDocument = documentManager.getDocument(trialTag.getContainingFile())
                                if (textDocument != null) {
                                    textDocument.insertString(insertIndex, injectString)
                                    // After the first insert, everything past insertIndex has
                                    // moved by injectString.length, and the extra 1 puts </if>
                                    // after the brace. Example: tagStart 100, where at 20..25,
                                    // brace at 140: the injection goes in at 125 and </if> at 141
                                    // plus the injection length.
                                    textDocument.insertString(nextParamStart + injectString.length + 1, endKey)
                                    documentManager.commitDocument(textDocument)
                                }
                                break
                            }
                            "or" -> {
                                mit.insertIfTag(dToken, tagStart, end, trialTag, project, "<if test=\"" + s + "!=null\">")
                                break
                            }
                            "set" -> {
                                // A set clause is refused with an error, and nothing is inserted
                                // for this occurrence.
                                Messages.showErrorDialog("set is not supported yet.", "error")
                                break
                            }
                        }
                    }
                }
                // Ends the scan after one match, so only one occurrence is changed per pass.
                break
            }
            if (!handled) {
                break
            }
            occurrence++
            }
        }
    }

    /**
     * Inserts injectString at the keyword's start and </if> just after the first "}" following
     * keyEnd. Token offsets are relative to trialTag, while keyEnd is a host offset. The closing
     * position adds startKey.length because the first insert lies before it.
     */
    private fun insertIfTag(
        token: TokenSpan,
        tagStart: Int,
        keyEnd: Int,
        trialTag: XmlText,
        project: Project,
        injectString: String,
    ) {
        val keywordStart = token.getStart() + 0
        token.getEnd()
        val tokenIndex = keywordStart + tagStart
        val startKey = injectString
        val endKey = "</if>"
        val index = keyEnd - tagStart
        val underString = trialTag.text
        val nextParamStart = underString.indexOf("}", index) + tagStart
        val psiDocumentManager: PsiDocumentManager = PsiDocumentManager.getInstance(project)
        val document = psiDocumentManager.getDocument(trialTag.getContainingFile())
        if (document != null) {
            document.insertString(tokenIndex, startKey)
            document.insertString(nextParamStart + startKey.length + 1, endKey)
            psiDocumentManager.commitDocument(document)
        }
    }
}
