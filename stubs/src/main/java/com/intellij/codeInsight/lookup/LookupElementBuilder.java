// Stand-in for the IDE's com.intellij.codeInsight.lookup.LookupElementBuilder (not in the kotlin-compiler jar).
package com.intellij.codeInsight.lookup;

public final class LookupElementBuilder extends LookupElement {
    private final String lookupString;
    private final Object object;

    private LookupElementBuilder(String lookupString, Object object) {
        this.lookupString = lookupString;
        this.object = object;
    }

    public static LookupElementBuilder create(Object lookupObject) {
        return new LookupElementBuilder(lookupObject.toString(), lookupObject);
    }

    @Override
    public String getLookupString() {
        return lookupString;
    }

    @Override
    public Object getObject() {
        return object;
    }
}
