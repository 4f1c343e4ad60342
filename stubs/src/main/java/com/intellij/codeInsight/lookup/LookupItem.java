// Stand-in for the IDE's class com.intellij.codeInsight.lookup.LookupItem (the IDE is not on Maven Central).
package com.intellij.codeInsight.lookup;

public abstract class LookupItem<T> extends LookupElement {
}
