/*
 * Extends reference search so that Java fields, interface method parameters and static methods are
 * also looked for as plain words in mapper XML files (files of the Mapper DOM model). processQuery
 * picks a branch by the type of the searched element. Each branch builds a file scope and queues a
 * case-sensitive word search on the parameters' optimizer; the platform then runs that request and
 * reports the hits. Field and static-method searches are switched on by one profile flag and cover
 * every Mapper DOM file in project scope. Parameter searches are always on and cover only the
 * mappers found for the enclosing interface, plus the parameter's own file.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.dom.model.Mapper
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.constants.AnnotationConstants
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiField
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchRequestCollector
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.util.Processor
import com.intellij.util.xml.DomService

class MapperReferenceSearcher : QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters>() {
    /**
     * The processor is never called here: matches come back only through the requests queued on
     * parameters.optimizer, which the search runs afterwards.
     */
    override fun processQuery(parameters: ReferencesSearch.SearchParameters, processor: Processor<in PsiReference>) {
        val element = parameters.elementToSearch
        if (element is PsiField) {
            // The searchFieldReference flag gates both this branch and the static-method branch,
            // while the parameter branch below has no such check.
            if (SettingsProvider.getProfile().searchFieldReference) {
                val optimizer = parameters.optimizer
                // PSI and DOM lookups need a read action because reference searches may run off
                // the event thread.
                ApplicationManager.getApplication().runReadAction { searchFieldReferences(element, optimizer) }
            }
        } else if (element is PsiParameter) {
            val optimizer = parameters.optimizer
            ApplicationManager.getApplication().runReadAction { searchParameterReferences(element, optimizer) }
        } else if (element is PsiMethod && SettingsProvider.getProfile().searchFieldReference) {
            val optimizer = parameters.optimizer
            ApplicationManager.getApplication().runReadAction { searchStaticMethodReferences(element, optimizer) }
        }
    }

    companion object {
        /**
         * Collects the virtual file of each Mapper DOM file in project scope and queues the
         * field's name as a case-sensitive word there, with the field as the search target.
         */
        private fun searchFieldReferences(element: PsiElement, collector: SearchRequestCollector) {
            val field = element as PsiField
            val word = field.name
            val project = field.project
            val fileElements = DomService.getInstance().getFileElements(Mapper::class.java, project,
                    GlobalSearchScope.projectScope(project))
            val files: MutableList<VirtualFile> = ArrayList()
            for (fileElement in fileElements) {
                val virtualFile = fileElement.file.virtualFile
                // DOM files with no backing virtual file are left out, since a files scope is
                // built from virtual files.
                if (virtualFile != null) {
                    files.add(virtualFile)
                }
            }
            // An empty file list gives an empty scope, so with no mapper files this search finds
            // nothing.
            collector.searchWord(word, GlobalSearchScope.filesScope(project, files), true, field)
        }

        /**
         * Runs only for parameters whose containing class is an interface. It searches the XML
         * mappers that XmlMapperUtil finds for that interface's qualified name, plus the Java file
         * that holds the parameter.
         */
        private fun searchParameterReferences(element: PsiElement, collector: SearchRequestCollector) {
            val parameter = element as PsiParameter
            // PsiClassUtil walks up the context chain to the nearest class, or to the class
            // containing the nearest member.
            val pc = PsiClassUtil.findContainingClass(parameter)
            // Non-interfaces and classes without a qualified name, such as anonymous or local
            // ones, stop the search here.
            if (pc == null || !pc.isInterface || pc.qualifiedName == null) {
                return
            }
            val project = pc.project
            val qualifiedName = pc.qualifiedName
            // qualifiedName was checked for null just above.
            val mappers = XmlMapperUtil.findMappers(element, project, qualifiedName!!)
            if (mappers.isEmpty()) {
                return
            }
            var word = parameter.name
            val owner = element as PsiModifierListOwner
            // the name given by the parameter annotation takes precedence over the parameter's own name
            val paramAnnotation = AnnotationUtil.findAnnotation(owner, *arrayOf(AnnotationConstants.paramAnnotation))
            if (paramAnnotation != null) {
                val value = paramAnnotation.findAttributeValue("value")
                // Only a literal value replaces the name. Example: a parameter named id whose
                // annotation value is the literal "userId" is searched as userId. A non-literal
                // value, such as a constant reference, leaves the word as id.
                if (value is PsiLiteralExpression && value.getValue() != null) {
                    word = value.getValue()!! as String
                }
            }
            val files: MutableList<VirtualFile?> = ArrayList()
            for (mapper in mappers) {
                files.add(mapper.virtualFile)
            }
            // The parameter's own file is added so that usages in its Java code are found
            // alongside those in the XML.
            val containingFile = parameter.containingFile
            val file = containingFile?.virtualFile
            if (file != null) {
                files.add(file)
            }
            collector.searchWord(word, GlobalSearchScope.filesScope(project, files), true, parameter)
        }

        /**
         * Non-static methods get no extra search. A static method's name is searched in every
         * Mapper DOM file in project scope, the same way as a field's.
         */
        private fun searchStaticMethodReferences(element: PsiElement, collector: SearchRequestCollector) {
            val method = element as PsiMethod
            if (method.hasModifierProperty(PsiModifier.STATIC)) {
                val word = method.name
                val project = method.project
                val fileElements = DomService.getInstance().getFileElements(Mapper::class.java, project,
                        GlobalSearchScope.projectScope(project))
                val files: MutableList<VirtualFile> = ArrayList()
                for (fileElement in fileElements) {
                    val virtualFile = fileElement.file.virtualFile
                    if (virtualFile != null) {
                        files.add(virtualFile)
                    }
                }
                collector.searchWord(word, GlobalSearchScope.filesScope(project, files), true, method)
            }
        }
    }
}
