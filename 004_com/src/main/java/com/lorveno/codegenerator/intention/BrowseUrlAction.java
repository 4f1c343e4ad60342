/*
 * Opens the help URL from PluginConstants in a browser through the IDE's BrowserLauncher each time
 * the action is triggered.
 */
package com.lorveno.codegenerator.intention;

import com.lorveno.codegenerator.constants.PluginConstants;
import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.net.URI;

public class BrowseUrlAction extends AnAction {
	public BrowseUrlAction() {
	}

	public void actionPerformed(AnActionEvent e) {
		BrowserLauncher instance = BrowserLauncher.getInstance();
		// URI.create throws IllegalArgumentException if the returned help URL is not a valid URI,
		// so the browser is never launched then.
		instance.browse(URI.create(PluginConstants.getHelpUrl()));
	}
}
