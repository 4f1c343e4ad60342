/*
 * Pairs an indexed text with one CloneableQueryRules, which stays null until setQuery is called.
 */
package com.lorveno.codegenerator.querymodel.cloneable;

import com.lorveno.codegenerator.querymodel.base.IndexedText;

public class RuleEntry extends IndexedText {

    private CloneableQueryRules query;

    public CloneableQueryRules getQuery() {
        return query;
    }

    public void setQuery(CloneableQueryRules query) {
        this.query = query;
    }

}
