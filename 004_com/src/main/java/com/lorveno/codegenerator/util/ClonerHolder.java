package com.lorveno.codegenerator.util;

import com.rits.cloning.Cloner;

/** Holds the one deep-copying {@link Cloner} that {@link CloneUtil} hands out. */
class ClonerHolder {

    /**
     * Built once when the class loads; every caller gets this same instance.
     */
    private static final Cloner cloner = new Cloner();

    static Cloner getCloner() {
        return cloner;
    }
}
