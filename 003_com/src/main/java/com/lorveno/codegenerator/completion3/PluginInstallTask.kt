/*
 * Installs each plugin downloader in turn as a Runnable and sets the shared boolean ref to true
 * after any install that does not throw; exceptions are logged and the loop moves on.
 */
package com.lorveno.codegenerator.completion3

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.updateSettings.impl.PluginDownloader
import com.intellij.openapi.updateSettings.impl.UpdateChecker
import kotlin.jvm.internal.Ref

internal class PluginInstallTask(private val downloaders: List<PluginDownloader>, private val installed: Ref.BooleanRef) : Runnable {
    override fun run() {
        val ss = StringTable.flags()
        for (downloader in downloaders) {
            try {
                downloader.install()
                installed.element = true
            } catch (e: Exception) {
                Logger.getInstance(UpdateChecker::class.java).info(e)
            }

            // A non-null flags() result stops the loop after the first downloader, whatever that
            // install's outcome.
            if (ss != null) {
                break
            }
        }
    }
}
