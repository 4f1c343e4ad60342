/*
 * Groups a list of SnapshotQueryRules with a list of SnapshotRuleEntry items. The getters return
 * the stored lists themselves, so a caller that edits them changes this group.
 */
package com.lorveno.codegenerator.querymodel.snapshot;

import java.util.List;

public class SnapshotRuleGroup {

    private List<SnapshotQueryRules> queries;

    private List<SnapshotRuleEntry> entries;

    public List<SnapshotQueryRules> getQueries() {
        return queries;
    }

    public void setQueries(List<SnapshotQueryRules> queries) {
        this.queries = queries;
    }

    public List<SnapshotRuleEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<SnapshotRuleEntry> entries) {
        this.entries = entries;
    }


}
