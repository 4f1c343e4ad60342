/*
 * Supplies go-to-declaration targets for parameters inside SQL that is embedded in XML, mapping
 * each one to the element that ParamResolver resolves it to. getGotoDeclarationTargets passes
 * straight to resolveTargets. That method climbs from the SQL parameter to its enclosing XML text
 * and tag and finds the tag's method pair. It then reparses the parameter text to get a
 * ParamElement and resolves it against that pair. Every failed lookup along this chain returns an
 * empty array, never null.
 */
package com.lorveno.codegenerator.highlighting

import com.lorveno.codegenerator.highlighting.psi.ParamElement
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.util.ParamResolver
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlText
import com.intellij.sql.psi.impl.SqlParameterImpl

@Deprecated("Use param language instead")
class ParamGotoDeclarationHandler : GotoDeclarationHandler {
    override fun getGotoDeclarationTargets(sourceElement: PsiElement?, offset: Int, editor: Editor): Array<PsiElement>? {
        return resolveTargets(sourceElement, offset, editor)
    }

    override fun getActionText(context: DataContext): String? {
        return strings[2]
    }

    companion object {
        /**
         * Key table for decode: character i is XORed with seed xor KEYS[i % 7], so index 7 wraps
         * back to KEYS[0].
         */
        private val KEYS = intArrayOf(9,100,15,89,35,88,97)
        private val strings = decode("", 46, 7)

        // every chunk after the first is preceded by a char holding its length
        private fun decode(blob: String, seed: Int, firstLength: Int): List<String> {
            val result = ArrayList<String>()
            var length = firstLength
            var pos = 0
            while (true) {
                // Reads the current chunk. The first chunk's length comes from firstLength, and
                // each later length was read from the character just before its chunk.
                val charArray = blob.substring(pos, pos + length).toCharArray()
                for (i in charArray.indices) {
                    charArray[i] = (charArray[i].toInt() xor (seed xor KEYS[i % KEYS.size])).toChar()
                }
                // Interning makes equal decoded strings share one instance.
                result.add(String(charArray).intern())
                pos += length
                if (pos >= blob.length) {
                    return result
                }
                // The length is the character's numeric code, and pos then steps past that length
                // character to the chunk itself.
                length = blob[pos].toInt()
                pos++
            }
        }

        fun resolveTargets(element: PsiElement?, offset: Int, editor: Editor): Array<PsiElement> {
            if (element == null) return PsiElement.EMPTY_ARRAY
            // Navigation is only offered when the caret element's direct parent is a
            // SqlParameterImpl; every other context falls through to the empty array.
            var rootElement = element.parent ?: return PsiElement.EMPTY_ARRAY
            if (rootElement is SqlParameterImpl) {
                val param = rootElement
                val project = param.project
                val curElement = CodegenXmlUtil.FileTypeChecker.findXmlElement(param, project) ?: return PsiElement.EMPTY_ARRAY
                val xmlText = PsiTreeUtil.getParentOfType(curElement, XmlText::class.java) ?: return PsiElement.EMPTY_ARRAY
                val xmlTag = CodegenXmlUtil.FileTypeChecker.findXmlTag(curElement, true) ?: return PsiElement.EMPTY_ARRAY
                val pairMethod = CodegenXmlUtil.FileTypeChecker.findMethodPair(xmlTag) ?: return PsiElement.EMPTY_ARRAY

                // Parsing the parameter's text as a standalone CodeConstants file yields the
                // ParamElement structure that the SQL PSI does not expose.
                val createFileFromText =
                    PsiFileFactory.getInstance(project).createFileFromText(CodeConstants, param.text)
                val createFile = createFileFromText as? CodeGenFile ?: return PsiElement.EMPTY_ARRAY
                // findChildByClass takes only the first ParamElement in the reparsed file.
                val paramElement = createFile.findChildByClass(ParamElement::class.java) ?: return PsiElement.EMPTY_ARRAY
                // Targets are produced only when the caret element starts at the same offset
                // within its parent as that first ParamElement does within the reparsed file.
                if (paramElement.startOffsetInParent == element.startOffsetInParent) {
                    val profile = SettingsProvider.getProfile()
                    // The profile's useActualParamNames flag controls how the method's parameters
                    // are named before the parameter text is matched against them.
                    val resolveParams = ParamResolver.resolveParams(pairMethod, profile.useActualParamNames)
                    val paramText = paramElement.text
                    val parseResult = ParamResolver.resolve(paramText, xmlText, pairMethod.second, resolveParams)

                    if (parseResult.isFailed) {
                        return PsiElement.EMPTY_ARRAY
                    }
                    // The third part of the last reference is the navigation target. last() throws
                    // on an empty list, so a successful result must carry at least one reference.
                    return arrayOf(parseResult.references.last().third)
                } else {
                    return PsiElement.EMPTY_ARRAY
                }

            } else {
                return PsiElement.EMPTY_ARRAY
            }

        }
    }
}
