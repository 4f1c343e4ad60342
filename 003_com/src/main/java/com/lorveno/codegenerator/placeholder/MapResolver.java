/*
 * Looks placeholder names up in the given map, held by reference; a missing key yields null, so
 * the renderer keeps that placeholder unchanged.
 */
package com.lorveno.codegenerator.placeholder;

import java.util.HashMap;
import java.util.Map;

public class MapResolver implements StringResolver{

    private Map<String,String> map = new HashMap<>();

    public MapResolver(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public String resolve(String variableName) {
        return map.get(variableName);
    }
}
