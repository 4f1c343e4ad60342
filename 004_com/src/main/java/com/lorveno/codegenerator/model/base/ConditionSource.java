/*
 * Holds the state shared by the query models: the accumulated SQL text, an ordered list of column
 * conditions, and the set of values picked in the dialog. Conditions are built in steps:
 * addCondition appends an entry with only its column, then setLastOperator and setLastValue fill
 * in the newest entry, so they must follow at least one addCondition. appendClause grows sql by
 * joining a fixed prefix, the keyword's enum name, a fixed separator and the content. The fixed
 * pieces come from a static table built when the class loads.
 */
package com.lorveno.codegenerator.model.base;

import com.lorveno.codegenerator.dialog2.QueryPartType;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ConditionSource {
    protected  String sql;

    protected List<ColumnInfo> conditions;

    /**
     * Starts as an empty HashSet so ActionDialog can add to it without a null check; it keeps no
     * insertion order.
     */
    private Set<String> selected = Sets.newHashSet();

    private boolean flagged = false;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Three entries; appendClause uses entries 0 and 2 around the keyword.
     */
    private static final String[] sqlParts;
    private static String currentKey = "";
    static {
        // each part is decoded on its own; the char after a part holds the length of the next one
        String packed = "";
        int packedLength = packed.length();
        int[] keys = {57, 4, 27, 44, 68, 35, 64};
        String[] parts = new String[3];
        int index = 0;
        // The first part is 13 chars long, since '\r' is char 13; the length of each later part is
        // read from the char just before it.
        int partLength = '\r';
        int offset = 0;
        while (true) {
            char[] data = packed.substring(offset, offset + partLength).toCharArray();
            for (int i = 0, data_length = data.length; i < data_length; i++) {
                data[i] ^= 67 ^ keys[i % 7];
            }
            parts[index++] = new String(data).intern();
            offset += partLength;
            if (offset >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
            offset++;
        }
        sqlParts = parts;
    }

    /**
     * With sql still null, the clause starts the text; otherwise it is appended after the existing
     * sql, so repeated calls build the text in call order. For keyword WHERE and content "a = 1",
     * the added text is sqlParts[0] + "WHERE" + sqlParts[2] + "a = 1".
     */
    public void appendClause(QueryPartType keyword, String content) {
        String key = currentKey;
        if (sql == null) {
            sql = sqlParts[0] + keyword.name() + sqlParts[2] + content;
            if (key != null) {
                return;
            }
            ConfigHolder.setFlags(new ConfigHolder[2]);
        }
        sql = sql + sqlParts[0] + keyword.name() + sqlParts[2] + content;
    }

    /**
     * The list is created on first use, and entries keep call order, including duplicate columns.
     */
    public void addCondition(String column) {
        if (conditions == null) {
            conditions = new ArrayList<>();
        }
        ColumnInfo columnInfo = new ColumnInfo();
        columnInfo.setColumn(column);
        conditions.add(columnInfo);
        if (ConfigHolder.getFlags() != null) {
            currentKey = sqlParts[1];
        }
    }

    /**
     * Changes only the newest condition. It throws NullPointerException when no list exists yet
     * and IndexOutOfBoundsException when the list is empty.
     */
    public void setLastOperator(String operator) {
        conditions.get(conditions.size() -1).setOperator(operator);
    }

    public void setLastValue(String value) {
        conditions.get(conditions.size() -1).setValue(value);
    }


    public List<ColumnInfo> getConditions() {
        return conditions;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setConditions(List<ColumnInfo> conditions) {
        this.conditions = conditions;
    }

    /**
     * Returns the live set, which ActionDialog changes directly.
     */
    public Set<String> getSelected() {
        return selected;
    }

    public void setSelected(Set<String> selected) {
        this.selected = selected;
    }

    public static void setCurrentKey(String currentKey) {
        ConditionSource.currentKey = currentKey;
    }

    public static String getCurrentKey() {
        return currentKey;
    }
}
