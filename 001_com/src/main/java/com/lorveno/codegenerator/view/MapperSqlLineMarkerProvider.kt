/*
 * Adds gutter icons to Java calls on configured SqlSession classes, linking each call to the
 * mapper XML statement named by its first argument. For each method call expression, the call is
 * resolved and its declaring class is checked against a semicolon-separated list of names in the
 * project profile. A quoted first argument is then split at its last dot into namespace and
 * statement id. Mappers for that namespace are scanned for elements whose full id equals the whole
 * string, and one marker per matching tag is added, ordered by the tag's file path.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion2.MapperUtil
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.xml.XmlTag

class MapperSqlLineMarkerProvider : RelatedItemLineMarkerProvider() {
    override fun collectNavigationMarkers(element: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) {
        val project = element.project
        val store = ProjectDatasourceService.getInstance(project)
        val projectProfile = store.getState().projectProfile
        // With SqlSession support off this returns at once, so even the base implementation at the
        // end is skipped.
        if (!projectProfile.supportSqlSessionSelect) {
            return
        }
        if (element is PsiMethodCallExpression){
            val methodExpression = element.methodExpression
            val method = methodExpression.resolve()
            if (method is PsiMethod){
                val pc = method.containingClass
                if (SqlSessionChecker.isSqlSessionClass(pc)){
                    val expressions = element.argumentList.expressions
                    // Only the first argument is examined, and calls without arguments are
                    // skipped.
                    if (expressions.size > 0){
                        val argumentText = expressions[0].text
                        println(argumentText)
                        // a string literal of the form "namespace.statementId"
                        if (argumentText.startsWith("\"") && argumentText.endsWith("\"")){
                            val fullId = argumentText.substring(1, argumentText.length-1)
                            var i = fullId.lastIndexOf(".")
                            // Example: "com.demo.UserMapper.selectById" gives namespace
                            // "com.demo.UserMapper". The test i > 0 rejects ids with no dot (-1)
                            // or a leading dot (0).
                            if (i > 0){
                                val namespace = fullId.substring(0, i)
                                val mappers = MapperUtil.findMappersByNamespace(element, project, namespace)
                                val matchingTags = mutableListOf<XmlTag>()
                                for (mapper in mappers){
                                    for (daoElement in mapper.daoElements){
                                        // The whole namespace-qualified string is compared, not
                                        // only the part after the last dot.
                                        if (MapperUtil.getFullId(daoElement) == fullId){
                                            matchingTags.add(daoElement.xmlTag!!)
                                        }
                                    }
                                }
                                if (matchingTags.isNotEmpty()){
                                    // Each matching tag gets its own marker on the same call
                                    // expression, placed in file-path order.
                                    for (tag in matchingTags.sortedWith(TagPathComparator())) {
                                        var info = NavigationGutterIconBuilder.create(IconProvider.getProfileIcon())
                                                .setAlignment(GutterIconRenderer.Alignment.CENTER)
                                                .setTarget(tag)
                                                .createLineMarkerInfo(element)
                                        result.add(info)
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        super.collectNavigationMarkers(element, result)
    }

    /**
     * Orders tags only by the path of their file. Tags from one file compare equal, and since
     * sortedWith is stable they keep their collection order.
     */
    class TagPathComparator : Comparator<XmlTag> {
        override fun compare(o1: XmlTag, o2: XmlTag): Int {
            val path = o1.containingFile.virtualFile.path
            return compareValues(path,o2.containingFile.virtualFile.path)
        }
    }

    companion object SqlSessionChecker {
        // the configured SqlSession class names are separated by ';'
        fun isSqlSessionClass(pc: PsiClass?): Boolean{
            if (pc == null){
                return false
            }
            val qualifiedName = pc.qualifiedName
            if (qualifiedName == null || qualifiedName.isBlank()){
                return false
            }
            val project = pc.project
            val profile = ProjectDatasourceService.getProfile(project)
            val sqlSessionQuatifiedName = profile.sqlSessionQuatifiedName
            // Example: "a.b.Session;a.b.Template;" yields two names, and the empty trailing piece
            // is dropped. The class name must equal one of them exactly, so subclasses of a listed
            // class do not match.
            val list = sqlSessionQuatifiedName.split(";").filter { it.isNotBlank() }
            if (list.contains(qualifiedName)){
                return true
            }
            return false
        }
    }

}
