package com.lorveno.codegenerator.myconfigurable;

/** Creates the application profile with its defaults. */
public class ProfileFactory {

    /**
     * Returns a new profile on every call; nothing is cached or shared.
     */
    public static Profile createProfile() {
        return new Profile();
    }
}
