/*
 * IntelliJ settings page for the application-wide plugin state. The panel edits a clone of the
 * stored state, so the stored state changes only in apply. apply first hands the old and new
 * states to every registered listener and then stores a clone of the panel's state. The built-in
 * listener compares six profile settings. If any differ, it bumps the LicenseManager counter once
 * per changed setting and then restarts code analysis in all open projects.
 */
package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.settingsui.SettingsPanel;
import com.lorveno.codegenerator.myconfigurable.PluginStateListener;
import com.lorveno.codegenerator.myconfigurable.PluginState;
import com.lorveno.codegenerator.tracking.LicenseManager;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class PluginConfigurable implements Configurable {
    /**
     * Holds the shared SettingsProvider; all reads and writes of the stored state go through it.
     */
    public SettingsProvider pluginState = SettingsProvider.getInstance();
    /**
     * Created lazily in createComponent and cleared in disposeUIResources, so isModified and reset
     * guard against null.
     */
    private SettingsPanel settingsPanel;

    @Nls
    @Override
    public String getDisplayName() {
        return "MyBatisCodeHelperPro";
    }

    /**
     * Static, so the built-in listener and any added through addConfigChangeListener apply to
     * every instance of this page.
     */
    private static List<PluginStateListener> configChangeListeners = Lists.newArrayList(new PluginStateListener() {
        @Override
        public void onStateChanged(PluginState oldState, PluginState state) {
            // Collects whether any watched setting changed, so analyzers restart at most once even
            // when several settings differ.
            boolean restartAnalyzers = false;
            if (oldState.getProfile().getUseActualParamNames() != state.getProfile().getUseActualParamNames()) {
                LicenseManager.getInstance().bumpModificationCount();
                restartAnalyzers = true;
            }

            if (oldState.getProfile().getUseXmlParameterTypeAsParameterTypeIfExtends() != state.getProfile().getUseXmlParameterTypeAsParameterTypeIfExtends()) {
                LicenseManager.getInstance().bumpModificationCount();
                restartAnalyzers = true;
            }
            if(!oldState.getProfile().getSkipParamForAnalyze().equals(state.getProfile().getSkipParamForAnalyze())){
                LicenseManager.getInstance().bumpModificationCount();
                restartAnalyzers = true;
            }

            // (!old) == new is true exactly when the two booleans differ: old true and new false
            // gives false == false, which is true.
            if ((!oldState.getProfile().getUseNewIndex()) == state.getProfile().getUseNewIndex()) {
                LicenseManager.getInstance().bumpModificationCount();
                restartAnalyzers = true;
            }

            if ((!oldState.getProfile().getOgnlSingleParamAnyName()) == state.getProfile().getOgnlSingleParamAnyName()){
                LicenseManager.getInstance().bumpModificationCount();
                restartAnalyzers = true;
            }

            if ((!oldState.getProfile().getSupportIncludeWithProperty()) == state.getProfile().getSupportIncludeWithProperty()){
                LicenseManager.getInstance().bumpModificationCount();
                restartAnalyzers = true;
            }
            if (restartAnalyzers) {
                restartDaemonAnalyzers();
            }
        }
    });

    /**
     * Restarts the daemon code analyzer in each open project, so highlighting is recomputed under
     * the new settings.
     */
    private static void restartDaemonAnalyzers() {
        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        for (Project project : openProjects) {
            DaemonCodeAnalyzer.getInstance(project).restart();
        }
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        if (settingsPanel == null) {
            // The panel gets a clone, so its edits do not touch the stored state until apply.
            PluginState clone = pluginState.getPluginState().clone();
            settingsPanel = new SettingsPanel(clone);
        }
        return settingsPanel.getRootPanel();
    }

    @Override
    public boolean isModified() {
        return settingsPanel != null && settingsPanel.isModified(pluginState.getPluginState());
    }

    @Override
    public void apply() throws ConfigurationException {
        // Listeners run while the provider still holds the old state, so they see both the old and
        // the new values.
        PluginState oldState = pluginState.getPluginState();
        PluginState settingsPanelState = settingsPanel.getCurrentState();
        for (PluginStateListener configChangeListener : configChangeListeners) {
            configChangeListener.onStateChanged(oldState, settingsPanelState);
        }
        // Stores a clone rather than the panel's own state object, so further edits in the panel
        // do not change the stored state.
        pluginState.setPluginState(settingsPanelState.clone());
    }

    @Override
    public void reset() {
        if (settingsPanel != null) {
            // Reloads the panel from a fresh clone of the stored state, discarding unsaved edits.
            settingsPanel.reset(pluginState.getPluginState().clone());
        }
    }


    @Override
    public void disposeUIResources() {
        settingsPanel = null;
    }


    /**
     * Listeners run in the order they were added, after the built-in one.
     */
    public static void addConfigChangeListener(PluginStateListener listener) {
        configChangeListeners.add(listener);
    }
}
