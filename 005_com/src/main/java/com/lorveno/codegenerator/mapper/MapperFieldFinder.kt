package com.lorveno.codegenerator.mapper

import com.lorveno.codegenerator.dom.model.Mapper
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile
import com.intellij.util.xml.DomManager

/** The mapper XML files of a project and their DOM roots. */
object MapperFieldFinder {
    /** Every mapper XML file of the project. */
    @JvmStatic
    fun getMapperFiles(project: Project): List<XmlFile> {
        // Project scope only: mapper XML inside libraries is not returned. Files that do not parse
        // as XML are dropped.
        val psiManager = PsiManager.getInstance(project)
        return FilenameIndex.getAllFilesByExt(project, "xml", GlobalSearchScope.projectScope(project))
                .mapNotNull { psiManager.findFile(it) as? XmlFile }
                .filter { CdataHelper.isMapperFile(it) }
    }

    /** The DOM roots of the mapper files whose namespace is [qualifiedName]. */
    @JvmStatic
    fun findMappers(element: PsiElement, project: Project, qualifiedName: String): List<Mapper> {
        // A file the DOM does not read as a Mapper gives no root and is dropped. Matching is by
        // exact namespace string.
        val domManager = DomManager.getDomManager(project)
        return getMapperFiles(project)
                .filter { CdataHelper.getNamespace(it) == qualifiedName }
                .mapNotNull { domManager.getFileElement(it, Mapper::class.java)?.rootElement }
    }
}
