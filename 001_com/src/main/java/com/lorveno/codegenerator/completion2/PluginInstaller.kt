/*
 * Downloads and then installs a batch of plugin updates, and reports whether a restart is needed.
 * Downloading runs first under the caller's progress indicator and can be cancelled. Installing
 * what was downloaded then runs in a non-cancelable section, so a cancel cannot stop it partway.
 */
package com.lorveno.codegenerator.completion2

import com.intellij.ide.IdeBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.updateSettings.impl.PluginDownloader
import com.intellij.openapi.updateSettings.impl.UpdateChecker
import kotlin.jvm.internal.Ref

object PluginInstaller {
	/** "install" grabbed plugins and return true if the restart is required  */
	@JvmStatic
	fun installPlugins(downloaders: Collection<PluginDownloader>, indicator: ProgressIndicator): Boolean {
		indicator.text = IdeBundle.message("update.downloading.plugins.progress")
		// The list is saved before it is read below; plugins found in it are skipped.
		UpdateChecker.saveDisabledToUpdatePlugins()
		val updateablePlugins = UpdateChecker.getDisabledToUpdatePlugins()
		val downloaded: MutableList<PluginDownloader> = ArrayList()
		for (downloader in downloaders) {
			try {
				if (!updateablePlugins.contains(downloader.pluginId) && downloader.prepareToInstall(indicator)) {
					downloaded.add(downloader)
				}
				// Cancellation is checked after each plugin and rethrown, while any other failure
				// is logged and that plugin is left out.
				indicator.checkCanceled()
			} catch (e: ProcessCanceledException) {
				throw e
			} catch (e: Exception) {
				Logger.getInstance(UpdateChecker::class.java).info(e)
			}
		}
		// The mutable ref lets the lambda report back; it stays false when nothing installs and
		// becomes true once any single install succeeds.
		val restartNeeded = Ref.BooleanRef()
		ProgressManager.getInstance().executeNonCancelableSection { installDownloaded(downloaded, restartNeeded) }
		return restartNeeded.element
	}

	private fun installDownloaded(downloaded: List<PluginDownloader>, restartNeeded: Ref.BooleanRef) {
		for (downloader in downloaded) {
			try {
				downloader.install()
				restartNeeded.element = true
			} catch (e: Exception) {
				Logger.getInstance(UpdateChecker::class.java).info(e)
			}
		}
	}
}
