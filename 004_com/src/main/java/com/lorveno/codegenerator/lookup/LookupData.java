/*
 * Holds a ColumnInfo configuration and a base package name per instance, plus one int array shared
 * by the whole class through static accessors.
 */
package com.lorveno.codegenerator.lookup;

import com.lorveno.codegenerator.util.ColumnInfo;

public class LookupData {
    private ColumnInfo generatorConfig;
    private String basePackage;

    public LookupData() {
    }

    public ColumnInfo getGeneratorConfig() {
        return this.generatorConfig;
    }

    public void setGeneratorConfig(ColumnInfo generatorConfig) {
        this.generatorConfig = generatorConfig;
    }

    public String getBasePackage() {
        return this.basePackage;
    }

    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }

    static {
        // Static blocks and field declarations run in textual order, so defaults is still null
        // here and gets a five-element zero array at class load; the later declaration has no
        // initializer, so it does not clear that array.
        if (getDefaults() == null) {
            setDefaults(new int[5]);
        }

    }

    private static int[] defaults;

    public static void setDefaults(int[] defaults) {
        LookupData.defaults = defaults;
    }

    public static int[] getDefaults() {
        return defaults;
    }
}
