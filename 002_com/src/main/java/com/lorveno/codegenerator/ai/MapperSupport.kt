package com.lorveno.codegenerator.ai

import com.lorveno.codegenerator.util.MapperFileFinder
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

/**
 * Mapper XML helpers.
 */
object MapperSupport {

    /**
     * True for an XML file whose root tag is {@code <mapper>}.
     */
    @JvmStatic
    fun isMapperFile(file: PsiFile?): Boolean {
        return file is XmlFile && file.rootTag?.name == "mapper"
    }

    @JvmStatic
    fun getNamespace(file: XmlFile): String? = file.rootTag?.getAttributeValue("namespace")

    /**
     * The interface that the mapper file's namespace names, if the project holds it.
     */
    @JvmStatic
    fun getMapperClass(file: XmlFile): PsiClass? {
        val namespace = getNamespace(file)?.takeIf { it.isNotBlank() } ?: return null
        return JavaPsiFacade.getInstance(file.project).findClass(namespace, GlobalSearchScope.allScope(file.project))
    }

    @JvmStatic
    fun findMapperClass(file: XmlFile): PsiClass? = getMapperClass(file)

    /**
     * The mapper files whose namespace is the interface's qualified name.
     */
    @JvmStatic
    fun findXmlFiles(mapperClass: PsiClass, project: Project, qualifiedName: String): List<XmlFile> =
        MapperFileFinder.filterXmlFiles(MapperFileFinder.findMapperFiles(mapperClass, project, qualifiedName))

    @JvmStatic
    fun findMapperXmlFiles(mapperClass: PsiClass, project: Project, qualifiedName: String): List<XmlFile> =
        findXmlFiles(mapperClass, project, qualifiedName)

    /**
     * The direct child tags of that name, as the statements of a mapper's root tag.
     */
    @JvmStatic
    fun findSubTags(tag: XmlTag, name: String): List<XmlTag> = tag.findSubTags(name).toList()
}
