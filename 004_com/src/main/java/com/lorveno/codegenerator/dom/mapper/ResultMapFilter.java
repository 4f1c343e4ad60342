/*
 * Guava predicate that filters result maps. It keeps only those whose id, read through MapperUtil,
 * is non-null and differs from the id of a reference result map.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.completion2.MapperUtil;
import com.lorveno.codegenerator.dom.model.ResultMap;
import com.google.common.base.Predicate;

class ResultMapFilter implements Predicate<ResultMap> {
    final ResultMap  reference;
    final ResultMapIdResolver outer;

    ResultMapFilter(ResultMapIdResolver outer, ResultMap reference) {
            this.outer = outer;
        this.reference = reference;
    }

    @Override
    public boolean apply(ResultMap resultMap) {
        return this.isDifferentFrom(resultMap);
    }

    public boolean isDifferentFrom(ResultMap resultMap) {
        String id = MapperUtil.getIdValue(resultMap);
        // A null id is always rejected. If the reference id is null, every non-null id passes. For
        // example, ids "b" and "a" pass, while "a" and "a" do not.
        return id == null?false:!id.equals(MapperUtil.getIdValue(this.reference));
    }
}
