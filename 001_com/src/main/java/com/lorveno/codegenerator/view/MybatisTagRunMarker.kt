/*
 * Shows a run icon next to the id attribute value of a statement tag in a mapper file; its action
 * tests that tag's SQL. getInfo returns null for every leaf except the first token of an id
 * attribute's value. The enclosing tag's name must be in MapperTags.tagNames, and the file must
 * pass XmlMapperUtil.isMapperFile.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.constants.MapperTags
import com.lorveno.codegenerator.action.TestCurrentTagAction
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.icons.AllIcons
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlToken
import com.intellij.util.Function

class MybatisTagRunMarker : RunLineMarkerContributor() {
    override fun getInfo(element: PsiElement): Info? {
        var origi: PsiElement = element
        if (origi !is XmlToken) {
            return null
        }
        val parent = origi.parent
        // An attribute value holds several tokens, such as quotes and text, so accepting only its
        // first child keeps one marker per value.
        if (parent.firstChild != origi) {
            return null
        }
        if (parent !is XmlAttributeValue) {
            return null
        }
        val attribute = parent.getParent()
        if (attribute !is XmlAttribute) {
            return null
        }
        if (attribute.getName() != "id") {
            return null
        }
        val tag = attribute.parent
        if (!MapperTags.tagNames.contains(tag.getName())) {
            return null
        }
        if (!XmlMapperUtil.isMapperFile(parent.getContainingFile())) {
            return null
        }
        val text = tag.text
        if (text.isBlank()) {
            return null
        }
        val icon = AllIcons.RunConfigurations.TestState.Run
        // The tooltip text is fixed, and the action receives the enclosing tag.
        return Info(icon, Function<PsiElement, String> { hintText(it) }, TestCurrentTagAction(tag))
    }

    companion object {
        private fun hintText(element: PsiElement): String {
            return "test sql for current mybatis tag"
        }
    }
}
