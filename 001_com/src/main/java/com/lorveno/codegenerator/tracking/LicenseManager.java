/*
 * Single shared modification counter: bumpModificationCount increments it, and
 * getModificationCountInt narrows the long count to int, so it wraps past Integer.MAX_VALUE.
 */
package com.lorveno.codegenerator.tracking;

import com.intellij.openapi.util.SimpleModificationTracker;

public class LicenseManager extends SimpleModificationTracker {

    private final static LicenseManager INSTANCE = new LicenseManager();

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    private LicenseManager() {

    }

    public int getModificationCountInt(){
        return (int)getModificationCount();
    }

    public void bumpModificationCount(){
        incModificationCount();
    }



}
