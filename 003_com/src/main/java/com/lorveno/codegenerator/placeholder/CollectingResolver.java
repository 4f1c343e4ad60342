/*
 * Records each placeholder name the renderer asks about, once and in first-seen order, and
 * substitutes an empty string for every one.
 */
package com.lorveno.codegenerator.placeholder;

import com.google.common.collect.Sets;

import java.util.Set;

public class CollectingResolver implements StringResolver {

    public Set<String> collected = Sets.newLinkedHashSet();


    @Override
    public String resolve(String variableName) {
        collected.add(variableName);
        return "";
    }

    public Set<String> getCollected() {
        return collected;
    }
}
