package com.lorveno.codegenerator.myconfigurable;

/** Told by the settings page when the user applies a changed plugin state. */
public interface ConfigChangeListener {
    void onConfigChange(PluginState oldState, PluginState newState);
}
