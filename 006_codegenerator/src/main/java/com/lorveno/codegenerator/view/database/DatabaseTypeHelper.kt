package com.lorveno.codegenerator.view.database

import com.lorveno.codegenerator.dialect.DialectProvider
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlFile

object DatabaseTypeHelper {
    /**
     * The database type ("MySql", "PostgreSQL", "Oracle", "SqlServer"…) of a mapper file, from the
     * first registered dialect provider; null without one.
     */
    @JvmStatic
    fun databaseType(project: Project?, xmlFile: XmlFile?): String? {
        // Only the first registered provider is asked. With no provider registered the type is
        // null, whatever project or file is passed.
        val provider = DialectProvider.EXTENSION_POINT.extensionList.firstOrNull() ?: return null
        return provider.resolveDbmsName(project, xmlFile)
    }
}
