package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.completion2.MapperParam
import com.lorveno.codegenerator.completion2.ParamStyle
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.completion2.XmlParamResolver
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * The names an expression injected into a mapper statement can use: the parameters of the mapper
 * method the statement's id names, the foreach variables and binds around it.
 */
object MybatisPropertyCollector {

    /**
     * For OGNL (isSingle) the names that only #{} can use (COMMON_NO_OGNL) are left out. Outside a
     * statement of a mapper file the list is empty.
     */
    fun collectProperties(element: PsiElement, file: PsiFile, isSingle: Boolean): MutableList<MapperParam> {
        val list = ArrayList<MapperParam>()
        val injectedLanguageManager = InjectedLanguageManager.getInstance(file.project)
        // The top-level file is checked because the element sits in an injected fragment whose own
        // file is not the mapper XML.
        if (!XmlMapperUtil.isMapperFile(injectedLanguageManager.getTopLevelFile(element))) {
            return list
        }
        // Each lookup can fail: there may be no host, no enclosing statement or no method with the
        // statement's id. Every failure gives the empty list, never null.
        val injectionHost = injectedLanguageManager.getInjectionHost(element) ?: return list
        val tag = XmlMapperUtil.findSqlTag(injectionHost, true) ?: return list
        val methodPair = XmlMapperUtil.findMapperMethod(tag) ?: return list
        val params = XmlParamResolver.collectParamsFromElement(methodPair,
                SettingsProvider.getProfile().useActualParamNames, injectionHost)
        if (isSingle) {
            list.addAll(params.filter { it.style != ParamStyle.COMMON_NO_OGNL })
        } else {
            list.addAll(params)
        }
        return list
    }
}
