/*
 * Pairs a RemainingCondition with the QueryModel it refers to; SearchResult keeps a list of these
 * beside its queries.
 */
package com.lorveno.codegenerator.model.search;

import com.lorveno.codegenerator.model.base.RemainingCondition;

public class FindField extends RemainingCondition {

    private QueryModel query;

    public QueryModel getQuery() {
        return query;
    }

    public void setQuery(QueryModel query) {
        this.query = query;
    }
}
