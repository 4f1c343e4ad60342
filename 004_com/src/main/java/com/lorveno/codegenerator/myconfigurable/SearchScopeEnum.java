package com.lorveno.codegenerator.myconfigurable;

/** Where mapper and class searches look: the whole project or the current module. */
public enum SearchScopeEnum {
    /**
     * The wider of the two scopes; MODULE narrows the search to the current module.
     */
    PROJECT,
    MODULE
}
