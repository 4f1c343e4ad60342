/*
 * Gathers the string literals of a Java statement annotation's value and passes them to the mapper
 * XML SQL injector, which splits them into SQL pieces and per-literal parameter entries; both
 * lists are returned together in an InjectionResult.
 */
package com.lorveno.codegenerator.view.completion2

import com.lorveno.codegenerator.injector.InjectionPiece
import com.lorveno.codegenerator.view.injection.sql.xml.MybatisSqlInjector as AnnotationEntryInjector
import com.lorveno.codegenerator.view.intention.AnnotationValueCollector
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl

/**
 * The injections of a Java statement annotation: the string literals of its value, split at their
 * parameters as the Kotlin annotation injector splits its string templates.
 */
object InjectionAnalyzer {
    @JvmStatic
    fun analyze(annotation: PsiAnnotation): InjectionResult {
        val hosts = ArrayList<PsiLanguageInjectionHost>()
        for (pair in annotation.parameterList.attributes) {
            // A null name is the shorthand form, such as @Select("..."), which Java treats as the
            // `value` attribute.
            if (pair.name == null || pair.name == "value") {
                for (o in AnnotationValueCollector.collect(pair.value)) {
                    // Only literals whose value is a String become hosts, so constant references
                    // and non-string literals are left out.
                    if (o is PsiLiteralExpressionImpl && o.value is String) {
                        hosts.add(o)
                    }
                }
            }
        }
        val pieces = ArrayList<InjectionPiece>()
        val hostEntries = ArrayList<XmlInjectionHostEntry>()
        // Both lists go in empty and are stored in the result after this call; xmlPieces keeps its
        // default empty list.
        AnnotationEntryInjector().parseHostTexts(hosts, pieces, hostEntries)
        val result = InjectionResult()
        result.pieces = pieces
        result.hostEntries = hostEntries
        return result
    }
}
