package com.lorveno.codegenerator.util

import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlFile

object XmlFileIndex {
    /**
     * The project's mapper XML files by file name (the first one wins when two share a name).
     */
    @JvmStatic
    fun getXmlFileMap(project: Project?): Map<String, XmlFile> {
        if (project == null) return emptyMap()
        // A linked map keeps the locator's order, so the first of two files with the same name is
        // the one kept.
        val files = linkedMapOf<String, XmlFile>()
        for (xmlFile in MapperXmlLocator.findAllMapperXmlFiles(project)) {
            files.putIfAbsent(xmlFile.name, xmlFile)
        }
        return files
    }
}
