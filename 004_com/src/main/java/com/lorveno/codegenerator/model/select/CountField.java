/*
 * Pairs a RemainingCondition with the CountCondition it refers to; SelectResult keeps these in its
 * errors list.
 */
package com.lorveno.codegenerator.model.select;

import com.lorveno.codegenerator.model.base.RemainingCondition;

public class CountField extends RemainingCondition {

    private CountCondition query;

    public CountCondition getQuery() {
        return query;
    }

    public void setQuery(CountCondition query) {
        this.query = query;
    }
}
