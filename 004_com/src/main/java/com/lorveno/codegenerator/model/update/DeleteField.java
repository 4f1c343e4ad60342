/*
 * Pairs a RemainingCondition with the DeleteCondition it refers to; UpdateResult keeps these in
 * its errors list.
 */
package com.lorveno.codegenerator.model.update;

import com.lorveno.codegenerator.model.base.RemainingCondition;

public class DeleteField extends RemainingCondition {
    private DeleteCondition query;

    public DeleteCondition getQuery() {
        return query;
    }

    public void setQuery(DeleteCondition query) {
        this.query = query;
    }
}
