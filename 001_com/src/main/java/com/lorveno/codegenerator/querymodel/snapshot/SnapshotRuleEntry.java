/*
 * Pairs an indexed text with one SnapshotQueryRules, which stays null until setQuery is called.
 */
package com.lorveno.codegenerator.querymodel.snapshot;

import com.lorveno.codegenerator.querymodel.base.IndexedText;

public class SnapshotRuleEntry extends IndexedText {
    private SnapshotQueryRules query;

    public SnapshotQueryRules getQuery() {
        return query;
    }

    public void setQuery(SnapshotQueryRules query) {
        this.query = query;
    }

}
