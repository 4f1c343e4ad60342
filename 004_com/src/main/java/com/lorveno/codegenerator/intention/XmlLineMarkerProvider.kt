/*
 * Adds gutter navigation icons to XML files that CodegenXmlUtil accepts, working from the first
 * token of each attribute. The attribute name and the enclosing tag name are compared against
 * entries of a string table that the companion object builds once and shares. One match links to
 * the class CodegenXmlUtil finds for the file. Another links tags listed in TagConstants.tagSet to
 * the method CodegenXmlUtil.findMethod resolves.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.sqlkeyword.TagConstants
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.completion2.IconProvider
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlToken

class XmlLineMarkerProvider : RelatedItemLineMarkerProvider() {


    override fun collectNavigationMarkers(
        origi: PsiElement,
        result: MutableCollection<in RelatedItemLineMarkerInfo<*>>
    ) {
        if (origi !is XmlToken) {
            return
        }
        // just check the first-token
        val parent = origi.parent
        // The provider is asked about every element, so only the attribute's first child token can
        // produce a marker, which gives at most one marker per attribute.
        if (parent.firstChild != origi) {
            return
        }
        if (parent !is XmlAttribute) {
            return
        }
        val tag = parent.parent as? XmlTag ?: return
        val s = parent.name
        // The file check runs only after the cheap structural checks have passed.
        if (!CodegenXmlUtil.isSupportedFile(origi.containingFile)) {
            return
        }
        // This case returns after adding its marker, so the method-navigation case below is never
        // also tried for the same token.
        if (s == strings[9] && tag.name == strings[4]) {
            // If no class resolves, no marker is added.
            val findPsiClass = CodegenXmlUtil.findPsiClass(parent.containingFile as XmlFile) ?: return
            val builder = NavigationGutterIconBuilder.create(IconProvider.getProfileAltIcon())
                    .setAlignment(GutterIconRenderer.Alignment.CENTER)
                    .setTarget(findPsiClass.nameIdentifier)
            // The marker sits on the token itself, but clicking it navigates to the class's name
            // identifier.
            result.add(builder.setTooltipTitle(strings[2]).createLineMarkerInfo(origi))

            return
        }
        if (s == strings[1]) {
            if (TagConstants.tagSet.contains(tag.name)) {
                tag.getAttribute(strings[1]) ?: return
                // If no method resolves for the tag, no marker is added.
                val method = CodegenXmlUtil.findMethod(tag) ?: return
                val builder = NavigationGutterIconBuilder.create(IconProvider.getProfileAltIcon())
                        .setAlignment(GutterIconRenderer.Alignment.CENTER)
                        .setTarget(method.nameIdentifier)
                result.add(builder.setTooltipTitle(strings[2]).createLineMarkerInfo(origi))

            }
        }

    }

    companion object {
        // Strings are stored XOR-encoded and decoded once when the class is loaded.
        private val strings: Array<String> = decodeStrings()

        private fun decodeStrings(): Array<String> {
            val out = ArrayList<String>()
            // Entries from both blobs are appended in order, so the table's indices run through
            // the first blob's entries and then the second's.
            decodeBlob("", 12, 108, out)
            decodeBlob("", 50, 64, out)
            return out.toTypedArray()
        }

        // Each entry is preceded by its length, except the first, whose length is given.
        private fun decodeBlob(blob: String, firstLength: Int, key: Int, out: MutableList<String>) {
            // Starting at -1 makes the first increment begin the first entry at 0; later
            // increments step past each length character.
            var index = -1
            var length = firstLength
            while (true) {
                index++
                val chars = blob.substring(index, index + length).toCharArray()
                for (i in chars.indices) {
                    // The mask repeats every 7 characters (i = 7 uses 61 again) and is combined
                    // with the blob's key.
                    val mask = when (i % 7) {
                        0 -> 61
                        1 -> 8
                        2 -> 89
                        3 -> 1
                        4 -> 18
                        5 -> 75
                        else -> 38
                    }
                    chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
                }
                out.add(String(chars).intern())
                // With firstLength 12, characters 0–11 form the entry, index 12 holds the next
                // length, and the next entry starts at 13.
                index += length
                // Decoding stops when no length character follows the last entry.
                if (index >= blob.length) {
                    return
                }
                length = blob[index].toInt()
            }
        }
    }
}
