/*
 * Adds deep copying to QueryRules with no extra state: deepCopy and clone both return a new object
 * graph built by the Cloner library.
 */
package com.lorveno.codegenerator.querymodel.snapshot;

import com.lorveno.codegenerator.querymodel.base.QueryRules;
import com.rits.cloning.Cloner;

public class SnapshotQueryRules extends QueryRules {


    public SnapshotQueryRules deepCopy(){
        return Cloner.standard().deepClone(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }
}
