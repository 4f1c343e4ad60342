/*
 * Per-table column metadata that maps lower-cased actual column names to SQL names and to property
 * names for generated code, plus a class-wide debug flag. escapeColumnName and escapeIfReserved
 * look a name up in columnNameMap and wrap reserved words in a database-specific quote pair.
 * getColumnName returns the bare lookup, and getPrefixedName puts a fixed prefix before the mapped
 * property name. Every lookup lower-cases its argument first, so callers must fill the maps with
 * lower-case keys.
 */
package com.lorveno.codegenerator.model;

import com.lorveno.codegenerator.metadata.ClassInfoProvider;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.mybatisGenerator.IdentifierQuote;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mybatis.generator.internal.db.SqlReservedWords;

public class ColumnFormatter {
    private String domainName;
    private Boolean quoteIdentifiers;
    private List<String> columnNames;
    private Boolean cacheEnabled;
    private LinkedHashMap<String, String> columnAliases;
    private LinkedHashMap<String, String> columnNameMap;
    private Map<String, String> propertyNames;
    /**
     * Shared by all instances; the first static block sets it false at class load.
     */
    private static boolean debugMode;

    public Map<String, String> getPropertyNames() {
        return this.propertyNames;
    }

    public void setPropertyNames(Map<String, String> propertyNames) {
        this.propertyNames = propertyNames;
    }

    public ColumnFormatter() {
        // The flag is read before any field is set; debug ends up holding the negation of
        // debugMode.
        boolean production = isProductionMode();
        this.columnNames = Lists.newArrayList();
        this.columnAliases = new LinkedHashMap<>();
        boolean debug = production;
        // The collections start empty rather than null, so lookups on a new instance return null
        // instead of throwing.
        this.columnNameMap = new LinkedHashMap<>();
        this.propertyNames = new HashMap<>();
        // Trace: with debugMode false, debug is true and setDebugMode(!debug) stores false again,
        // so the call writes back the value the flag already held.
        if (ConfigHolder.getMarker() != null) {
            setDebugMode(!debug);
        }

    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public LinkedHashMap<String, String> getColumnNameMap() {
        return this.columnNameMap;
    }

    public void setColumnNameMap(LinkedHashMap<String, String> columnNameMap) {
        this.columnNameMap = columnNameMap;
    }

    /**
     * The quote characters come from ClassInfoProvider's default database type.
     */
    public String escapeColumnName(String actualColumnName) {
        return this.escapeIfReserved(actualColumnName, ClassInfoProvider.getDefaultDatabase());
    }

    /**
     * actualColumnName must be non-null, since it is lower-cased before the lookup.
     */
    public String escapeIfReserved(String actualColumnName, String dbType) {
        String returnValue = this.columnNameMap.get(actualColumnName.toLowerCase());
        if (SqlReservedWords.containsWord(returnValue)) {
            IdentifierQuote identifierQuote = IdentifierQuote.lookup(dbType);
            // A reserved name X comes back as getName() + X + getAlias() of the quote chosen for
            // dbType; names that are not reserved come back unchanged.
            return identifierQuote.getName() + returnValue + identifierQuote.getAlias();
        } else {
            return returnValue;
        }
    }

    public Boolean getQuoteIdentifiers() {
        return this.quoteIdentifiers;
    }

    public void setQuoteIdentifiers(Boolean quoteIdentifiers) {
        this.quoteIdentifiers = quoteIdentifiers;
    }

    /**
     * The same lookup as escapeIfReserved, with no reserved-word quoting.
     */
    public String getColumnName(String actualColumnName) {
        return this.columnNameMap.get(actualColumnName.toLowerCase());
    }

    public Boolean getCacheEnabled() {
        return this.cacheEnabled;
    }

    public void setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public String getPrefixedName(String actualColumnName) {
        String propertyName = this.propertyNames.get(actualColumnName.toLowerCase());
        // Returns an empty string rather than null when no property is mapped, so callers can
        // concatenate the result directly.
        return propertyName == null ? "" : columnPrefix + propertyName;
    }

    public List<String> getColumnNames() {
        return this.columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public LinkedHashMap<String, String> getColumnAliases() {
        return this.columnAliases;
    }

    public void setColumnAliases(LinkedHashMap<String, String> columnAliases) {
        this.columnAliases = columnAliases;
    }

    public static void setDebugMode(boolean debugMode) {
        ColumnFormatter.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Always the negation of isDebugMode; every constructor call reads it.
     */
    public static boolean isProductionMode() {
        return !isDebugMode();
    }

    /**
     * Assigned once, in the second static block.
     */
    private static final String columnPrefix;

    static {
        setDebugMode(false);
    }

    // XOR-decodes the prefix constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int key = 83;
        int index = 0;

        while (index < length) {
            int mask;
            // The mask repeats every seven characters, and each character is XORed with key ^ mask
            // for its position.
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 45;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        }
        columnPrefix = (new String(chars)).intern();
    }
}
