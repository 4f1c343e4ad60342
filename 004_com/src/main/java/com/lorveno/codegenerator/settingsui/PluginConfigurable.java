/*
 * Connects the plugin-wide PluginState held by SettingsProvider to IntelliJ's Configurable
 * lifecycle. createComponent builds a SettingsPanel lazily from clone() of the stored state, not
 * from the stored object itself. isModified compares the form with the stored state. apply passes
 * the old and new state to the registered PluginStateListeners and then stores clone() of the
 * form's state. reset reloads the form, and disposeUIResources drops it so the next
 * createComponent builds a new one.
 */
package com.lorveno.codegenerator.settingsui;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.myconfigurable.PluginState;
import com.lorveno.codegenerator.myconfigurable.PluginStateListener;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.google.common.collect.Lists;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class PluginConfigurable implements Configurable {
    /**
     * Fetched once per instance; every read and write of plugin state in this class goes through
     * it.
     */
    public SettingsProvider mP = SettingsProvider.getInstance();

    private SettingsPanel settingsForm;

    /**
     * Static, so the list is shared by every instance and by every addListener call, and it starts
     * with one ActualParamNamesListener; there is no duplicate check, so a listener added twice is
     * called twice.
     */
    private static List<PluginStateListener> listeners = Lists.newArrayList((PluginStateListener) new ActualParamNamesListener());

    @Nls
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        // A null form means either first use or a call after disposeUIResources; both cases build
        // a fresh panel.
        if (settingsForm == null) {
            settingsForm = new SettingsPanel(mP.getPluginState().clone());
        }
        return settingsForm.getRootPanel();
    }

    @Override
    public boolean isModified() {
        // Reports no change while no form exists, before createComponent or after disposal.
        return settingsForm != null && settingsForm.isModified(mP.getPluginState());
    }

    @Override
    public void apply() throws ConfigurationException {
        // Read before the new state is stored, so listeners receive the previous value rather than
        // the one being applied.
        PluginState oldState = mP.getPluginState();
        ConfigHolder[] profileHolders = SettingsPanel.getProfileHolders();
        // Unlike isModified and reset, this dereferences settingsForm with no null check, so apply
        // needs createComponent to have run first.
        PluginState newState = settingsForm.getCurrentState();
        for (PluginStateListener listener : listeners) {
            listener.onStateChanged(oldState, newState);
            if (profileHolders == null) {
                break;
            }
        }
        // Stores clone() of the form's state rather than the object the form returned.
        mP.setPluginState(newState.clone());
    }



    @Override
    public void reset() {
        if (settingsForm != null) {
            settingsForm.reset(mP.getPluginState().clone());
        }
    }

    @Override
    public void disposeUIResources() {
        settingsForm = null;
    }


    private static final String displayName;

    static {
        // the display name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 44;
                    break;
                case 4:
                    key = 117;
                    break;
                case 5:
                    key = 94;
                    break;
                default:
                    key = 6;
                    break;
            }
            // Each char is XORed with 26 ^ key, where the key cycles through seven values by
            // position; XOR undoes itself, so the same step both encodes and decodes.
            chars[i] = (char) (chars[i] ^ (26 ^ key));
        }
        displayName = new String(chars).intern();
    }

    public static void addListener(PluginStateListener onPluginStateChanged) {
        // Appends to the shared static ArrayList, which has no synchronization of its own.
        listeners.add(onPluginStateChanged);
    }
}
