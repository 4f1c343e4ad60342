/*
 * Turns the SQL dialect the IDE has mapped to a mapper XML file into a database name string.
 * Dialects without a fixed name here fall back to a project-level lookup. The other members give
 * fixed answers: names pass through unchanged, no tag name is resolved, each element gets one
 * ElementReference, and the language pair is SQL.
 */
package com.lorveno.codegenerator.dbdialect

import com.lorveno.codegenerator.dialect.DialectProvider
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
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlLanguage

class SqlDialectNameProvider : DialectProvider {
    override fun resolveDbmsName(project: Project?, sqlXmlTag: XmlFile?): String {
        // Needs a non-null file, because the mapping is looked up by that file's virtual file.
        val dialect: SqlLanguageDialect = SqlDialectMappings.getMapping(project, sqlXmlTag!!.virtualFile)
        // For example, a file mapped to a PostgreSQL dialect yields "PostgreSQL", and a dialect
        // whose Dbms is not one of these five goes to ProjectDatabaseUtil.getDatabase2.
        val usedDialect = when (val dbms: Dbms = dialect.dbms) {
            Dbms.MYSQL -> "MySql"
            Dbms.ORACLE -> "Oracle"
            Dbms.POSTGRES -> "PostgreSQL"
            Dbms.SQLITE -> "Sqlite"
            Dbms.MSSQL -> "SqlServer"
            else -> ProjectDatabaseUtil.getDatabase2(project)
        }

        return usedDialect
    }

    override fun normalizeName(name: String, project: Project): String {
        return name
    }

    override fun resolveTagName(sqlXmlTag: XmlTag): String? {
        return null
    }

    override fun getReferences(element: PsiElement): Array<PsiReference> {
        return arrayOf(ElementReference(element))
    }

    override fun getLanguageAndFileType(): Pair<Language, FileType> {
        return Pair.create(SqlLanguage.INSTANCE, SqlFileType.INSTANCE)
    }


    /**
     * Nothing is cached here, so there is nothing to clear.
     */
    override fun reset() {}
}
