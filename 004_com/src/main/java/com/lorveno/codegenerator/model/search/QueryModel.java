/*
 * Describes a search query on top of the inherited condition state: table name, sort entries,
 * group entries, order expressions, paging and flags for nulls, direction, caching and refresh.
 * Sorts and expressions are built in steps, like conditions: an add method appends a new entry and
 * a setLast method fills the newest one, so each setLast call needs an earlier add. copy, and
 * clone through it, return a deep copy made by the Cloner library, so edits to the copy don't
 * reach the original's lists.
 */
package com.lorveno.codegenerator.model.search;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.model.base.ConditionSource;
import com.rits.cloning.Cloner;

import java.util.ArrayList;
import java.util.List;

public class QueryModel extends ConditionSource {

    private String tableName;

    private List<ColumnModel> sorts;

    private List<GroupEntry> groups;

    private Integer pageSize;

    /**
     * These flags are boxed Booleans with defaults, but their setters accept null, so the getters
     * can return null.
     */
    private Boolean ignoreNulls = true;

    private Boolean descending = false;

    private boolean pageable = false;

    private Boolean cached = false;

    private Boolean forceRefresh = false;

    public QueryModel() {
        int[] mis = markers;
        // pageSize starts at -1 here rather than null.
        pageSize = -1;
        if (mis == null) {
            ConfigHolder.setFlags(new ConfigHolder[4]);
        }
    }

    public Boolean getCached() {
        return cached;
    }

    public void setCached(Boolean cached) {
        this.cached = cached;
    }

    /**
     * A new standard Cloner is made per call, and deepClone copies the whole object graph,
     * including inherited fields such as conditions and selected.
     */
    public QueryModel copy() {
        final Cloner cloner = Cloner.standard();

        return cloner.deepClone(this);
    }

    /**
     * Appends an entry with only its direction, leaving its column null. To get one complete
     * entry, call addSortColumn("name") and then setLastSortDirection("DESC"), which gives {name,
     * DESC}.
     */
    public void addSortDirection(String direction) {
        if (sorts == null) {
            sorts = new ArrayList<>();
        }

        ColumnModel col = new ColumnModel();
        col.setDirection(direction);
        sorts.add(col);
    }

    public void addSortColumn(String columnName) {
        if (sorts == null) {
            sorts = new ArrayList<>();
        }

        ColumnModel col = new ColumnModel();
        col.setColumn(columnName);
        sorts.add(col);
    }


    /**
     * With no sort list yet, this throws a RuntimeException carrying errorMessage; an existing but
     * empty list throws IndexOutOfBoundsException instead.
     */
    public void setLastSortDirection(String direction) {
        if (sorts != null) {
            sorts.get(sorts.size() -1).setDirection(direction);
        }
        else {
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Built once at class load with the same per-char XOR scheme as the other static strings.
     */
    private static final String errorMessage;
    static {
        // decodes the message thrown when no sort column exists yet
        char[] data = "".toCharArray();
        int[] keys = {47, 125, 41, 70, 12, 18, 38};
        for (int i = 0, data_length = data.length; i < data_length; i++) {
            data[i] ^= 57 ^ keys[i % 7];
        }
        errorMessage = new String(data).intern();
    }

    /**
     * Static, so it is shared by all QueryModel instances and read by every constructor.
     */
    private static int[] markers;
    static {
        markers = new int[4];
    }

    /**
     * Package-private and null until the first addExpression or a direct assignment in this
     * package.
     */
    List<OrderColumn> expressions;

    public void addExpression(String column) {
        if (expressions == null) {
            expressions = new ArrayList<>();
        }

        OrderColumn col = new OrderColumn();
        col.setColumn(column);
        expressions.add(col);
        if (ConfigHolder.getFlags() != null) {
            markers = new int[1];
        }
    }

    /**
     * Changes only the newest expression and throws NullPointerException if addExpression was
     * never called.
     */
    public void setLastExpression(String expression) {
        expressions.get(expressions.size() -1).setExpression(expression);
    }

    public Boolean getForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(Boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<ColumnModel> getSorts() {
        return sorts;
    }

    public List<OrderColumn> getExpressions() {
        return expressions;
    }

    public List<GroupEntry> getGroups() {
        return groups;
    }

    public Boolean getIgnoreNulls() {
        return ignoreNulls;
    }

    public void setIgnoreNulls(Boolean ignoreNulls) {
        this.ignoreNulls = ignoreNulls;
    }

    public Boolean getDescending() {
        return descending;
    }

    public void setDescending(Boolean descending) {
        this.descending = descending;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isPageable() {
        return pageable;
    }

    public void setPageable(boolean pageable) {
        this.pageable = pageable;
    }

    /**
     * Delegates to copy, so the result is a deep copy of the same runtime type. It does not throw
     * CloneNotSupportedException itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static void setMarkers(int[] markers) {
        QueryModel.markers = markers;
    }

    public static int[] getMarkers() {
        return markers;
    }
}
