// Stand-in for the IDE's PluginsAdvertiser: the stand-in host installs no plugins, so nothing is installed and the
// callback is not run.
package com.intellij.openapi.updateSettings.impl.pluginsAdvertisement;

import java.util.Set;

public final class PluginsAdvertiser {
    private PluginsAdvertiser() {
    }

    public static void installAndEnablePlugins(Set<String> pluginIds, Runnable onSuccess) {
    }
}
