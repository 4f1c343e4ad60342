// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionResultSet (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

/** Collects the offered elements in a list. */
public class CompletionResultSet {
    private final List<LookupElement> elements;
    private final String prefix;
    private boolean stopped;

    public CompletionResultSet(String prefix) {
        this(prefix, new ArrayList<>());
    }

    private CompletionResultSet(String prefix, List<LookupElement> elements) {
        this.prefix = prefix;
        this.elements = elements;
    }

    public void addElement(LookupElement element) {
        if (!stopped) {
            elements.add(element);
        }
    }

    public void addAllElements(Iterable<? extends LookupElement> all) {
        for (LookupElement e : all) {
            addElement(e);
        }
    }

    public CompletionResultSet withPrefixMatcher(String newPrefix) {
        return new CompletionResultSet(newPrefix, elements);
    }

    public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) {
        return withPrefixMatcher(matcher.getPrefix());
    }

    /** The other contributors' elements: the host runs no other contributor. */
    public void runRemainingContributors(CompletionParameters parameters, com.intellij.util.Consumer<? super CompletionResult> consumer) {
    }

    public String getPrefix() {
        return prefix;
    }

    public PrefixMatcher getPrefixMatcher() {
        return new PlainPrefixMatcher(prefix);
    }

    public void stopHere() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public List<LookupElement> getElements() {
        return elements;
    }
}
