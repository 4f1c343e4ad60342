/*
 * Collects IntelliJ completion items for a reference: used as a BiConsumer over a map of paths to
 * XML files, it turns each key into a quoted lookup string.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.xml.XmlFile;

import java.util.List;
import java.util.function.BiConsumer;

class LookupElementCollector implements BiConsumer {
    final List results;
    final XmlAttributeReference owner;

    LookupElementCollector(XmlAttributeReference owner, List results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public void accept(Object key, Object file) {
        // Unchecked casts: the map passed to forEach must hold String keys and XmlFile values, or
        // this throws ClassCastException.
        this.collect((String) key, (XmlFile) file);
    }

    public void collect(String key, XmlFile file) {
        // Only the key is used; it is wrapped in literal double quotes, and the shared handler
        // later tidies any doubled quote left after insertion.
        this.results.add(LookupElementBuilder.create("\"" + key + "\"").withInsertHandler(QuotedValueInsertHandler.INSTANCE));
    }
}
