/*
 * On a button action, asks IntelliJ's PluginsAdvertiser to install and enable a single plugin
 * whose id the class builds once when it loads. A PluginInstalledCallback receives this listener
 * and, through it, the dialog field, to act after installation.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.google.common.collect.Sets;
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PluginInstallListener implements ActionListener {
    final GeneratorDialog dialog;
    /**
     * Set in the static block when the class loads and shared by every instance of this listener.
     */
    private static final String pluginId;

    static {
        char[] toCharArray = "".toCharArray();
        int length = toCharArray.length;
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 120;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 24;
                    break;
                default:
                    key = 79;
                    break;
            }
            toCharArray[i] = (char) (toCharArray[i] ^ (65 ^ key));
            i++;
        } while (i < length);
        pluginId = new String(toCharArray).intern();
    }

    PluginInstallListener(GeneratorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The set holds exactly one id. The callback gets this listener, not the dialog directly.
        PluginsAdvertiser.installAndEnablePlugins(Sets.newHashSet(new String[]{pluginId}), new PluginInstalledCallback(this));
    }
}
