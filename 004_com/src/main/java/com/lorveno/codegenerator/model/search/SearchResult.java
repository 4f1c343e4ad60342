/*
 * Holds the result of a search run: the query models produced and a list of FindField entries kept
 * as errors. Both stay null until set, and the getters return the stored lists themselves.
 */
package com.lorveno.codegenerator.model.search;

import java.util.List;

public class SearchResult {
    private List<QueryModel> queries;

    private List<FindField> errors;

    public List<QueryModel> getQueries() {
        return queries;
    }

    public void setQueries(List<QueryModel> queries) {
        this.queries = queries;
    }

    public List<FindField> getErrors() {
        return errors;
    }

    public void setErrors(List<FindField> errors) {
        this.errors = errors;
    }
}
