// Stand-in for the IDE's class com.intellij.codeInsight.completion.PlainPrefixMatcher (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

/** Matches names that start with the prefix, ignoring case. */
public class PlainPrefixMatcher extends PrefixMatcher {
    public PlainPrefixMatcher(String prefix) {
        super(prefix);
    }

    @Override
    public boolean prefixMatches(String name) {
        return name.toLowerCase().startsWith(myPrefix.toLowerCase());
    }
}
