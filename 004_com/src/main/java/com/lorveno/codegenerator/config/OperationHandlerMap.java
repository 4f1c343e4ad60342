/*
 * Builds a lookup from six ItemCache operation constants to a PathBuilder for each, filled once in
 * the constructor. A get for any other constant returns null, as HashMap does.
 */
package com.lorveno.codegenerator.config;

import com.lorveno.codegenerator.operation.ItemCache;
import com.lorveno.codegenerator.path.CountingPathBuilder;
import com.lorveno.codegenerator.path.GuardedPathBuilder;
import com.lorveno.codegenerator.path.InsertListPathBuilder;
import com.lorveno.codegenerator.path.InsertPathBuilder;
import com.lorveno.codegenerator.path.InsertSelectivePathBuilder;
import com.lorveno.codegenerator.path.PathBuilder;
import com.lorveno.codegenerator.path.SimplePathBuilder;

import java.util.HashMap;

/**
 * Every map instance creates its own builder objects, so two maps never share a builder.
 */
final class OperationHandlerMap extends HashMap<ItemCache, PathBuilder> {
    OperationHandlerMap() {
        put(ItemCache.insert, new InsertPathBuilder());
        put(ItemCache.insertSelective, new InsertSelectivePathBuilder());
        put(ItemCache.update, new CountingPathBuilder());
        put(ItemCache.updateByPrimaryKey, new SimplePathBuilder());
        put(ItemCache.updateByPrimaryKeySelective, new GuardedPathBuilder());
        put(ItemCache.insertList, new InsertListPathBuilder());
    }
}
