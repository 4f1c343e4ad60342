/*
 * Extends QueryRules with the parts of a select query: columns, tables, a where clause, sort items
 * and a row limit. It also carries flags for distinct, ignoring nulls, active, lazy and paged.
 * Columns and sort items are built step by step: an add method appends a new item, then a setLast
 * method fills in the newest one. deepCopy and clone both return a full deep copy made by the
 * Cloner library.
 */
package com.lorveno.codegenerator.querymodel.config;

import com.lorveno.codegenerator.querymodel.base.QueryRules;
import com.rits.cloning.Cloner;

import java.util.ArrayList;
import java.util.List;

public class QueryConfig extends QueryRules{

    /**
     * Null until the first addColumnLabel or addColumnKey; each call appends a new ColumnRef
     * rather than changing an existing one.
     */
    private List<ColumnRef> columns;

    private Boolean distinct = false;
    
    private Boolean ignoreNull = false;

    private Boolean active = true;

    private Boolean lazy = false;

    /**
     * No method here assigns this, so on a new instance getTables returns null.
     */
    private List<TableRef> tables;

    private String whereClause;

    private boolean paged = false;

    /**
     * Starts at -1; setLimit accepts any Integer, including null.
     */
    private Integer limit = -1;

    /**
     * Package-private, unlike the other fields. Stays null until addOrderByColumn, and each new
     * item starts with order "asc".
     */
    List<OrderByItem> orderBys;

    public Boolean getIgnoreNull() {
        return ignoreNull;
    }

    public void setIgnoreNull(Boolean ignoreNull) {
        this.ignoreNull = ignoreNull;
    }
    
    public QueryConfig deepCopy(){
        return Cloner.standard().deepClone(this);
    }

    public void addColumnLabel(String label) {
        if(columns == null){
            columns = new ArrayList<>();
        }
        ColumnRef column = new ColumnRef();
        column.setLabel(label);
        columns.add(column);
    }

    public void addColumnKey(String key){
        if(columns == null){
            columns = new ArrayList<>();
        }
        ColumnRef column = new ColumnRef();
        column.setKey(key);
        columns.add(column);
    }

    /**
     * After addColumnKey("id") then setLastColumnLabel("userId"), the single ColumnRef has both a
     * key and a label. With no column list yet it throws a RuntimeException.
     */
    public void setLastColumnLabel(String label) {
        if(columns == null){
            throw new RuntimeException("add function prop, the fetchProp shall not be empty");
        }else{
            columns.get(columns.size()-1).setLabel(label);
        }
    }

    public void addOrderByColumn(String value) {
        if(orderBys == null){
            orderBys = new ArrayList<>();
        }
        OrderByItem item = new OrderByItem();
        item.setColumn(value);
        orderBys.add(item);
    }

    /**
     * Needs a prior addOrderByColumn; with null orderBys this throws.
     */
    public void setLastOrderDirection(String value) {
        orderBys.get(orderBys.size()-1).setOrder(value);
    }

    public Boolean getDistinct() {
        return distinct;
    }

    public void setDistinct(Boolean distinct) {
        this.distinct = distinct;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public List<ColumnRef> getColumns() {
        return columns;
    }

    public List<OrderByItem> getOrderBys() {
        return orderBys;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getLazy() {
        return lazy;
    }

    public void setLazy(Boolean lazy) {
        this.lazy = lazy;
    }

    public List<TableRef> getTables() {
        return tables;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public boolean isPaged() {
        return paged;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }
}
