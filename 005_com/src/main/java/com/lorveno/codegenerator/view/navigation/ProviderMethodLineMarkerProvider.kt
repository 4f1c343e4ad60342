/*
 * Adds a gutter icon on the name of a method whose supported annotation names a provider class and
 * method, and the icon navigates to the first matching method found. The annotation's type
 * attribute must be a class literal and its method attribute a quoted string. The class is looked
 * up by short name in the method's module plus its dependencies. At most one marker is added per
 * method.
 */
package com.lorveno.codegenerator.view.navigation

import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.mapper.IconProvider
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClassObjectAccessExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiIdentifier
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.PsiShortNamesCache
import org.apache.commons.lang.StringUtils

class ProviderMethodLineMarkerProvider : RelatedItemLineMarkerProvider() {
    /**
     * This suffix is stripped from the type attribute text to get the short class name:
     * "UserProvider.class" has 18 characters, and removing the last 6 gives "UserProvider".
     */
    private val classSuffix = ".class"
    override fun collectNavigationMarkers(element: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) {
        // Work happens only when the element is the method's own name identifier, so other
        // identifiers inside the method never produce markers.
        if (element is PsiIdentifier && element.parent is PsiMethod && element.equals((element.parent as PsiMethod).nameIdentifier)) {
            var parent = element.parent
            if (parent !is PsiMethod) {
                return
            }
            val annotations = parent.modifierList.annotations
            if (annotations.isEmpty()) {
                return
            }
            for (e in annotations) {
                if (AnnotationRegistry.SupportedAnnotations2.contains(e.qualifiedName)) {
                    val type = e.findAttributeValue("type")
                    // Processing stops entirely at the first supported annotation whose type is
                    // not a class literal, and later annotations are not examined.
                    if (type !is PsiClassObjectAccessExpression) {
                        return
                    }
                    val method = e.findAttributeValue("method")
                    // A length under 3 rejects method text with no character between its quotes,
                    // such as an empty string literal.
                    if (StringUtils.isBlank(type.text) || method == null || StringUtils.isBlank(method.text) || method.text.length < 3) {
                        return
                    }
                    if (type.text.length > classSuffix.length && type.text.endsWith(classSuffix)) {
                        val clazz = type.text.substring(0, type.text.length - classSuffix.length)
                        val module = ModuleUtilCore.findModuleForPsiElement(parent)
                        if (module == null) {
                            return
                        }
                        // The lookup uses the short name only, so classes with that name in
                        // different packages within scope are all searched in turn.
                        val classesByName = PsiShortNamesCache.getInstance(parent.project).getClassesByName(clazz, GlobalSearchScope.moduleWithDependenciesScope(module))
                        for (pc in classesByName) {
                            // Because allMethods includes inherited methods, a provider method
                            // declared on a superclass also matches.
                            for (targetMethod in pc.allMethods) {
                                // the method attribute text is quoted, so strip the quotes
                                if (targetMethod.name == method.text.substring(1, method.text.length - 1)) {
                                    val builder = NavigationGutterIconBuilder
                                            .create(IconProvider.navigationIcon())
                                            .setAlignment(GutterIconRenderer.Alignment.CENTER)
                                            .setTarget(targetMethod.nameIdentifier)
                                            .setTooltipTitle("navigation to provider method")
                                    result.add(builder.createLineMarkerInfo(parent.nameIdentifier!!))
                                    return
                                }
                            }
                        }
                    } else {
                        return
                    }
                }
            }
        }
    }
}
