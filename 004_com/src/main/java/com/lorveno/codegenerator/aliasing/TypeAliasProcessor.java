/*
 * Processor that passes the type value and alias string of each visited TypeAlias to its owning
 * searcher, which adds the entry to a shared set.
 */
package com.lorveno.codegenerator.aliasing;

import com.lorveno.codegenerator.dom.model.TypeAlias;
import com.intellij.util.Processor;

import java.util.Set;

class TypeAliasProcessor implements Processor<TypeAlias>{


    /**
     * Always returns true so that processing goes on through every alias.
     */
    public boolean addAlias(TypeAlias alias) {
        owner.addAliasEntry(aliases, alias.getType().getValue(), alias.getAlias().getStringValue());
        return true;
    }

    @Override
    public boolean process(TypeAlias widget) {
        return addAlias(widget);
    }

    TypeAliasProcessor(TypeAliasSearcher typeAliasSearcher, Set aliasSet) {
        owner = typeAliasSearcher;
        aliases = aliasSet;
    }

    final TypeAliasSearcher owner;
    final Set aliases;

}
