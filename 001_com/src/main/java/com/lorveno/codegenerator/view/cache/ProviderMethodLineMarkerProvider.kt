/*
 * Adds a gutter icon to a method annotated with one of ProviderAnnotations.annotationNames, and
 * the icon leads to the method that the annotation points at. The annotation's "type" class
 * literal gives a simple class name, and its quoted "method" string gives a method name. Classes
 * with that name are looked up in the method's module and its dependencies, and the first method
 * whose name matches becomes the target. The first matching annotation decides the result, and
 * only a failed method lookup lets the loop go on to the next annotation.
 */
package com.lorveno.codegenerator.view.cache

import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.provider.ProviderAnnotations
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
     * This suffix is cut off the class literal's source text to leave the class name that is
     * looked up.
     */
    private val classSuffix: String = ".class"
    override fun collectNavigationMarkers(origi: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) {
        if (origi is PsiIdentifier && origi.parent is PsiMethod && origi == (origi.parent as PsiMethod).nameIdentifier) {
            val parent = origi.parent
            if (parent !is PsiMethod) {
                return
            }
            if (parent.modifierList.annotations.isEmpty()) {
                return
            }
            for (annotation in parent.modifierList.annotations) {
                if (ProviderAnnotations.annotationNames.contains(annotation.qualifiedName)) {
                    val typeexp = annotation.findAttributeValue("type")
                    // The "type" attribute must be a class literal such as UserSqlProvider.class;
                    // any other value ends the search for this method.
                    if (typeexp !is PsiClassObjectAccessExpression) {
                        return
                    }
                    val methodExp = annotation.findAttributeValue("method")
                    if (StringUtils.isBlank(typeexp.text) || methodExp == null || StringUtils.isBlank(methodExp.text)) {
                        return
                    }
                    // The text includes its quotes, so it needs at least 3 characters to hold a
                    // name of at least one character. For example, the empty literal "" has length
                    // 2 and is rejected.
                    if (methodExp.text.length < 3) {
                        return
                    }
                    if (typeexp.text.length > classSuffix.length && typeexp.text.endsWith(classSuffix)) {
                        // For example, "UserSqlProvider.class" is 21 characters, and taking away
                        // the 6-character suffix leaves "UserSqlProvider".
                        val subIClass = typeexp.text.substring(0, typeexp.text.length - classSuffix.length)
                        // An element that belongs to no module gets no marker.
                        val module = ModuleUtilCore.findModuleForPsiElement(parent) ?: return
                        // The lookup is by short name, so classes with the same simple name in
                        // different packages are all searched, and the first one that matches
                        // wins.
                        val classesByName = PsiShortNamesCache.getInstance(parent.project).getClassesByName(subIClass, GlobalSearchScope.moduleWithDependenciesScope(module))
                        for (pc in classesByName) {
                            // allMethods also includes inherited methods, so the target can be
                            // declared in a superclass of the provider class.
                            val allMethods = pc.allMethods
                            for (method in allMethods) {
                                // the method attribute text is a quoted string literal
                                if (method.name == methodExp.text.substring(1, methodExp.text.length - 1)) {

                                    MappingCache.getInstance(origi.project)
                                    val builder = NavigationGutterIconBuilder.create(IconProvider.getIcon())
                                            .setAlignment(GutterIconRenderer.Alignment.CENTER)
                                            .setTarget(method.nameIdentifier)
                                            .setTooltipTitle("navigation to provider method")
                                    // The marker goes on the annotated method's name, and
                                    // returning here keeps it to one marker per method.
                                    val info = builder.createLineMarkerInfo(parent.getNameIdentifier()!!)
                                    result.add(info)
                                    return
                                }
                            }
                        }
                        // No method matched in any class found, so the loop moves on to the next
                        // annotation.
                        continue
                    }
                    // The type text did not end in .class, so nothing is marked.
                    return
                }
            }
        }
    }
}
