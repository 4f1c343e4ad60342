/*
 * Answers reference searches on fields and parameters by handing the element and the search's
 * optimizer to a field or parameter search task. Each task runs inside a read action because it
 * reads PSI.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.psi.PsiField
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiReference
import com.intellij.psi.search.searches.ReferencesSearch.SearchParameters
import com.intellij.util.Processor

/**
 * Runs the reference search for fields and parameters inside a read action.
 */
public class ReferencesSearcher : QueryExecutorBase<PsiReference, SearchParameters>() {

    override fun processQuery(queryParameters: SearchParameters, consumer: Processor<in PsiReference>) {
        val flagCode = CreateTestIntention.getFlagCode()
        val element = queryParameters.elementToSearch
        if (element is PsiField) {
            val optimizer = queryParameters.optimizer
            val app = ApplicationManager.getApplication()
            val t = MapperFieldSearchTask(element, optimizer)
            app.runReadAction(t)
            // A non-zero flag code ends the call after the field search; otherwise the parameter
            // check below still runs.
            if (flagCode != 0) {
                return
            }
        }
        if (element is PsiParameter) {
            val optimizer = queryParameters.optimizer
            val app = ApplicationManager.getApplication()
            val t = MapperParameterSearchTask(element, optimizer)
            app.runReadAction(t)
        }
    }
}
