/*
 * Runs in the background to look for updates to this plugin. From UpdateChecker's result it keeps
 * the downloaders whose plugin id matches a decoded entry. If any remain, it posts an
 * UpdateNotifier to the UI thread with the first downloader's version and the full list. The
 * owner, parent component and text are kept on the task, and the task passes itself to the
 * notifier.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.updateSettings.impl.PluginDownloader
import com.intellij.openapi.updateSettings.impl.UpdateChecker
import java.awt.Component
import java.util.ArrayList

class PluginUpdateTask(internal val owner: PluginErrorReporter, internal val parentComponent: Component, internal val text: String, project: Project?, title: String, canBeCancelled: Boolean, option: PerformInBackgroundOption) : Task.Backgroundable(project, title, canBeCancelled, option) {

    override fun run(indicator: ProgressIndicator) {
        // With a zero flag the loop stops after the first match and the collected list is
        // discarded, so no notification is ever posted. A non-zero flag keeps every match.
        val flag = BuildFlags.flag
        try {
            val checkForUpdateResult = UpdateChecker.getPluginUpdates()
            var updatedPlugins: List<PluginDownloader>? = null
            if (checkForUpdateResult != null) {
                val collection = ArrayList<PluginDownloader>()
                for (downloader in checkForUpdateResult) {
                    // Downloaders whose id does not equal the decoded entry are skipped.
                    if (!downloader.getPluginId().equals(strings[1])) {
                        continue
                    }
                    collection.add(downloader)
                    if (flag == 0) {
                        break
                    }
                }
                // A zero flag leaves the result empty.
                if (flag != 0) {
                    updatedPlugins = collection
                }
            }
            // A null result, which comes from an absent check result or a zero flag, ends the task
            // just as an empty list does.
            if (updatedPlugins == null || updatedPlugins.size <= 0) {
                return
            }
            // The first matching downloader gives the version shown to the user, and the whole
            // list is handed to the notifier.
            val updateVersion = updatedPlugins.first().getPluginVersion()
            val notifier = UpdateNotifier(this, updateVersion, updatedPlugins)
            ApplicationManager.getApplication().invokeLater(notifier)
        } catch (e: Exception) {
        }
    }

    companion object {
        private val strings: Array<String> = decodeStrings()

        // Builds the string table from an encoded literal of length-prefixed chunks.
        private fun decodeStrings(): Array<String> {
            // The list starts with capacity 2 but grows with however many chunks the literal
            // holds.
            val out = ArrayList<String>(2)
            decodeChunks("", 9, 25, out)
            return out.toTypedArray()
        }

        /**
         * Chunks are decoded the same way as in PluginErrorReporter, with a different seven-entry
         * mask.
         */
        private fun decodeChunks(source: String, firstLength: Int, key: Int, out: MutableList<String>) {
            val mask = intArrayOf(30, 4, 81, 124, 91, 102, 75)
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
