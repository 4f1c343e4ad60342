/*
 * Holds mutable settings for one table: a model name, column override and ignored-column lists,
 * key and sequence options, and Boolean switches named after mapper methods. The six basic
 * switches default to true, and the batch and duplicate-key ones default to false.
 */
package com.lorveno.codegenerator.myconfigurable

import com.google.common.collect.Lists

class TableGenerateConfig {

    var javaModelName: String? = null
    /**
     * Both lists start empty and are typed as read-only, so callers replace them instead of adding
     * to them. Null is also allowed.
     */
    var columnOverrideList: List<MyColumnOverride>? = Lists.newArrayList()
    var ignoredColums: List<MyIgnoredColumn>? = Lists.newArrayList()
    var useActualColumnName: Boolean? = null
    var generatedKey: String? = null
    var sequenceId: String? = null
    var sequenceColumn: String? = null
    var mybatisplusIdType: String? = null
    var moduleName: String? = null
    var insertMethodEnabled: Boolean = true
    var insertSelectiveMethodEnabled: Boolean = true
    var selectByPrimaryKeyEnabled: Boolean = true
    var deleteByPrimayKeyEnabled: Boolean = true
    var updateByPrimaykeyEnabled: Boolean = true
    var updateByPrimaryKeySelectiveEnabled: Boolean = true

    var updateBatch: Boolean = false
    var updateBatchSelective: Boolean = false

    var insertOnDuplicateKey: Boolean = false
    var deleteByPrimaryKeyIn: Boolean = false
    var updateBatchuseMultiQuery: Boolean = false
    var batchInsertSelectiveUseDefaultForNull: Boolean = false
    var batchInsertOnDuplicate: Boolean = false

    /**
     * Starts empty and, unlike the lists above, is mutable and non-null.
     */
    var methodNameList: MutableList<String> = Lists.newArrayList()

    constructor()

    // the arguments are not stored; all fields keep their defaults
    constructor(javaModelName: String?, columnOverrideList: List<MyColumnOverride>, ignoredColums: List<MyIgnoredColumn>)

    /**
     * Declared after the constructors, but it still starts false with either constructor.
     */
    var batchInsert: Boolean = false
}
