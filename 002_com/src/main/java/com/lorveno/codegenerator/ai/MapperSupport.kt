package com.lorveno.codegenerator.ai

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.util.MapperFileFinder
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

/**
 * Mapper XML helpers: the same work as 001's XmlMapperUtil, to which the shared members delegate.
 */
object MapperSupport {

    /**
     * Each pair of names below gives one result; the second name of a pair delegates to the first.
     */
    @JvmStatic
    fun isMapperFile(file: PsiFile?): Boolean = XmlMapperUtil.isMapperFile(file)

    @JvmStatic
    fun getNamespace(file: XmlFile): String? = XmlMapperUtil.getNamespace(file)

    /**
     * The interface that the mapper file's namespace names, if the project holds it.
     */
    @JvmStatic
    fun getMapperClass(file: XmlFile): PsiClass? = XmlMapperUtil.findMapperClass(file)

    /**
     * Gives the same result as getMapperClass.
     */
    @JvmStatic
    fun findMapperClass(file: XmlFile): PsiClass? = XmlMapperUtil.findMapperClass(file)

    /**
     * The mapper files whose namespace is the interface's qualified name.
     */
    @JvmStatic
    fun findXmlFiles(mapperClass: PsiClass, project: Project, qualifiedName: String): List<XmlFile> =
        MapperFileFinder.filterXmlFiles(MapperFileFinder.findMapperFiles(mapperClass, project, qualifiedName))

    /**
     * Gives the same result as findXmlFiles.
     */
    @JvmStatic
    fun findMapperXmlFiles(mapperClass: PsiClass, project: Project, qualifiedName: String): List<XmlFile> =
        findXmlFiles(mapperClass, project, qualifiedName)

    /**
     * The direct child tags of that name, as the statements of a mapper's root tag.
     */
    @JvmStatic
    fun findSubTags(tag: XmlTag, name: String): List<XmlTag> = tag.findSubTags(name).toList()

    /**
     * Gives the same result as findSubTags: only direct children, so tags nested deeper are not
     * returned.
     */
    @JvmStatic
    fun findTagsByName(tag: XmlTag, name: String): List<XmlTag> = findSubTags(tag, name)

    /**
     * The table that the first statement of these mapper files reads or writes, as 006's locator finds it.
     */
    @JvmStatic
    fun resolveTableNameFromFiles(files: List<XmlFile>): String? = MapperXmlLocator.tableNameFromFiles(files)
}
