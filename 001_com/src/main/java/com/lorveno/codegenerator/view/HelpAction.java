/*
 * When triggered, this action opens the help URL from PluginConstants through the IDE's
 * BrowserLauncher.
 */
package com.lorveno.codegenerator.view;

import com.lorveno.codegenerator.action2.BackgroundAction;
import com.lorveno.codegenerator.constants.PluginConstants;
import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.net.URI;

public class HelpAction extends BackgroundAction {

    @Override
    public void actionPerformed(AnActionEvent e) {
        // URI.create throws IllegalArgumentException if the URL is not a valid URI.
        BrowserLauncher.getInstance().browse(URI.create(PluginConstants.getHelpUrl()));
    }
}
