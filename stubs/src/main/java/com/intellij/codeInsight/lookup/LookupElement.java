// Stand-in for the IDE's com.intellij.codeInsight.lookup.LookupElement (not in the kotlin-compiler jar).
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
    public abstract String getLookupString();

    public Object getObject() {
        return this;
    }
}
