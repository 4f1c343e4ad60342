/*
 * Maps QueryType ordinals to fixed numbers, FIND 1 through COUNT 4, for switching; any other
 * constant keeps 0.
 */
package com.lorveno.codegenerator.sqlapi;

import com.lorveno.codegenerator.query.model.QueryType;

/**
 * 用于存放查询类型的index
 */
class QueryTypeIndex {

    static final int[] INDEX = new int[QueryType.values().length];

    static {
        try {
            // A NoSuchFieldError raised for a constant absent at run time is swallowed, so the
            // class still loads and that slot stays 0.
            INDEX[QueryType.FIND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            INDEX[QueryType.UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            INDEX[QueryType.DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            INDEX[QueryType.COUNT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
