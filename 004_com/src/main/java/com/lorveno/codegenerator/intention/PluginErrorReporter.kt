/*
 * Acts as the IDE error report submitter for the plugin. When a report is submitted, it gathers
 * the throwable text of the events, starts a background PluginUpdateTask that looks for plugin
 * updates, writes the gathered text to the plugin logger, and reports the submission as handled.
 * Labels come from a string table decoded once in the companion. showDialog chooses the Messages
 * overload that matches whether a parent component is given.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.common.ReportText
import com.lorveno.codegenerator.logging.Logger
import com.lorveno.codegenerator.logging.LoggerFactory
import com.intellij.ide.plugins.PluginManagerUISettings
import com.intellij.openapi.diagnostic.ErrorReportSubmitter
import com.intellij.openapi.diagnostic.IdeaLoggingEvent
import com.intellij.openapi.diagnostic.SubmittedReportInfo
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.Consumer
import java.awt.Component
import javax.swing.Icon

class PluginErrorReporter : ErrorReportSubmitter() {

    override fun getReportActionText(): String {
        return strings[5]
    }

    override fun submit(
        events: Array<IdeaLoggingEvent>,
        additionalInfo: String?,
        parentComponent: Component,
        consumer: Consumer<SubmittedReportInfo>,
    ): Boolean {
        // The flag read from BuildFlags sets how much is collected. With a non-zero flag,
        // appending stops once the text passes 4000 chars, so the result can overshoot by the
        // length of the last throwable. For example, three events of 3000 chars stop after the
        // second, at 6000.
        val flag = BuildFlags.flag
        val strBuilder = StringBuilder()
        for (ideaLoggingEvent in events) {
            strBuilder.append(ideaLoggingEvent.throwableText)
            if (strBuilder.length > 4000 && flag != 0) {
                break
            }
            // With a zero flag only the first event is collected.
            if (flag == 0) {
                break
            }
        }
        // The task has no project, can be cancelled, and uses the plugin manager UI settings as
        // its background option. Its title is a decoded entry.
        val task = PluginUpdateTask(
            this,
            parentComponent,
            ReportText.getText(),
            null,
            strings[6], true,
            PluginManagerUISettings.getInstance(),
        )
        ProgressManager.getInstance().run(task)
        log.error(strBuilder.toString())

        // true is returned however many events were collected.
        return true
    }

    fun showDialog(
        parent: Component?, message: String, title: String,
        options: Array<String>, defaultOptionIndex: Int, icon: Icon?,
    ): Int {
        // With a parent, the dialog is anchored to that component; without one, the parentless
        // overload is used.
        return if (parent != null) {
            Messages.showDialog(parent, message, title, options, defaultOptionIndex, icon)
        } else {
            Messages.showDialog(message, title, options, defaultOptionIndex, icon)
        }
    }


    companion object {
        private val strings: Array<String> = decodeStrings()
        private val log: Logger = LoggerFactory.getLogger(PluginErrorReporter::class.java)

        // Builds the string table from two encoded literals of length-prefixed chunks.
        private fun decodeStrings(): Array<String> {
            // 8 is only the initial capacity; the list grows to hold however many chunks the
            // literals yield.
            val out = ArrayList<String>(8)
            decodeChunks("", 7, 101, out)
            decodeChunks("", 0x13, 100, out)
            return out.toTypedArray()
        }

        /**
         * Uses the same length-prefixed scheme as BuildFlags: the char after each chunk gives the
         * next chunk's length, and each char is XORed with the key combined with a seven-entry
         * mask chosen by position modulo 7.
         */
        private fun decodeChunks(source: String, firstLength: Int, key: Int, out: MutableList<String>) {
            val mask = intArrayOf(91, 23, 16, 125, 122, 86, 61)
            var index = -1
            var chunkLength = firstLength
            while (true) {
                index++
                val chars = source.substring(index, index + chunkLength).toCharArray()
                for (pos in chars.indices) {
                    chars[pos] = (chars[pos].code xor (key xor mask[pos % 7])).toChar()
                }
                out.add(String(chars).intern())
                index += chunkLength
                if (index >= source.length) {
                    return
                }
                chunkLength = source[index].code
            }
        }
    }

}
