/*
 * Pairs a lookup prefix string with a list of IntelliJ completion lookup elements. Both start null
 * until set, and the setter keeps the given list reference rather than copying it.
 */
package com.lorveno.codegenerator.model;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.List;

public class LookupResult {
    private String lookupPrefix;
    private List<LookupElement> lookupElements;

    public String getLookupPrefix() {
        return lookupPrefix;
    }

    public void setLookupPrefix(String lookupPrefix) {
        this.lookupPrefix = lookupPrefix;
    }

    public List<LookupElement> getLookupElements() {
        return lookupElements;
    }

    public void setLookupElements(List<LookupElement> lookupElements) {
        this.lookupElements = lookupElements;
    }
}
