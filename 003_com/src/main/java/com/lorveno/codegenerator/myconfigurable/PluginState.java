/*
 * Holds the plugin's current Profile; getDefaultProfile creates an empty Profile on its first call
 * and returns that same one afterwards, while getProfile returns null until a profile is set or
 * created.
 */
package com.lorveno.codegenerator.myconfigurable;

import com.lorveno.codegenerator.completion3.DeepCloner;

import lombok.Setter;

public class PluginState extends DomainObject implements Cloneable{

    @Setter
    private Profile profile;
    @Override
    public PluginState clone() {
        PluginState profile = (PluginState) DeepCloner.getInstance().deepClone(this);
        return profile;
    }
    public Profile getDefaultProfile() {
        if(profile ==null) {
            profile =new Profile();
        }
        return profile;
    }

    public Profile getProfile() {
        return profile;
    }

}
