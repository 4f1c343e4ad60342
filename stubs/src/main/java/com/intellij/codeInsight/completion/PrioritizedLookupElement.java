// Stand-in for the IDE's class com.intellij.codeInsight.completion.PrioritizedLookupElement (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElement {
    private final T delegate;
    private final double priority;

    private PrioritizedLookupElement(T delegate, double priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    public static LookupElement withPriority(LookupElement element, double priority) {
        return new PrioritizedLookupElement<>(element, priority);
    }

    public T getDelegate() {
        return delegate;
    }

    public double getPriority() {
        return priority;
    }

    @Override
    public String getLookupString() {
        return delegate.getLookupString();
    }

    @Override
    public Object getObject() {
        return delegate.getObject();
    }

    @Override
    public java.util.Set<String> getAllLookupStrings() {
        return delegate.getAllLookupStrings();
    }

    @Override
    public void handleInsert(InsertionContext context) {
        delegate.handleInsert(context);
    }
}
