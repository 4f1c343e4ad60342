package com.lorveno.codegenerator.dialect

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

/**
 * The plugin's extension point for SQL support in mapper XML: the database type of a mapper file,
 * the references of SQL elements, and the SQL language with its file type.
 */
interface DialectProvider {
    /**
     * Project and file may both be null, so an implementation must handle neither being known.
     */
    fun resolveDbmsName(project: Project?, file: XmlFile?): String

    fun normalizeName(name: String, project: Project): String

    /**
     * Drops whatever the provider has cached.
     */
    fun reset()

    fun getReferences(element: PsiElement): Array<PsiReference>

    fun resolveTagName(tag: XmlTag): String?

    fun getLanguageAndFileType(): Pair<Language, FileType>

    companion object {
        // Providers register under this id; MybatisSupportChecker only ever uses the first one
        // registered.
        @JvmField
        val EXTENSION_POINT: ExtensionPointName<DialectProvider> = ExtensionPointName("com.lorveno.codegenerator.dialectProvider")
    }
}
