/*
 * Injects the CodeConstants language into the text of selected XML tags so their content is parsed
 * and highlighted as that language. The IDE calls getLanguagesToInject for XmlText elements, the
 * only class elementsToInjectIn lists. The method checks the parent tag's name against
 * TagConstants.INJECTION_TAGS and, on a match, registers the whole text as one injected range.
 * Around this it reads ArgChecker state first and writes an unpacked string to it afterwards
 * whenever ConfigHolder returns a config.
 */
package com.lorveno.codegenerator.language

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.highlighting.CodeConstants
import com.lorveno.codegenerator.sqlkeyword.TagConstants
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import java.util.Collections

class XmlLanguageInjector : MultiHostInjector {
    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        ArgChecker.getState()
        // Invalid or non-text elements leave here, before the cast to PsiLanguageInjectionHost
        // further down.
        if (!context.isValid || context !is XmlText) {
            return
        }
        val parent = context.parent
        if (parent == null || parent !is XmlTag) {
            return
        }
        // 只有对应的几个tags,采用这样的方式呈现.
        if (TagConstants.INJECTION_TAGS.contains(parent.name)) {
            // The range runs from 0 to textLength, so a 40-char tag body gives range 0..40 and
            // becomes one fragment with no prefix or suffix.
            registrar.startInjecting(CodeConstants)
                    .addPlace(
                            null,
                            null,
                            context as PsiLanguageInjectionHost,
                            TextRange.create(0, context.textLength)
                    )
        }
        // Runs whether or not the tag name matched, so the state is set for every valid XmlText
        // that sits directly inside a tag.
        if (ConfigHolder.getConfig() != null) {
            ArgChecker.setState(s[0])
        }
    }

    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        return Collections.singletonList(XmlText::class.java)
    }

    companion object {
        private val s: Array<String> = unpack("", 6, 5)

        // Splits length-prefixed chunks and XORs each char with the key and a rotating mask.
        private fun unpack(packed: String, firstLength: Int, key: Int): Array<String> {
            val mask = intArrayOf(89, 1, 88, 85, 95, 16, 77)
            val result = ArrayList<String>()
            var length = firstLength
            var index = 0
            while (true) {
                val chars = packed.substring(index, index + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].toInt() xor (key xor mask[i % 7])).toChar()
                }
                result.add(String(chars).intern())
                index += length
                if (index >= packed.length) {
                    return result.toTypedArray()
                }
                length = packed[index].toInt()
                index++
            }
        }
    }
}
