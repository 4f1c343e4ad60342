// Stand-in for IntelliJ IDEA's com.intellij.util.xml.highlighting.BasicDomElementsInspection (not in the kotlin-compiler jar).
package com.intellij.util.xml.highlighting;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/** Checks the DOM elements of one root type: required values and unresolved references. */
public abstract class BasicDomElementsInspection<T extends DomElement> extends DomElementsInspection<T> {
    private final Class<? extends T> domClass;

    public BasicDomElementsInspection(Class<? extends T> domClass) {
        this.domClass = domClass;
    }

    /** Whether an unresolved value of this DOM value is reported; every value by default. */
    protected boolean shouldCheckResolveProblems(GenericDomValue value) {
        return true;
    }
}
