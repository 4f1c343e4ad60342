/*
 * Adds a gutter icon to the name of a method whose class lies in one of the configured provider
 * packages, and the icon leads to an annotation elsewhere in the project whose "method" string
 * names that method. The IDE calls collectNavigationMarkers for each PSI element, and only a
 * method's name identifier gets past the checks. The class is found from the method, its package
 * is checked against the profile from ProjectDatasourceService, and then references to the class
 * are searched for a matching annotation.
 */
package com.lorveno.codegenerator.view.cache

import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiIdentifier
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import org.apache.commons.lang.StringUtils

class MapperMethodLineMarkerProvider : RelatedItemLineMarkerProvider() {
    override fun collectNavigationMarkers(origi: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) {
        // When the profile has no provider package set, the method returns at once, before any
        // reference search.
        if (StringUtils.isBlank(ProjectDatasourceService.getProfile(origi.project).providerPackageName)) return
        // Only the identifier that names a method is handled, so the marker sits on that
        // identifier and not on the whole method body.
        if (origi is PsiIdentifier && origi.parent is PsiMethod && origi == (origi.parent as PsiMethod).nameIdentifier) {
            val parent = origi.parent;
            val project = parent.project;
            if (parent !is PsiMethod) {
                return
            }
            val psiClass = origi.parent;
            val parentOfType = PsiTreeUtil.getParentOfType(parent, PsiClass::class.java) ?: return
            val qualifiedName = parentOfType.qualifiedName ?: return
            // The package is everything before the last dot, so "a.b.UserProvider" gives "a.b". A
            // class in the default package has no dot and gets no marker.
            val lastIndexOf = qualifiedName.lastIndexOf(".")
            if (lastIndexOf == -1) {
                return
            }
            val packageName = qualifiedName.substring(0, lastIndexOf)
            //check package name first.
            val profile = ProjectDatasourceService.getProfile(project)
            // The setting is a list split on semicolons, and the package must equal one entry
            // exactly. For example, "a.b;c.d" matches "c.d" but not its subpackage "c.d.e".
            val pasredPackageName = profile.providerPackageName.split(";").any { it == packageName }
            if (!pasredPackageName) {
                return
            }
            val mapperMapperPackageName = profile.providerMapperPackageName
            // Every reference to the enclosing class in project sources is a candidate, but only
            // those that sit inside an annotation are looked at further.
            val mutableList = ReferencesSearch.search(parentOfType, GlobalSearchScope.projectScope(project)).findAll()
            mutableList.map { it.element }
                    .forEach { it ->
                        val anno = PsiTreeUtil.getParentOfType(it, PsiAnnotation::class.java)
                        if (anno != null) {
                            val methodExp = anno.findAttributeValue("method")
                            // The "method" attribute must be a literal whose string value equals
                            // the method's name text. A constant or any other expression is
                            // ignored.
                            if (methodExp != null && methodExp is PsiLiteralExpression) {
                                val value = methodExp.value
                                if (value is String && StringUtils.equals(value, origi.text)) {
                                    val builder = NavigationGutterIconBuilder.create(IconProvider.getIcon())
                                            .setAlignment(GutterIconRenderer.Alignment.CENTER)
                                            .setTarget(methodExp)
                                            .setTooltipTitle("navigation to mapper method")
                                    val info = builder.createLineMarkerInfo(parent.nameIdentifier!!)
                                    result.add(info)
                                    // forEach is inline, so this return leaves
                                    // collectNavigationMarkers itself. At most one marker is
                                    // added, for the first matching reference in search order.
                                    return
                                }
                            }
                        }
                    }

            return
        }
    }
}
