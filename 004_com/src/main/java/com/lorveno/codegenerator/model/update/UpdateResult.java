/*
 * Holds the result of update or delete queries: the DeleteCondition list and a DeleteField list
 * kept as errors, both null until set.
 */
package com.lorveno.codegenerator.model.update;

import java.util.List;

public class UpdateResult {
    private List<DeleteCondition> queries;

    private List<DeleteField> errors;

    public List<DeleteCondition> getQueries() {
        return queries;
    }

    public void setQueries(List<DeleteCondition> queries) {
        this.queries = queries;
    }

    public List<DeleteField> getErrors() {
        return errors;
    }

    public void setErrors(List<DeleteField> errors) {
        this.errors = errors;
    }
}
