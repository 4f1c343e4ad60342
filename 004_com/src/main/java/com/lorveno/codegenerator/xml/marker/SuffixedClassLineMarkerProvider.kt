/*
 * Adds a gutter navigation icon to a Java method's name when one of its annotations is in
 * KeywordLists.navigationAnnotations and names both a class literal ending in a fixed suffix and a
 * method. The suffix is stripped from the class text to get a short class name. Classes with that
 * name are then searched in the method's module and its dependencies for a method with the quoted
 * name. Attribute names, tooltip and suffix all come from a string table decoded once in the
 * companion object.
 */
package com.lorveno.codegenerator.xml.marker

import com.lorveno.codegenerator.sqlkeyword.KeywordLists
import com.lorveno.codegenerator.completion2.IconProvider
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

class SuffixedClassLineMarkerProvider : RelatedItemLineMarkerProvider() {
    override fun collectNavigationMarkers(
        origi: PsiElement,
        result: MutableCollection<in RelatedItemLineMarkerInfo<PsiElement>>
    ) {
        // These checks keep markers on the method's name identifier only, so each annotated method
        // gets at most one icon on its name.
        if(origi !is PsiIdentifier){
            return
        }

        if(origi.getParent() !is PsiMethod){
            return
        }
        if(origi != (origi.getParent() as PsiMethod).getNameIdentifier()){
            return
        }
        val parent = origi.getParent() as? PsiMethod ?: return
        // A missing modifier list ends the call, and so does any failed check inside the loop: a
        // matching annotation with bad attributes stops the search, rather than moving on to later
        // annotations.
        for(annotation in parent.modifierList?.annotations ?: return){
            if(KeywordLists.navigationAnnotations.contains(annotation.qualifiedName)){
                val classType = annotation.findAttributeValue(strings[14]) as? PsiClassObjectAccessExpression ?: return
                val methodVal = annotation.findAttributeValue(strings[10])
                if(StringUtils.isBlank(classType.text) || methodVal == null){
                    return
                }
                if(StringUtils.isBlank((methodVal!!.text))){
                    return
                }
                // the text includes its surrounding quotes
                if(methodVal.text.length < 3){
                    return
                }
                if(classType.text.length <= suffix.length){
                    return
                }
                if(!classType.text.endsWith(suffix)){
                    return
                }

                val onlyClssName = classType.text.substring(0,classType.text.length - suffix.length)
                val module = ModuleUtilCore.findModuleForPsiElement(parent) ?: return

                // A short name can match classes in several packages, and every one of them is
                // searched.
                PsiShortNamesCache.getInstance(parent.project).getClassesByName(onlyClssName,GlobalSearchScope.moduleWithDependenciesScope(module)).forEach {
                    // allMethods includes inherited methods.
                    it.allMethods.forEach {
                        // Drops the first and last characters, which are the quotes, so text of
                        // length 6 is compared by its 4 inner characters.
                        if (it.name == methodVal.text.substring(1,methodVal.text.length - 1)) {
                            result.add(
                                NavigationGutterIconBuilder.create(IconProvider.getProfileIcon())
                                    .setAlignment(GutterIconRenderer.Alignment.CENTER)
                                    .setTarget(it.nameIdentifier)
                                    .setTooltipTitle(strings[12])
                                    .createLineMarkerInfo(parent.nameIdentifier ?: throw NullPointerException())
                            )
                            // Only the first matching method gets a marker, and then the whole
                            // call ends.
                            return
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val MASK = intArrayOf(64, 115, 12, 11, 85, 80, 74)

        /**
         * Built once when the companion loads; entries 10, 12, 14 and 17 are read elsewhere in
         * this class.
         */
        private val strings = decode()

        // each segment holds chunks prefixed by their length; the first chunk's length is given separately
        private fun decode(): Array<String> {
            // The final cast assumes both segments together fill all 18 slots.
            val decoded = arrayOfNulls<String>(18)
            var index = 0
            // Each triple holds the encoded segment, the length of its first chunk and that
            // segment's key.
            for ((encoded, firstLength, key) in listOf(Triple("", 20, 124), Triple("", 8, 84))) {
                var length = firstLength
                var position = 0
                while (true) {
                    val chars = encoded.substring(position, position + length).toCharArray()
                    for (i in chars.indices) {
                        // Each character is XORed with the key combined with a MASK entry; the
                        // index i restarts at zero for every chunk.
                        chars[i] = (chars[i].code xor (key xor MASK[i % 7])).toChar()
                    }
                    decoded[index++] = String(chars).intern()
                    position += length
                    if (position >= encoded.length) {
                        break
                    }
                    // After each chunk, the next character's code gives the length of the
                    // following chunk and is itself skipped.
                    length = encoded[position].code
                    position++
                }
            }
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }
    }

    private val suffix = strings[17]
}
