/*
 * Provides an editor action that splits the current selection into runs of Java identifier
 * characters and passes those words, the selection range and the PSI file to SelectionRewriter.
 * update hides the action unless a writable Java file is open in an editor with a non-blank
 * selection. actionPerformed then checks the license, flushes files, splits the text with the
 * shared IdentifierSplitter and, if the rewriter returns a target, moves the caret there. The
 * elapsed time and the joined words are logged using strings from a table that the companion
 * object fills once when it loads.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.support.ClassInfoProvider
import com.lorveno.codegenerator.license.LicenseChecker
import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.dialog.SelectionRewriter
import com.google.common.base.Stopwatch
import com.google.common.collect.Lists
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiJavaFile
import org.apache.commons.lang3.StringUtils
import java.util.concurrent.TimeUnit

class SelectionSplitAction : AnAction(null, null, IconProvider.getIcon()) {

    override fun actionPerformed(anActionEvent: AnActionEvent) {
        val mask = BuildFlags.getFlagCode()
        if (!LicenseChecker.checkLicense(anActionEvent.project)) {
            return
        }
        // The timer starts after the license check, so only the refresh and rewrite work is
        // measured.
        val started = Stopwatch.createStarted()
        // Refreshes the virtual file system and saves all documents before PSI is read, so the
        // rewriter works on editor and disk content that agree.
        VirtualFileManager.getInstance().syncRefresh()
        ApplicationManager.getApplication().saveAll()
        val editor = anActionEvent.getData(PlatformDataKeys.EDITOR)!!
        val caretModel = editor.caretModel
        val currentCaret = caretModel.currentCaret
        // An empty selection ends the action without any change.
        if (currentCaret.selectionStart == currentCaret.selectionEnd) {
            return
        }
        editor.document
        val selectedText = currentCaret.selectedText!!
        // With the split flag at zero, "a.b(c)" gives [a, b, c]; text with no identifier
        // characters leaves nothing to rewrite.
        val words = splitter.splitIdentifiers(selectedText)
        if (words.isEmpty()) {
            return
        }
        val psiFile = anActionEvent.getData(PlatformDataKeys.PSI_FILE)
        val rewriter = SelectionRewriter(words, editor.project!!, TextRange(currentCaret.selectionStart, currentCaret.selectionEnd), psiFile!!)
        val navigatable = rewriter.process()
        // A null result from process means no navigation and no log entry; a disabled result is
        // still logged but leaves the caret where it is.
        if (navigatable != null) {
            if (navigatable.isEnabled) {
                CodeInsightUtil.positionCursor(editor.project!!, navigatable.file, navigatable.element)
            }
            val res = StringBuilder()
            // When mask is zero, only the first word is joined.
            for (word in words) {
                res.append(word + strings[1])
                if (mask == 0) {
                    break
                }
            }
            // Drops the last character of the joined text; words is non-empty here, so res always
            // holds at least one word and never underflows.
            res.deleteCharAt(res.length - 1)
            val millis = started.elapsed(TimeUnit.MILLISECONDS)
            logger.info(strings[2] + millis + strings[0] + res.toString() + strings[7] + ClassInfoProvider.summary())
        }
    }

    override fun update(anActionEvent: AnActionEvent) {
        val psiFile = anActionEvent.getData(PlatformDataKeys.PSI_FILE)
        // Each failed check hides the action; nothing in this method sets it visible again.
        if (psiFile == null || !psiFile.isWritable || psiFile !is PsiJavaFile) {
            anActionEvent.presentation.isVisible = false
            return
        }
        val editor = anActionEvent.getData(PlatformDataKeys.EDITOR) ?: run {
            anActionEvent.presentation.isVisible = false
            return
        }
        val currentCaret = editor.caretModel.currentCaret
        if (StringUtils.isBlank(currentCaret.selectedText)) {
            anActionEvent.presentation.isVisible = false
        }
    }

    internal class IdentifierSplitter {
        /**
         * With the flag at zero, identifier characters accumulate and any other character closes
         * the current run, dropping empty runs, so "x, y" gives [x, y]. With a non-zero flag the
         * loop stops after the first character, giving one single-character word or none.
         */
        fun splitIdentifiers(selectedText: String): List<String> {
            val buildWordMask = BuildFlags.getFlag()

            val result = Lists.newArrayList<String>()
            var tmpQUALIFIED_SEG_PATTERN = ""
            for (i in 0 until selectedText.length) {
                val ele = selectedText[i]
                if (Character.isJavaIdentifierPart(ele)) {
                    tmpQUALIFIED_SEG_PATTERN += ele
                    if (buildWordMask == 0) {
                        continue
                    }
                }
                if (tmpQUALIFIED_SEG_PATTERN.length > 0) {
                    result.add(tmpQUALIFIED_SEG_PATTERN)
                }
                tmpQUALIFIED_SEG_PATTERN = ""
                if (buildWordMask != 0) {
                    break
                }
            }
            // Adds the run still open at the end of the text, as in "foo" with no trailing
            // separator.
            if (StringUtils.isNotBlank(tmpQUALIFIED_SEG_PATTERN)) {
                result.add(tmpQUALIFIED_SEG_PATTERN)
            }
            return result
        }
    }

    private companion object {
        val splitter: IdentifierSplitter = IdentifierSplitter()
        val logger = LoggerFactory.Companion.getLogger(SelectionSplitAction::class.java)
        /**
         * The init block fills these eleven slots in order, using s0 as the index.
         */
        var strings = arrayOfNulls<String>(11)
        internal var encoded = ""
        internal var step = 24.toChar()
        internal var p0 = -1
        internal var s0 = 0
        internal var k0 = 19
        /**
         * Each read first advances p0 past the length character, then takes step characters, XORs
         * each with k0 xor a key chosen by its index mod 7, and interns the result.
         */
        internal val str: String
            get() {
                p0++
                val slice = encoded.substring(p0, p0 + step.toInt())
                val chars = slice.toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].toInt() xor (k0 xor when (i % 7) {
                        0 -> 10
                        1 -> 92
                        2 -> 117
                        3 -> 22
                        4 -> 12
                        5 -> 76
                        else -> 87
                    })).toChar()
                }
                return String(chars).intern()
            }

        // Decodes the string table from two length-prefixed blobs, each with its own key.
        init {
            // Example: p0 starts at -1 and step at 24, so the first read covers indices 0 to 23;
            // p0 then lands on 24, whose character gives the next slice length, and reading
            // resumes at 25 until p0 passes the end.
            while (true) {
                strings[s0++] = str
                p0 += step.toInt()
                if (p0 < encoded.length) {
                    step = encoded[p0]
                } else {
                    break
                }
            }
            // Resets the cursor, slice length and key before the second blob; the new step is the
            // length of its first slice.
            encoded = ""
            step = 16.toChar()
            p0 = -1
            k0 = 74
            while (true) {
                strings[s0++] = str
                p0 += step.toInt()
                if (p0 < encoded.length) {
                    step = encoded[p0]
                } else {
                    break
                }
            }
        }
    }
}
