package com.lorveno.codegenerator.settings;

import com.lorveno.codegenerator.runtime.RuntimeConfigService;
import com.lorveno.codegenerator.myconfigurable.PluginStateListener;
import com.lorveno.codegenerator.myconfigurable.PluginState;

final class ProfileChangeListener implements PluginStateListener {
    @Override
    public void onStateChanged(PluginState oldState, PluginState newState) {
        boolean changed = false;
        boolean alternateFlow = SettingsPanel.isAlternateFlow();
        boolean value = oldState.getProfile().getUseActualParamNames();
        if (!alternateFlow) {
            if (value != newState.getProfile().getUseActualParamNames()) {
                RuntimeConfigService.getInstance().refresh();
                changed = true;
            }
            value = oldState.getProfile().getSkipParamForAnalyze().equals(newState.getProfile().getSkipParamForAnalyze());
            if (!value) {
                RuntimeConfigService.getInstance().refresh();
                changed = true;
            }
            value = !oldState.getProfile().getUseNewIndex();
        }
        if (value == newState.getProfile().getUseNewIndex()) {
            RuntimeConfigService.getInstance().refresh();
            changed = true;
        }
        if (changed) {
            ComponentRegistry.restartAnalyzers();
        }
    }
}
