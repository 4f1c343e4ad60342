/*
 * Supplies SQL dialect details for mapper XML files. It turns the SQL dialect the IDE has mapped
 * to a file into a database name string, and falls back to a project-level lookup for other
 * dialects. It also gives each element a single ElementReference and pairs the SQL language with
 * the SQL file type.
 */
package com.lorveno.codegenerator.dialect

import com.lorveno.codegenerator.reference.element.ElementReference
import com.lorveno.codegenerator.tree.actions.ProjectDatabaseUtil
import com.intellij.database.Dbms
import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.sql.SqlFileType
import com.intellij.sql.dialects.SqlDialectMappings
import com.intellij.sql.psi.SqlLanguage

class DatabaseDialectResolver : DialectProvider {
    override fun resolveDbmsName(project: Project?, file: XmlFile?): String {
        // file must not be null, because the !! throws otherwise. The mapping is looked up for
        // this file's virtual file.
        val mapping = SqlDialectMappings.getMapping(project, file!!.virtualFile)
        val dbms = mapping.dbms
        if (dbms == Dbms.MYSQL) {
            return "MySql"
        }
        if (dbms == Dbms.ORACLE) {
            return "Oracle"
        }
        if (dbms == Dbms.POSTGRES) {
            return "PostgreSQL"
        }
        if (dbms == Dbms.SQLITE) {
            return "Sqlite"
        }
        if (dbms == Dbms.MSSQL) {
            return "SqlServer"
        }
        // Any Dbms not matched above falls back to the database name resolved for the whole
        // project.
        return ProjectDatabaseUtil.getDatabase2(project)
    }

    /**
     * Names are returned unchanged, and project is not used.
     */
    override fun normalizeName(name: String, project: Project): String {
        return name
    }

    override fun reset() {}
    /**
     * Each element gets exactly one reference, an ElementReference that wraps it.
     */
    override fun getReferences(element: PsiElement): Array<PsiReference> {
        return arrayOf<PsiReference>(ElementReference(element))
    }

    /**
     * Returns null for every tag, so this provider resolves no tag names.
     */
    override fun resolveTagName(tag: XmlTag): String? {
        return null
    }

    override fun getLanguageAndFileType(): Pair<Language, FileType> {
        return Pair.create(SqlLanguage.INSTANCE, SqlFileType.INSTANCE)
    }
}
