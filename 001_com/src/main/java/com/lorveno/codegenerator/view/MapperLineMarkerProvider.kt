/*
 * Adds gutter navigation icons to mapper XML files: the namespace attribute of the mapper tag
 * links to the mapper class, and the id attribute of statement tags links to the matching method.
 * It reacts to single XML tokens and only to the first token of an attribute, so each qualifying
 * attribute yields at most one marker. Finding the class and the method is left to XmlMapperUtil,
 * and when either lookup finds nothing, no icon is added.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.constants.MapperTags
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlToken

/**
 * id attribute go to java mapper method.
 * mapper tag, go to the java mapper class.
 */
class MapperLineMarkerProvider : RelatedItemLineMarkerProvider() {
    override fun collectNavigationMarkers(
            origi: PsiElement,
            result: MutableCollection<in RelatedItemLineMarkerInfo<*>>
    ) {
        // need token.
        /**
         * go from id attribute to java method
         */
        if (origi !is XmlToken){
            // Only leaf tokens are handled, and each marker is created on the token itself.
            return
        }
        val element = origi.parent
        // Skipping every token except the attribute's first child stops the value tokens of the
        // same attribute from adding duplicate icons.
        if (element.firstChild != origi){
            return
        }
        if (element is XmlAttribute) {
            val parent: PsiElement = element.getParent()
            if (parent !is XmlTag) {
                return
            }
            val tag = parent
            val name = element.name
            val containingFile = origi.containingFile
            // Attributes named namespace or id are ignored in any XML file that XmlMapperUtil does
            // not treat as a mapper file.
            if (!XmlMapperUtil.isMapperFile(containingFile)) {
                return
            }
            if (name == "namespace" && tag.name == "mapper") {
                // The class is looked up from the whole containing file, not from the attribute's
                // text.
                val mapperClass = XmlMapperUtil.findMapperClass(element.getContainingFile() as XmlFile)
                if (mapperClass != null) {
                    val build: RelatedItemLineMarkerInfo<PsiElement> = NavigationGutterIconBuilder.create(IconProvider.getProfileAltIcon())
                            .setAlignment(GutterIconRenderer.Alignment.CENTER)
                            .setTarget(mapperClass.nameIdentifier).setTooltipTitle("navigation to mapper class")
                            .createLineMarkerInfo(origi)
                    result.add(build)
                }
                return
            }
            // Any tag listed in MapperTags.idTagNames qualifies, and the icon targets the name
            // identifier of the method that findIdMethod resolves from the tag.
            if (name == "id" && MapperTags.idTagNames.contains(tag.name)) {
                // in many scenario, id not exist, can fail fast here.
                if (tag.getAttribute("id") == null) {
                    return;
                }
                val idMethod = XmlMapperUtil.findIdMethod(tag)
                if (idMethod != null) {
                    val build: RelatedItemLineMarkerInfo<PsiElement> = NavigationGutterIconBuilder.create(IconProvider.getProfileAltIcon())
                            .setAlignment(GutterIconRenderer.Alignment.CENTER)
                            .setTarget(idMethod.nameIdentifier).setTooltipTitle("navigation to mapper class")
                            .createLineMarkerInfo(origi)
                    result.add(build)
                }
                return
            }
            return
        }
    }
}
