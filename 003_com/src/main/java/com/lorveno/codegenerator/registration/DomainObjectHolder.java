package com.lorveno.codegenerator.registration;

import com.lorveno.codegenerator.myconfigurable.DomainObject;

/** Shared values that classes of this package set and test in their guards; set (not null), their real path runs. */
public class DomainObjectHolder {

    /**
     * Starts as an empty array, not null, so callers can loop over it before anything is set.
     */
    private static DomainObject[] objects = new DomainObject[0];

    public static DomainObject[] getObjects() {
        return objects;
    }

    public static void setObjects(DomainObject[] newObjects) {
        objects = newObjects;
    }
}
