package com.lorveno.codegenerator.myconfigurable;

/** Told by the settings page when the user applies a changed plugin state. */
public interface PluginStateListener {
    /**
     * Gets both states, so a listener can compare them to find what changed.
     */
    void onStateChanged(PluginState oldState, PluginState newState);
}
