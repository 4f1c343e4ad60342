package com.lorveno.codegenerator.ext.parser

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/**
 * Extension that names further mapper XML locations of a project (for example from annotations of
 * a framework), added to the generated test configuration.
 */
interface MybatisAnnoParser {
    /**
     * Mapper XML paths that this extension finds; the result may be null, which callers must
     * handle.
     */
    fun findXmlFiles(project: Project): List<String>?

    companion object {
        // The name under which implementations are registered in plugin.xml.
        @JvmField
        val EP_NAME: ExtensionPointName<MybatisAnnoParser> =
            ExtensionPointName.create("com.lorveno.codegenerator.mybatisAnnoParser")
    }
}
