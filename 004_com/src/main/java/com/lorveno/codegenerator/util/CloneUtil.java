/*
 * Static access point that returns the Cloner supplied by ClonerHolder; getInstance simply
 * delegates to getCloner.
 */
package com.lorveno.codegenerator.util;

import com.rits.cloning.Cloner;

public class CloneUtil {

    private CloneUtil(){

    }

    public static Cloner getCloner(){
        return ClonerHolder.getCloner();
    }

    public static Cloner getInstance(){
        return getCloner();
    }

}
