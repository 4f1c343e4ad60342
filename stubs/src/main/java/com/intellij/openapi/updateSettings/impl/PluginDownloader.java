// Stand-in for IntelliJ IDEA's com.intellij.openapi.updateSettings.impl.PluginDownloader: installs a downloaded
// plugin. Outside the IDE there is nothing to install.
package com.intellij.openapi.updateSettings.impl;

import java.io.IOException;

public class PluginDownloader {
    public void install() throws IOException {
    }
}
