/*
 * Adds gutter navigation markers on interface identifiers, found through UAST, that point to
 * related mapper XML. On an interface's own identifier, zero or one mapper file gives plain
 * markers, and several files give one XmlLineMarkerInfo per file with a descriptive tooltip and a
 * cell renderer. On an interface method's identifier, each XML tag returned by findMapperResults
 * gets a marker. The flag read from BuildFlags limits the plain class markers and the method
 * markers to the first one when it is non-zero.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.xml.marker.XmlLineMarkerInfo
import com.lorveno.codegenerator.intention.renderers.ItemRenderers
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.completion2.IconProvider
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UastUtils
import org.jetbrains.uast.getAsJavaPsiElement

class RelatedInterfaceLineMarkerProvider : RelatedItemLineMarkerProvider() {

    protected override fun collectNavigationMarkers(
        element: PsiElement,
        result: MutableCollection<in RelatedItemLineMarkerInfo<*>>,
    ) {
        val flag = BuildFlags.getFlag()
        // Elements without a parent are skipped.
        if (element.parent != null) {
            // Resolves the UAST declaration this identifier names, and stops when the element is
            // not a declaration's identifier.
            val parent = UastUtils.getUParentForIdentifier(element) ?: return
            if (parent is UClass) {
                val javaPsi = parent.getAsJavaPsiElement(PsiClass::class.java) ?: return
                // Markers are added only for interfaces.
                if (!javaPsi.isInterface) {
                    return
                }
                val qualifiedName = javaPsi.qualifiedName ?: return
                val files = CodegenXmlUtil.findMapperFiles(javaPsi, element.project, qualifiedName)
                // With no files the loop does nothing. With one file, a single marker with a fixed
                // decoded tooltip points to its root tag.
                if (files.size <= 1) {
                    for (file in files) {
                        val builder: NavigationGutterIconBuilder<PsiElement> = NavigationGutterIconBuilder.create(
                            IconProvider.getDefaultIcon()
                        )
                            .setAlignment(GutterIconRenderer.Alignment.CENTER).setTarget(file.rootTag)
                        val relatedItemLineMarkerInfo = builder.setTooltipTitle(strings[5])
                            .createLineMarkerInfo(element)
                        result.add(relatedItemLineMarkerInfo)
                        // A non-zero flag stops after the first marker.
                        if (flag != 0) {
                            break
                        }
                    }
                } else {
                    // With several files, each root tag gets its own marker, wrapped in
                    // XmlLineMarkerInfo, with a tooltip from describeFile and a shared cell
                    // renderer.
                    for (file in files) {
                        val xmlFileSnapshot = NavigationGutterIconBuilder.create(
                            IconProvider.getDefaultIcon()
                        )
                            .setAlignment(GutterIconRenderer.Alignment.CENTER).setTarget(file.rootTag)
                            .setTooltipTitle(XmlLineMarkerInfo.describeFile(file.rootTag))
                            .setCellRenderer(ItemRenderers.cellRenderer)
                            .createLineMarkerInfo(element)
                        result.add(XmlLineMarkerInfo(xmlFileSnapshot, IconProvider.getDefaultIcon()))
                    }
                }
            }
            // After the class branch, control falls through to here. For a class declaration there
            // is no PsiMethod, so it returns; only method identifiers go past this point.
            val method = parent.getAsJavaPsiElement(PsiMethod::class.java) ?: return
            val containingClass = method.containingClass ?: return
            // Only methods declared in interfaces get markers.
            if (!containingClass.isInterface) {
                return
            }
            val qualifiedName = containingClass.qualifiedName ?: return
            // Each XML tag returned for the method becomes a marker that targets that tag and uses
            // the tag's description as its tooltip.
            val first =
                CodegenXmlUtil.findMapperResults(method, element.project, qualifiedName).xmlAttributes()
            if (first.isNotEmpty()) {
                for (xmlTag in first) {
                    val relatedItemLineMarkerInfo = NavigationGutterIconBuilder.create(
                        IconProvider.getDefaultIcon()
                    )
                        .setAlignment(GutterIconRenderer.Alignment.CENTER).setTarget(xmlTag)
                        .setTooltipTitle(XmlLineMarkerInfo.describeFile(xmlTag))
                        .createLineMarkerInfo(element)
                    result.add(XmlLineMarkerInfo(relatedItemLineMarkerInfo, IconProvider.getDefaultIcon()))
                    // A non-zero flag keeps only the first tag's marker; a zero flag adds one
                    // marker for every tag.
                    if (flag != 0) {
                        break
                    }
                }
            }
        }
    }

    companion object {
        private val strings: Array<String> = decodeStrings()

        // Builds the string table from two encoded literals of length-prefixed chunks.
        private fun decodeStrings(): Array<String> {
            // Initial capacity only; the list holds every chunk the two literals decode to.
            val out = ArrayList<String>(6)
            decodeChunks("", 20, 29, out)
            decodeChunks("", 50, 25, out)
            return out.toTypedArray()
        }

        /**
         * Chunks are decoded with the same length-prefixed XOR scheme as the other classes, using
         * this class's own seven-entry mask.
         */
        private fun decodeChunks(source: String, firstLength: Int, key: Int, out: MutableList<String>) {
            val mask = intArrayOf(86, 20, 126, 68, 24, 37, 123)
            var index = -1
            var chunkLength = firstLength
            while (true) {
                index++
                val chars = source.substring(index, index + chunkLength).toCharArray()
                for (pos in chars.indices) {
                    chars[pos] = (chars[pos].code xor (key xor mask[pos % 7])).toChar()
                }
                out.add(String(chars).intern())
                index += chunkLength
                if (index >= source.length) {
                    return
                }
                chunkLength = source[index].code
            }
        }
    }

}
