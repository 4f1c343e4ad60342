/*
 * Base class for entries kept in the result classes' errors lists: a remaining text and an
 * optional limit, both nullable. FindField, CountField and DeleteField extend it to attach their
 * own query type.
 */
package com.lorveno.codegenerator.model.base;

public class RemainingCondition {

    protected String remaining;

    protected Integer limit;

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
