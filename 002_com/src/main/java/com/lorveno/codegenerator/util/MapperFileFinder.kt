package com.lorveno.codegenerator.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile

/**
 * Finds the mapper XML files of a mapper interface and their resource paths.
 */
object MapperFileFinder {

    /**
     * The project's XML files whose root tag is mapper with the interface's name as namespace.
     */
    @JvmStatic
    fun findMapperFiles(mapperClass: PsiClass, project: Project, qualifiedName: String): List<PsiFile> {
        val psiManager = PsiManager.getInstance(project)
        // Searches only files in the project scope; library XML files are not searched.
        return FilenameIndex.getAllFilesByExt(project, "xml", GlobalSearchScope.projectScope(project))
            .mapNotNull { psiManager.findFile(it) as? XmlFile }
            .filter { it.rootTag?.name == "mapper" && it.rootTag?.getAttributeValue("namespace") == qualifiedName }
    }

    @JvmStatic
    fun filterXmlFiles(files: List<PsiFile>): List<XmlFile> = files.filterIsInstance<XmlFile>()

    /**
     * The paths of the files relative to their source or resource root, as "mapper/UserMapper.xml",
     * by which a MyBatis configuration loads them; files outside any root are left out.
     */
    @JvmStatic
    fun findXmlFolders(project: Project, xmlFiles: List<XmlFile>): List<String> {
        val fileIndex = ProjectFileIndex.getInstance(project)
        // A linked set: two files at the same relative path in different roots give one entry, in
        // first-seen order.
        val paths = LinkedHashSet<String>()
        for (xmlFile in xmlFiles) {
            val file = xmlFile.virtualFile ?: continue
            val root = fileIndex.getSourceRootForFile(file) ?: continue
            // A file with no relative path is skipped, like a file outside every root.
            paths.add(VfsUtilCore.getRelativePath(file, root, '/') ?: continue)
        }
        return ArrayList(paths)
    }
}
