package com.lorveno.codegenerator.methodparam

import com.lorveno.codegenerator.completion2.MapperParam
import com.lorveno.codegenerator.completion2.XmlParamResolver
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

/**
 * The names a mapper method's parameters take in its statement: by @Param, by the parameter's own
 * name when actual names are used, as _parameter, collection/list/array, bean properties and paramN.
 */
object MethodParamCollector {

    fun collect(methodPair: Pair<PsiClass, PsiMethod>, isDouble: Boolean): List<MapperParam> {
        // A plain pass-through: the names and their order come from XmlParamResolver, with the
        // project taken from the method.
        return XmlParamResolver.getMethodParams(methodPair, isDouble, methodPair.second.project)
    }
}
