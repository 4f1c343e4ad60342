/*
 * Connects the plugin's application-level settings page to the IDE Settings dialog. It builds a
 * SettingsPanel from holder.getState().clone(), checks and resets the panel against the state held
 * by SettingsProvider, and on apply passes the old and new state to the registered
 * PluginStateListeners before storing a clone of the new one. The listener list is static, so all
 * instances share it, and it starts with a ProfileChangeListener. Most methods first check
 * SettingsPanel.getProfileHolders() and take a different path when it returns null. The IDE calls
 * createComponent before isModified, apply and reset, and disposeUIResources drops the panel.
 */
package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.settingsui.SettingsPanel;
import com.lorveno.codegenerator.myconfigurable.PluginStateListener;
import com.lorveno.codegenerator.myconfigurable.PluginState;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class ComponentRegistry implements Configurable {

    @Nls
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Nullable
    public String getHelpTopic() {
        return null;
    }

    @Nullable
    public JComponent createComponent() {
        // When getProfileHolders() is non-null, an existing panel is reused and a new one is made
        // only when none exists; the panel is given a clone rather than the held state object.
        boolean alternateFlow = SettingsPanel.getProfileHolders() == null;
        if (!alternateFlow) {
            if (this.panel != null) {
                return this.panel.getRootPanel();
            }
            this.panel = new SettingsPanel(holder.getState().clone());
        }
        return this.panel.getRootPanel();
    }

    public boolean isModified() {
        boolean alternateFlow = SettingsPanel.getProfileHolders() == null;
        // With holder lists present and no panel built yet, false is reported without touching the
        // panel.
        if (!alternateFlow && this.panel == null) {
            return false;
        }
        return this.panel.isModified(holder.getState());
    }

    public void apply() throws ConfigurationException {
        boolean normalFlow = SettingsPanel.getProfileHolders() != null;
        // The stored state is read before the panel's state so that listeners get the old/new
        // pair; ProfileChangeListener uses it to decide whether analyzers must restart.
        PluginState state = this.holder.getState();
        PluginState pluginState = this.panel.getCurrentState();
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            PluginStateListener listener = (PluginStateListener) iterator.next();
            listener.onStateChanged(state, pluginState);
            // When getProfileHolders() returns null, only the first listener runs, and the method
            // returns before loadState, so the new state is not stored.
            if (!normalFlow) {
                return;
            }
        }
        // The holder receives a clone of the panel's state, not the object the panel goes on
        // editing.
        this.holder.loadState(pluginState.clone());
    }

    public void reset() {
        boolean alternateFlow = SettingsPanel.getProfileHolders() == null;
        if (alternateFlow || this.panel != null) {
            this.panel.reset(this.holder.getState().clone());
        }
    }

    /**
     * Restarts DaemonCodeAnalyzer so that open projects are analysed again with the new settings.
     * When getProfileHolders() is null, the loop breaks after the first open project.
     */
    static void restartAnalyzers() {
        Project[] projects =
                ProjectManager.getInstance().getOpenProjects();
        boolean normalFlow = SettingsPanel.getProfileHolders() != null;
        int length = projects.length;
        int i = 0;
        while (i < length) {
            Project project = projects[i];
            DaemonCodeAnalyzer.getInstance(project).restart();
            ++i;
            if (!normalFlow) {
                break;
            }
        }
    }

    /**
     * With the panel cleared, the next createComponent builds a fresh one from the stored state.
     */
    public void disposeUIResources() {
        this.panel = null;
    }

    /**
     * Adds to the static list shared by all instances; nothing filters duplicates, so a listener
     * added twice is called twice per apply.
     */
    public static void addListener(PluginStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Fetched once per instance, when the instance is created.
     */
    public SettingsProvider holder = SettingsProvider.getInstance();

    private SettingsPanel panel;

    private static List<PluginStateListener> listeners;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XOR-ed with the seed and a key picked by its position
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 25;
                    break;
                case 4:
                    key = 106;
                    break;
                case 5:
                    key = 21;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (66 ^ key));
            i++;
        } while (i < chars.length);
        DISPLAY_NAME = new String(chars).intern();
        // Filled here, so ProfileChangeListener is always first in the list; this matters because
        // apply can stop after the first listener.
        listeners = Lists.newArrayList();
        listeners.add(new ProfileChangeListener());
    }

    private static final String DISPLAY_NAME;

}
