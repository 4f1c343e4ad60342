/*
 * Adds a word search to reference searches that start from a SQL alias. processQuery ignores every
 * element except SqlAsExpression and runs the PSI and DOM lookups inside a read action.
 * searchWordInResultMap climbs from the alias to its enclosing XML tag and checks that the tag
 * maps to a Select. It then resolves that select's resultMap reference and registers a word search
 * for the alias name with the request collector, scoped to the resolved file. The search framework
 * runs that request.
 */
package com.lorveno.codegenerator.view.search

import com.lorveno.codegenerator.dom.model.Select
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.psi.PsiReference
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchRequestCollector
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.util.Processor
import com.intellij.util.xml.DomManager

/**
 * Extends reference search for SQL aliases. When an alias sits inside a mapper select, its name is
 * also searched in the file of that select's resultMap.
 */
public class SqlAliasReferenceSearcher: QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters>() {

    override fun processQuery(params: ReferencesSearch.SearchParameters, consumer: Processor<in PsiReference>) {
        val element = params.elementToSearch
        val optimizer = params.optimizer
        // Any other element type adds nothing to the search.
        if (element is SqlAsExpression) run {
            ApplicationManager.getApplication().runReadAction {
                searchWordInResultMap(element, params, optimizer)
            }
        }
    }

    private fun searchWordInResultMap(element:SqlAsExpression,
                                      params: ReferencesSearch.SearchParameters,
                                      optimizer:SearchRequestCollector){
        if(element.nameIdentifier != null){
            // getContextOfType follows the context chain, so SQL injected into the mapper XML can
            // reach its host tag.
            val contextOfType = PsiTreeUtil.getContextOfType(element, XmlTag::class.java)
            if(contextOfType != null){
                val xmlTag = contextOfType
                val project = params.project
                val domElement = DomManager.getDomManager(project).getDomElement(xmlTag)
                if(domElement is Select){
                    val xmlAttributeValue = domElement.resultMap.xmlAttributeValue
                    if(xmlAttributeValue != null){
                        val usages = xmlAttributeValue.references
                        if(usages.isNotEmpty()){
                            // search the alias text inside the file of the resolved resultMap
                            val attributeValue = usages[usages.size - 1].resolve()
                            if(attributeValue != null){
                                // The word search is case sensitive and reports its hits against
                                // the alias expression.
                                optimizer.searchWord(element.nameIdentifier!!.text, GlobalSearchScope.fileScope(attributeValue.containingFile),
                                        true,
                                        element)
                            }
                        }
                    }
                }
            }
        }
    }
}
