/*
 * Name and prefix for one property, plus a class-wide int array reached through static accessors.
 */
package com.lorveno.codegenerator.property;

public class PropertyItem {

    private String name;
    private String prefix;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    static {
        // Runs once when the class initializes; the field below has no initializer, so it starts
        // null and gets a four-element array here.
        if(getCache()==null) {
            setCache(new int[4]);
        }
    }
    private static int[] cache;
    public static void setCache(int[] cache) {
        PropertyItem.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }
}
