/*
 * Stored plugin settings holding a single Profile. getDefaultProfile creates that profile on first
 * use and stores it, and clone copies the state through JsonCloner.
 */
package com.lorveno.codegenerator.myconfigurable;

import com.lorveno.codegenerator.ai.JsonCloner;

public class PluginState extends DomainObject implements Cloneable {
    private Profile profile;

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    @Override
    public PluginState clone() {
        // Delegates to JsonCloner's deepClone and casts the result back to PluginState.
        return (PluginState) JsonCloner.getInstance().deepClone(this);
    }

    public Profile getDefaultProfile() {
        if (profile != null) return profile;
        // The profile is created once and stored, so later calls return the same object;
        // getProfile can still return null before this runs.
        profile = new Profile();
        return profile;
    }

    public Profile getProfile() {
        return profile;
    }
}
