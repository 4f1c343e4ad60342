// Stand-in for the IDE's class com.intellij.codeInsight.completion.PrefixMatcher (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

/** The typed prefix that offered elements are matched against. */
public abstract class PrefixMatcher {
    protected final String myPrefix;

    protected PrefixMatcher(String prefix) {
        myPrefix = prefix;
    }

    public String getPrefix() {
        return myPrefix;
    }

    public abstract boolean prefixMatches(String name);

    /** Whether one of the element's lookup strings matches. */
    public boolean prefixMatches(com.intellij.codeInsight.lookup.LookupElement element) {
        for (String name : element.getAllLookupStrings()) {
            if (prefixMatches(name)) {
                return true;
            }
        }
        return false;
    }
}
