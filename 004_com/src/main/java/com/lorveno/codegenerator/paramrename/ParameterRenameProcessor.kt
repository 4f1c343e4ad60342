/*
 * Rewrites the string value of a parameter's annotation when that parameter is renamed.
 * canProcessElement claims both parameters and annotation member values, but renameElement acts
 * only on parameters that carry the AnnotationInfo.PARAM annotation. For those, it reads the
 * attribute whose name comes from the companion's message table and replaces its literal with a
 * quoted, escaped copy of the new name.
 */
package com.lorveno.codegenerator.paramrename

import com.lorveno.codegenerator.constants.AnnotationInfo
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiParameter
import com.intellij.refactoring.listeners.RefactoringElementListener
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import com.intellij.usageView.UsageInfo
import com.intellij.util.IncorrectOperationException
import kotlin.jvm.Throws

class ParameterRenameProcessor :RenamePsiElementProcessor(){
    override fun canProcessElement(element: PsiElement): Boolean {
        if(element is PsiParameter||element is PsiAnnotationMemberValue){
            return true
        }
        return false
    }


    @Throws(IncorrectOperationException::class)
    override fun renameElement(element: PsiElement, newName: String, usages: Array<out UsageInfo>, listener: RefactoringElementListener?) {
        // handle the param rename
        if(element is PsiParameter){
            // A parameter without the annotation is left untouched.
            val paramAnno = AnnotationUtil.findAnnotation(element, AnnotationInfo.PARAM.qualifiedName) ?: return
            val value = paramAnno.findAttributeValue(messages[3])
            // Only a literal value is swapped; a missing or non-literal attribute leaves the
            // annotation as it is.
            if(value !is PsiLiteralExpression){
                return;
            }
            val project = element.project
            val elementFactory = JavaPsiFacade.getInstance(project).elementFactory
            // Escaping keeps quotes or backslashes in the new name from ending the literal early.
            // For example, count becomes the text "count".
            val newNameText = "\"" +
                    StringUtil.escapeStringCharacters(newName) +
                    "\""
            // A null context parses the text on its own; the cast holds because the text is a
            // single quoted string.
            val literalExpression = elementFactory.createExpressionFromText(newNameText, null) as PsiLiteralExpression
            value.replace(literalExpression)
        }
    }

    companion object {
        /**
         * Built once when the class loads, then indexed by renameElement.
         */
        private val messages: Array<String> = decodeMessages()

        private fun decodeMessages(): Array<String> {
            val result = ArrayList<String>(7)
            decodeSegment("", '\u0007', 100, result)
            decodeSegment("", '/', 86, result)
            return result.toTypedArray()
        }

        // Entries follow their length character; each character is XOR-ed with the segment key and a rotating salt.
        private fun decodeSegment(data: String, firstLength: Char, key: Int, into: MutableList<String>) {
            // The first entry's length is passed in; each later length is read from data.
            var length = firstLength.toInt()
            var pos = 0
            while (true) {
                val chars = data.substring(pos, pos + length).toCharArray()
                for (k in chars.indices) {
                    val salt = when (k % 7) {
                        0 -> 90
                        1 -> 101
                        2 -> 10
                        3 -> 34
                        4 -> 98
                        5 -> 118
                        else -> 59
                    }
                    // With key 100 and salt 90, the mask is 100 xor 90 = 62.
                    chars[k] = (chars[k].toInt() xor (key xor salt)).toChar()
                }
                into.add(String(chars).intern())
                pos += length
                if (pos >= data.length) {
                    return
                }
                // The character right after an entry gives the next entry's length and is then
                // skipped.
                length = data[pos].toInt()
                pos++
            }
        }
    }
}
