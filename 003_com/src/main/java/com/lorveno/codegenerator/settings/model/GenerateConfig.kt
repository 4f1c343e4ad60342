/*
 * Holds mutable generation settings for one table; every field is nullable or defaulted, so
 * callers fill them in after construction.
 */
package com.lorveno.codegenerator.settings.model

import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndJdbcType
import com.lorveno.codegenerator.myconfigurable.DomainObject

class GenerateConfig {
    var schemaName: String? = null
    var tableName: String? = null
    var entityName: String? = null
    var columnTypes: LinkedHashMap<String, String>? = null
    var fieldNames: Map<String, String>? = null
    var columns: List<ColumnAndFieldAndJdbcType>? = null
    var packageName: String? = null
    var enabled: Boolean? = false
    var comment: String? = null
    var overwrite = false

    /**
     * Checked on each construction: while the shared domainObjects array is set, every new
     * instance passes tag to DomainObject.setKey.
     */
    init {
        if (domainObjects != null) {
            DomainObject.setKey(tag)
        }
    }

    companion object {
        var domainObjects: Array<DomainObject>? = null
        private val tag = "".toString()
    }
}
