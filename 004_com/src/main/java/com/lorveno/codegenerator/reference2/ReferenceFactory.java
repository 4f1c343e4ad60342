/*
 * Static-only factory that wraps an XML attribute value in a new XmlValueReference, handed back as
 * a MessageUtil.
 */
package com.lorveno.codegenerator.reference2;

import com.intellij.psi.xml.XmlAttributeValue;

import org.jetbrains.annotations.NotNull;

public final class ReferenceFactory {

    private ReferenceFactory() {
        // Throwing here blocks instances, even through reflection.
        throw new UnsupportedOperationException();
    }

    public static <F extends XmlAttributeValue> MessageUtil createReference(@NotNull F element) {
        return new XmlValueReference(element);
    }
}
