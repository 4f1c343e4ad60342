/*
 * Groups a list of CloneableQueryRules with a list of RuleEntry items. Both lists are stored and
 * returned as given, and nothing here links one list to the other.
 */
package com.lorveno.codegenerator.querymodel.cloneable;

import java.util.List;

public class RuleGroup {

    private List<CloneableQueryRules> queries;

    private List<RuleEntry> entries;

    public List<CloneableQueryRules> getQueries() {
        return queries;
    }

    public void setQueries(List<CloneableQueryRules> queries) {
        this.queries = queries;
    }

    public List<RuleEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<RuleEntry> entries) {
        this.entries = entries;
    }

}
