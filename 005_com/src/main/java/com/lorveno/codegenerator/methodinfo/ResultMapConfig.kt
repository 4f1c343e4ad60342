package com.lorveno.codegenerator.methodinfo

/**
 * How the properties of a mapper's model map to the table: propertyColumns by property name,
 * lowerCaseColumns and lowerCaseJdbcTypes by the lower-cased property name (method names are matched
 * lower-cased), and the id of the result map that selects of whole rows use.
 */
class ResultMapConfig {
    /** Columns that are SQL reserved words are quoted for the database. */
    var primaryFlag: Boolean = false
    /** A statement that selects whole rows uses the result map (else resultType of the model). */
    var secondaryFlag: Boolean = false
    /**
     * Key order sets the column order of whole-row selects and of updateBy.
     */
    var propertyColumns: MutableMap<String, String> = LinkedHashMap()
    /**
     * Keyed by lower-cased property name, so matches ignore case.
     */
    var lowerCaseColumns: MutableMap<String, String> = LinkedHashMap()
    var lowerCaseJdbcTypes: MutableMap<String, String> = LinkedHashMap()
    var resultMapId: String? = null
}
