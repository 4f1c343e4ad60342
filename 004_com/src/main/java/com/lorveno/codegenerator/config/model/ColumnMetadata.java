/*
 * Describes one column type: its default type name, size and default value, several Boolean flags
 * and an order. Instances are built either empty or from the three strings with the flags preset,
 * and are read through plain accessors.
 */
package com.lorveno.codegenerator.config.model;

public class ColumnMetadata    {

    private String defaultType;

    private String size;

    /**
     * Boolean wrappers allow null, which the no-arg constructor leaves in place, so callers
     * unboxing the isX() results must expect null.
     */
    private Boolean required;

    private Boolean unique;

    private String defaultValue;

    private Boolean hidden;

    private Boolean readOnly;

    private Boolean enabled;

    private Integer order;

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Boolean isRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean isUnique() {
        return unique;
    }

    public void setUnique(Boolean unique) {
        this.unique = unique;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }


    /**
     * Sets required, unique, hidden and read-only to false and enabled to true; order stays null.
     */
    public ColumnMetadata(String defaultType, String size, String defaultValue) {
        this.defaultType = defaultType;
        this.size = size;
        this.defaultValue = defaultValue;
        this.required = false;
        this.unique = false;
        this.hidden = false;
        this.readOnly = false;
        this.enabled = true;
    }


    /**
     * Leaves every field null, including the flags.
     */
    public ColumnMetadata() {
    }

    public static String[] getCache() {
        return cache;
    }

    public static void setCache(String[] cache) {
        ColumnMetadata.cache = cache;
    }

    /**
     * Static array shared by all instances, reachable only through getCache and setCache.
     */
    private static String[] cache;

    static {
        if (getCache() != null) {
            setCache(new String[4]);
        }
    }
}
