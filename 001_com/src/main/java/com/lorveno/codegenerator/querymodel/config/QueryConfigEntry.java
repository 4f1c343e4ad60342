/*
 * Pairs an indexed text with one QueryConfig, which stays null until setConfig is called.
 */
package com.lorveno.codegenerator.querymodel.config;

import com.lorveno.codegenerator.querymodel.base.IndexedText;

public class QueryConfigEntry extends IndexedText {
    private QueryConfig config;

    public QueryConfig getConfig() {
        return config;
    }

    public void setConfig(QueryConfig config) {
        this.config = config;
    }
}
