package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.config.ColumnSpec
import com.lorveno.codegenerator.model.ClassMeta

/** The Java source of an empty type named by a file spec (its package, name and the entity it serves). */
internal object TypeSource {
    fun of(spec: ColumnSpec, entity: ClassMeta, kind: String, implemented: String?): String {
        // A blank or missing package name leaves out the package line.
        val header = if (spec.packageName.isNullOrBlank()) "" else "package ${spec.packageName};\n\n"
        val implementsClause = if (implemented.isNullOrBlank()) "" else " implements $implemented"
        // For example, package a.dao, name UserDao, entity a.User and kind interface give "package
        // a.dao;", "import a.User;" and "public interface UserDao {}".
        return "${header}import ${entity.qualifiedName};\n\npublic $kind ${spec.name}$implementsClause {\n}\n"
    }
}
