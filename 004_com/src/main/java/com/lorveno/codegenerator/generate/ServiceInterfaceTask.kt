package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.config.ColumnSpec
import com.lorveno.codegenerator.model.ClassMeta
import com.lorveno.codegenerator.util.FileUtil2

/** Writes the service interface of an entity (Exporter's last step). GenSqlDialog only asks for the SQL file. */
object ServiceInterfaceTask {
    fun write(spec: ColumnSpec?, entity: ClassMeta?) {
        if (spec == null || entity == null) {
            return
        }
        // Written as an empty interface with no supertype; the entity import comes from
        // TypeSource.
        FileUtil2.appendLines(spec, listOf(TypeSource.of(spec, entity, "interface", null)))
    }
}
