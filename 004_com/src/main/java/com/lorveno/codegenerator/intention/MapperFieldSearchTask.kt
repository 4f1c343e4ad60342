/*
 * Registers a case-sensitive search for a field's name that is limited to the project's Mapper XML
 * files found through DomService. A BuildFlags value read first decides whether all mapper files
 * are gathered or only the first, and that value may be advanced afterwards.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.dom.model.Mapper
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchRequestCollector
import com.intellij.util.xml.DomService

internal class MapperFieldSearchTask(private val element: PsiElement, private val collector: SearchRequestCollector) : Runnable {
    override fun run() {
        val flag = BuildFlags.getFlag()
        // element must be a PsiField, or this cast throws.
        val psiField = element as PsiField
        val word = psiField.name
        val project = psiField.project
        val scope = GlobalSearchScope.projectScope(project)
        val domService = DomService.getInstance()
        val fileElementListList = domService.getFileElements(Mapper::class.java, project, scope)
        val virtualFiles = mutableListOf<VirtualFile>()
        for (fileElement in fileElementListList) {
            val xmlFile = fileElement.file
            val virtualFile = xmlFile.virtualFile
            if (virtualFile != null) {
                virtualFiles.add(virtualFile)
            }
            // With a nonzero flag the loop stops after the first file element, so at most one
            // mapper file is searched.
            if (flag != 0) break
        }

        /**
         * search the mapper files only.
         */
        collector.searchWord(word, GlobalSearchScope.filesScope(
                project, virtualFiles), true, psiField)
        // Uses the flag as it was read before the search, so a flag of 2 is stored as 3.
        if (ConfigHolder.getValue() != null) {
            BuildFlags.setFlag(1 + flag)
        }
    }
}
