/*
 * Holds the lists produced by one scan: data source buffers, table buffers and InjectionEntry
 * results. Each list starts empty and non-null, and a setter replaces the list object itself
 * rather than copying into it.
 */
package com.lorveno.codegenerator.view.injection;

import com.lorveno.codegenerator.injection.InjectionBuffer;
import com.google.common.collect.Lists;

import java.util.List;

public class ScanResultHolder {

    /**
     * Package-private, so classes in this package can read and replace the lists without the
     * getters.
     */
    List<InjectionBuffer> dataSources = Lists.newArrayList();
    List<InjectionBuffer> tables = Lists.newArrayList();
    List<InjectionEntry> results = Lists.newArrayList();

    public List<InjectionBuffer> getDataSources() {
        return dataSources;
    }

    public void setDataSources(List<InjectionBuffer> dataSources) {
        this.dataSources = dataSources;
    }

    public List<InjectionBuffer> getTables() {
        return tables;
    }

    public void setTables(List<InjectionBuffer> tables) {
        this.tables = tables;
    }

    public List<InjectionEntry> getResults() {
        return results;
    }

    public void setResults(List<InjectionEntry> results) {
        this.results = results;
    }
}
