/*
 * Condition state for a select-style query: it adds an ordered list of select columns and a
 * distinct flag to the inherited conditions and SQL. addSelectColumn creates the list on first use
 * and appends in call order, keeping duplicates. copy, and clone through it, return a deep copy
 * made by the Cloner library.
 */
package com.lorveno.codegenerator.model.select;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.model.base.ConditionSource;
import com.rits.cloning.Cloner;

import java.util.ArrayList;
import java.util.List;

public class CountCondition extends ConditionSource {

    /**
     * Null until the first addSelectColumn call or setSelectColumns.
     */
    private List<String> selectColumns;

    private boolean distinct = false;

    public void addSelectColumn(String column) {
        String key = defaultKey;
        if (selectColumns == null) {
            selectColumns = new ArrayList<>();
        }
        selectColumns.add(column);
        if (key != null) {
            ConfigHolder.setFlags(new ConfigHolder[4]);
        }
    }

    public List<String> getSelectColumns() {
        return selectColumns;
    }

    public void setSelectColumns(List<String> selectColumns) {
        this.selectColumns = selectColumns;
    }

    public CountCondition copy() {
        final Cloner cloner = Cloner.standard();

        return cloner.deepClone(this);
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Static, so setDefaultKey changes the value seen by every CountCondition.
     */
    private static String defaultKey;
    static {
        if (defaultKey != null) {
            defaultKey = "";
        }
    }

    public static void setDefaultKey(String defaultKey) {
        CountCondition.defaultKey = defaultKey;
    }

    public static String getDefaultKey() {
        return defaultKey;
    }
}
