/*
 * Processor that records the name string of each visited Package into a list supplied by its
 * creator, and returns true so that iteration continues.
 */
package com.lorveno.codegenerator.aliasing;

import com.intellij.util.Processor;

import java.util.ArrayList;

class PackageNameProcessor implements Processor<com.lorveno.codegenerator.dom.model.Package>{

    final ArrayList names;

    final PackageCollector owner;

    public boolean addName(com.lorveno.codegenerator.dom.model.Package e) {
        names.add(e.getName().getStringValue());
        return true;
    }


    @Override
    public boolean process(com.lorveno.codegenerator.dom.model.Package package1) {
        return addName(package1);
    }

    /**
     * The caller owns the list; names are appended in visit order and duplicates are kept.
     */
    PackageNameProcessor(PackageCollector packageCollector, ArrayList nameList) {
        owner = packageCollector;
        names = nameList;
    }


}
