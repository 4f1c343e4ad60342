package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.config.ColumnSpec
import com.lorveno.codegenerator.model.ClassMeta
import com.lorveno.codegenerator.util.FileUtil2

/**
 * Writes the service class of an entity (Exporter's service step); it implements the service interface when one is
 * generated. GenSqlDialog only asks for the SQL file, so no run reaches it.
 */
object ServiceTask {
    fun write(spec: ColumnSpec?, entity: ClassMeta?, dao: ColumnSpec?, serviceInterface: ColumnSpec?) {
        if (spec == null || entity == null) {
            return
        }
        // The service interface's extra text becomes the implements clause; when it is null or
        // blank, the class implements nothing.
        FileUtil2.appendLines(spec, listOf(TypeSource.of(spec, entity, "class", serviceInterface?.extra)))
    }
}
