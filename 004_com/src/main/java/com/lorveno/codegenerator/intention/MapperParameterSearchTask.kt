/*
 * Registers a case-sensitive search for a parameter's name, or for the name its PARAM annotation
 * supplies, across the project's Mapper XML files plus the parameter's own file. A BuildFlags code
 * read first decides whether every mapper file is gathered or only the first.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.annotation.AnnotationInfo
import com.lorveno.codegenerator.dom.model.Mapper
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiParameter
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchRequestCollector
import com.intellij.util.xml.DomService

internal class MapperParameterSearchTask(private val element: PsiElement, private val collector: SearchRequestCollector) : Runnable {
    override fun run() {
        val flag = BuildFlags.getFlagCode()
        val element = this.element as PsiParameter
        // A null name ends the task before any search is registered.
        var word = element.name ?: return
        val owner = this.element as PsiModifierListOwner
        /**
         * 处理参数注解
         */
        val existsAnno = AnnotationUtil.findAnnotation(owner, AnnotationInfo.PARAM.qualifiedName)
        if (existsAnno != null) {
            val annotationAttibuteName = ""
            val value = existsAnno.findAttributeValue(annotationAttibuteName)
            // Only a literal with a non-null value replaces the word, and the String cast throws
            // if that literal holds another type, such as a number.
            if (value is PsiLiteralExpression && value.value != null) {
                word = value.value as String
            }
        }
        val project = element.project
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
            // Here a zero code stops the loop after the first file element, and any nonzero code
            // gathers every mapper file.
            if (flag == 0) break
        }

        /**
         * search the mapper files and the file of the parameter only.
         */
        val currentFilesCollecter= virtualFiles.toMutableList()
        val containingFile = element.containingFile?.virtualFile
        if(containingFile!= null) currentFilesCollecter.add(containingFile)
        collector.searchWord(word, GlobalSearchScope.filesScope(
                project, currentFilesCollecter), true, element)


    }
}
