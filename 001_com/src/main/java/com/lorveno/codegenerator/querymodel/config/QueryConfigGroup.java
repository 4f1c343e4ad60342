/*
 * Groups a list of QueryConfig objects with a list of QueryConfigEntry items. Both lists are
 * stored and returned as given, with no copying and no link between them.
 */
package com.lorveno.codegenerator.querymodel.config;

import java.util.List;

public class QueryConfigGroup {

    private List<QueryConfig> configs;

    private List<QueryConfigEntry> entries;

    public List<QueryConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<QueryConfig> configs) {
        this.configs = configs;
    }

    public List<QueryConfigEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<QueryConfigEntry> entries) {
        this.entries = entries;
    }

}
