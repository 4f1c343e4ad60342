/*
 * Keeps an in-memory registry of database configurations: a list of recent entries and one current
 * entry. Adding replaces any equal entry and appends the new one, so the list holds no duplicates
 * by equals. Setting a database info drops every listed entry with that info and clears the
 * current one if it matches. cleanAll resets both.
 */
package com.lorveno.codegenerator.completion;

import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;
import com.google.common.collect.Lists;

import java.util.List;

public class ContextRegistry implements DbInfoRegistry {

    private List<DatabaseConfig> recent = Lists.newArrayList();

    private DatabaseConfig current;

    @Override
    public synchronized void add(DatabaseConfig config) {
        // Equal entries are removed first, so adding a config again moves it to the end instead of
        // listing it twice.
        recent.removeIf(given -> matchesContext(config, given));
        recent.add(config);
    }

    @Override
    public synchronized void remove(DatabaseConfig config) {
        this.current = config;
    }

    @Override
    public void setDatabaseInfo(NewDatabaseInfo newDatabaseInfo) {
        recent.removeIf(given -> matchesDatabase(newDatabaseInfo, given));
        if (current != null && current.getDatabaseInfo().equals(newDatabaseInfo)) {
            current = null;
        }
    }

    private static boolean matchesDatabase(NewDatabaseInfo newDatabaseInfo, DatabaseConfig given) {
        return newDatabaseInfo.equals(given.getDatabaseInfo());
    }

    private static boolean matchesContext(DatabaseConfig config, DatabaseConfig given) {
        return given.equals(config);
    }

    @Override
    public List<DatabaseConfig> getItems() {
        // The live list is returned, not a copy. cleanAll swaps in a new list, so a list obtained
        // earlier keeps its old contents.
        return recent;
    }

    @Override
    public DatabaseConfig getCurrent() {
        return current;
    }

    @Override
    public void cleanAll() {
        recent = Lists.newArrayList();
        current = null;
    }


}
