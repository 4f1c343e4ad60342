/*
 * Collects the parameters that an injected fragment inside a DAO XML file may reference, starting
 * from the injected element and walking out to its top-level file, injection host, enclosing tag
 * and the method tuple that tag maps to. The method's resolved parameters are then added as they
 * are, or, when injectStpFunc is set, without the COMMON_NO_OGNL kind and with the configuration
 * properties added. Those properties come from a value cached per project by
 * PropertyCacheProvider. Log trace and foreach parameters are appended last, each derived from the
 * list built so far.
 */
package com.lorveno.codegenerator.reference

import com.lorveno.codegenerator.dom.model.Configuration
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.util.ElementKind
import com.lorveno.codegenerator.util.FileTypeChecker
import com.lorveno.codegenerator.util.ModelFinder
import com.lorveno.codegenerator.util.ParamInfo2
import com.lorveno.codegenerator.util.ParamResolver
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker

/**
 * Description   : 根据方法，收集注入片段中可用的参数。配置文件中的属性使用缓存。
 */
object MethodParamInjector {
    private val strings: Array<String> = decodeStrings()
    /**
     * The key name is taken from index 5 of the decoded table, so decodeStrings must yield at
     * least six entries before this initializer runs.
     */
    private val cacheKey: Key<CachedValue<List<ParamInfo2>>> = Key(strings[5])
    /**
     * Returns an empty list whenever any lookup fails: not a DAO XML file, no injection host, no
     * enclosing tag or no method tuple.
     */
    fun collectParams(element: PsiElement, file: PsiFile, injectStpFunc:Boolean):List<ParamInfo2> {
        val list = ArrayList<ParamInfo2>()
        // Asking for the top-level file makes the check apply to the host XML file rather than to
        // the injected fragment.
        val topLevelFile = InjectedLanguageManager.getInstance(file.project).getTopLevelFile(element)
        if (!FileTypeChecker.isDaoXml(topLevelFile)) {
            return list
        }
        val injectionHost = InjectedLanguageManager.getInstance(file.project).getInjectionHost(element)
            ?: return list
        val xmlTag = FileTypeChecker.getXmlTagFromElement(injectionHost, true) ?: return list
        var psiMethodTuple = FileTypeChecker.getMethodTuple(xmlTag) ?: return list

        val params =
            ParamResolver.resolveParamsForAttrValue(psiMethodTuple, SettingsProvider.getProfile().useActualParamNames)
        val project = file.project
        val method: PsiMethod = psiMethodTuple.second
        if (injectStpFunc) {
            list.addAll(params.filter { it.kind() != ElementKind.COMMON_NO_OGNL }.toList())
            // 配置文件中的属性按项目缓存
            val manager1 = method.manager
            val resolveScope = method.resolveScope
            // The value is stored on the project, so the scope passed in is only used by whichever
            // call computes the value first, and that result is reused until it is invalidated.
            val cachedValue = CachedValuesManager.getManager(file.project).getCachedValue(
                project,
                cacheKey,
                PropertyCacheProvider(project, manager1, resolveScope),
                false
            )
            list.addAll(cachedValue)
        } else {
            list.addAll(params)
        }
        // Both resolvers receive the list built so far, so the foreach step also sees what the log
        // trace step added.
        list.addAll(ParamResolver.resolveLogTraceWithoutMyBatis(injectionHost, list, method))
        list.addAll(ParamResolver.resolveForeachParams(injectionHost, list, method))
        return list
    }

    class PropertyCacheProvider(private val project: Project, private val manager: PsiManager, private val scope: GlobalSearchScope) :
        CachedValueProvider<List<ParamInfo2>> {
        override fun compute(): CachedValueProvider.Result<List<ParamInfo2>> {
            val list = ArrayList<ParamInfo2>()
            // A property contributes only when both its name and its value are present, and every
            // entry is typed as java.lang.String and points at the name attribute.
            for (configuration in ModelFinder.findModels(project, Configuration::class.java)) {
                for (property in configuration.properties.properties) {
                    val key = property.name.value ?: continue
                    val value = property.value.value ?: continue
                    list.add(
                        ParamInfo2(
                            key, PsiType.getJavaLangString(manager, scope),
                            property.name.xmlAttributeValue!!, ElementKind.PROPRETY
                        )
                    )
                }
            }
            // Tying the result to the global modification count means any PSI change forces a
            // recompute on the next request.
            return CachedValueProvider.Result.create(
                list, PsiModificationTracker.MODIFICATION_COUNT
            )
        }
    }

    // 解码类中使用的字符串常量
    private fun decodeStrings(): Array<String> {
        val result = ArrayList<String>()
        decodeSegment("", 2, 103, result)
        decodeSegment("", 24, 87, result)
        return result.toTypedArray()
    }

    /**
     * The first segment's length is given by the caller, and after each segment one character
     * holds the length of the next; the loop stops once the index reaches the end of data.
     */
    private fun decodeSegment(data: String, firstLength: Int, seed: Int, result: MutableList<String>) {
        val keys = intArrayOf(6, 12, 114, 47, 97, 41, 65)
        var length = firstLength
        var index = 0
        while (true) {
            val chars = data.substring(index, index + length).toCharArray()
            for (j in chars.indices) {
                // Each character is XORed with seed xor a key chosen cyclically from seven, for
                // example j = 8 with seed 103 uses keys[1] = 12, giving mask 107.
                chars[j] = (chars[j].toInt() xor (seed xor keys[j % 7])).toChar()
            }
            result.add(String(chars).intern())
            index += length
            if (index >= data.length) {
                break
            }
            length = data[index].toInt()
            index++
        }
    }
}
