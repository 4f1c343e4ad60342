/*
 * Guava Function mapping a DomFileElement to the root DomElement returned by its getRootElement.
 */
package com.lorveno.codegenerator.completion3;

import com.google.common.base.Function;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;

final class DomFileRootFunction implements Function<DomFileElement, DomElement> {
    @Override
    public DomElement apply(DomFileElement f) {
        return f.getRootElement();
    }
}
