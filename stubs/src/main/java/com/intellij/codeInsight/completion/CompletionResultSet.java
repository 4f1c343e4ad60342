// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionResultSet (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Collects the offered elements that its prefix matcher accepts in a list, which the sets made from it share with it,
 * as their stopping does.
 */
public class CompletionResultSet {
    private final List<LookupElement> elements;
    private final PrefixMatcher prefixMatcher;
    private final boolean[] stopped;
    private final BiConsumer<CompletionParameters, com.intellij.util.Consumer<? super CompletionResult>> remainingContributors;

    /**
     * The IDE's result set offers no such public constructor; only the platform builds one.
     */
    public CompletionResultSet(String prefix) {
        this(new PlainPrefixMatcher(prefix), (parameters, consumer) -> { });
    }

    /** A result set whose runRemainingContributors runs what the editor hands in: the contributors after this one. */
    public CompletionResultSet(PrefixMatcher prefixMatcher,
                               BiConsumer<CompletionParameters, com.intellij.util.Consumer<? super CompletionResult>> remainingContributors) {
        this(prefixMatcher, new ArrayList<>(), new boolean[1], remainingContributors);
    }

    private CompletionResultSet(PrefixMatcher prefixMatcher, List<LookupElement> elements, boolean[] stopped,
                                BiConsumer<CompletionParameters, com.intellij.util.Consumer<? super CompletionResult>> remainingContributors) {
        this.prefixMatcher = prefixMatcher;
        this.elements = elements;
        this.stopped = stopped;
        this.remainingContributors = remainingContributors;
    }

    public void addElement(LookupElement element) {
        if (!stopped[0] && element.isValid() && prefixMatcher.prefixMatches(element)) {
            elements.add(element);
        }
    }

    public void addAllElements(Iterable<? extends LookupElement> all) {
        for (LookupElement e : all) {
            addElement(e);
        }
    }

    public CompletionResultSet withPrefixMatcher(String newPrefix) {
        return withPrefixMatcher(new PlainPrefixMatcher(newPrefix));
    }

    public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) {
        return new CompletionResultSet(matcher, elements, stopped, remainingContributors);
    }

    /** The other contributors' elements, each handed to the consumer; those contributors then add nothing of their own. */
    public void runRemainingContributors(CompletionParameters parameters, com.intellij.util.Consumer<? super CompletionResult> consumer) {
        remainingContributors.accept(parameters, consumer);
    }

    public String getPrefix() {
        return prefixMatcher.getPrefix();
    }

    public PrefixMatcher getPrefixMatcher() {
        return prefixMatcher;
    }

    public void stopHere() {
        stopped[0] = true;
    }

    public boolean isStopped() {
        return stopped[0];
    }

    /**
     * The IDE's result set has no such getter, since its elements go straight to the lookup.
     */
    public List<LookupElement> getElements() {
        return elements;
    }
}
