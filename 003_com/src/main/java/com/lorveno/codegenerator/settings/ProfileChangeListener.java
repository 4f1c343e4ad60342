/*
 * Compares the old and new profile after an apply. For each watched flag that differs it bumps
 * LicenseManager's modification count, and if any differed it restarts code analysis in open
 * projects through ComponentRegistry.
 */
package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.settingsui.SettingsPanel;
import com.lorveno.codegenerator.tracking.LicenseManager;
import com.lorveno.codegenerator.myconfigurable.PluginStateListener;
import com.lorveno.codegenerator.myconfigurable.PluginState;

final class ProfileChangeListener implements PluginStateListener {
    @Override
    public void onStateChanged(PluginState oldState, PluginState newState) {
        boolean changed = false;
        boolean alternateFlow = SettingsPanel.getProfileHolders() == null;
        boolean value = oldState.getProfile().getUseActualParamNames();
        if (!alternateFlow) {
            if (value != newState.getProfile().getUseActualParamNames()) {
                LicenseManager.getInstance().bumpModificationCount();
                changed = true;
            }
            value = oldState.getProfile().getSkipParamForAnalyze().equals(newState.getProfile().getSkipParamForAnalyze());
            if (!value) {
                LicenseManager.getInstance().bumpModificationCount();
                changed = true;
            }
            // The value is inverted so that the check below fires when useNewIndex differs. When
            // getProfileHolders() is null, this block is skipped, and the check compares the new
            // useNewIndex with the old useActualParamNames instead.
            value = !oldState.getProfile().getUseNewIndex();
        }
        if (value == newState.getProfile().getUseNewIndex()) {
            LicenseManager.getInstance().bumpModificationCount();
            changed = true;
        }
        // Analyzers restart at most once, however many flags changed.
        if (changed) {
            ComponentRegistry.restartAnalyzers();
        }
    }
}
