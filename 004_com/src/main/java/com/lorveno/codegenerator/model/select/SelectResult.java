/*
 * Holds the result of select-style queries: the CountCondition list and a CountField list kept as
 * errors, both null until set.
 */
package com.lorveno.codegenerator.model.select;

import java.util.List;

public class SelectResult {
    private List<CountCondition> queries;

    private List<CountField> errors;

    public List<CountCondition> getQueries() {
        return queries;
    }

    public void setQueries(List<CountCondition> queries) {
        this.queries = queries;
    }

    public List<CountField> getErrors() {
        return errors;
    }

    public void setErrors(List<CountField> errors) {
        this.errors = errors;
    }
}
