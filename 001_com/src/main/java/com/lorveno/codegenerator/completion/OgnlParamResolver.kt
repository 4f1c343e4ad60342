package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.completion2.ParamStyle
import com.lorveno.codegenerator.completion2.XmlParamResolver
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType

/**
 * Resolves OGNL parameter paths (e.g., "user.name") to their types.
 */
object OgnlParamResolver {

    /**
     * Resolves an OGNL parameter path to its resolved type and PsiElement.
     * Collects the available properties, then delegates to XmlParamResolver for path resolution.
     *
     * @param path The OGNL parameter path (e.g., "user.name")
     * @param element Any PsiElement from the XML file (used to get containing file)
     * @param isSingle Whether only a single parameter is expected
     * @return Pair of (PsiType, PsiElement) if resolved, null otherwise
     */
    fun resolveParamType(path: String, element: PsiElement, isSingle: Boolean): Pair<PsiType, PsiElement>? {
        val allProperties = MybatisPropertyCollector.collectProperties(
            element = element,
            file = element.containingFile,
            isSingle = isSingle
        )

        // A null setting counts as off, because only an explicit true enables the any-name path.
        val anyName = SettingsProvider.getProfile().ognlSingleParamAnyName
        // When not single, or when the any-name setting is on, the first COMMON_NO_OGNL param wins
        if (!isSingle || anyName == true) {
            // Shadows the setting above; from here on, anyName is the list of COMMON_NO_OGNL
            // params.
            val anyName = allProperties.filter { param ->
                param.style == ParamStyle.COMMON_NO_OGNL
            }
            if (anyName.isNotEmpty()) {
                // With several COMMON_NO_OGNL params, the first in collection order wins and the
                // path text is ignored.
                val param = anyName.first()
                return Pair(param.type, param.element)
            }
        }

        // Delegate to XmlParamResolver for path resolution
        val project = element.project
        // Reached when no COMMON_NO_OGNL param exists, or for a single param with any-name off;
        // null means the path did not resolve.
        val resolved = XmlParamResolver.resolvePath(path, allProperties, project, isSingle)

        return resolved
    }
}
