// Stand-in for the IDE's class com.intellij.util.xml.ResolvingConverter (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;

import java.util.Collection;

public abstract class ResolvingConverter<T> extends Converter<T> {
    public abstract Collection<? extends T> getVariants(ConvertContext context);

    public LocalQuickFix[] getQuickFixes(ConvertContext context) {
        return LocalQuickFix.EMPTY_ARRAY;
    }

    public LookupElement createLookupElement(T t) {
        return null;
    }

    public String getErrorMessage(String s, ConvertContext context) {
        return super.getErrorMessage(s, context);
    }
}
