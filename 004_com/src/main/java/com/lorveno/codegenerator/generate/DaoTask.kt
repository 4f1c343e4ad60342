package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.config.ColumnSpec
import com.lorveno.codegenerator.model.ClassMeta
import com.lorveno.codegenerator.util.FileUtil2

/**
 * Writes the DAO (mapper interface) file of an entity, the step Exporter calls as `ItemCache.write` (a name the
 * entity generator generate.ItemCache holds without it). GenSqlDialog only asks for the SQL file, so no run reaches it.
 */
object DaoTask {
    fun write(spec: ColumnSpec?, entity: ClassMeta?) {
        // With no spec or no entity, nothing is written.
        if (spec == null || entity == null) {
            return
        }
        // The interface is empty apart from the entity import; nothing here adds methods.
        FileUtil2.appendLines(spec, listOf(TypeSource.of(spec, entity, "interface", null)))
    }
}
