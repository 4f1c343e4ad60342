package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

/** Holds the holders that the insert handler and the file reference test; none are set until they set them. */
final class ItemCache {
    /**
     * Null until setItems runs; setItems stores the array it is given as it is.
     */
    private static ConfigHolder[] items;

    private ItemCache() {
    }

    static ConfigHolder[] getItems() {
        return items;
    }

    static void setItems(ConfigHolder[] value) {
        items = value;
    }
}
