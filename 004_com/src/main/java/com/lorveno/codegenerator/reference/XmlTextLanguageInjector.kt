/*
 * Injects StringLanguage between matched marker pairs in the text of SQL tags in DAO XML files.
 * Disabled plugins, other files, non-SQL tags and unmatched markers get no injection.
 */
package com.lorveno.codegenerator.reference

import com.lorveno.codegenerator.plugin.PluginSettings
import com.lorveno.codegenerator.sqlkeyword.TagConstants
import com.lorveno.codegenerator.util.FileTypeChecker
import com.lorveno.codegenerator.xmlformat.XmlTextFormatter
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.lang.parsing.StringLanguage
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.impl.source.xml.XmlTextImpl
import com.intellij.psi.xml.XmlText

/**
 * Description   : 在 SQL 标签文本中成对的分隔符之间注入语言。
 */
class XmlTextLanguageInjector : MultiHostInjector {
    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        if (PluginSettings.isDisabled()) {
            return
        }
        // Only this implementation is handled, since it is later cast to an injection host for the
        // registrar.
        if (context !is XmlTextImpl) {
            return
        }
        if (!FileTypeChecker.isDaoXml(context.containingFile)) {
            return
        }
        val tag = FileTypeChecker.getXmlTagFromElement(context, true)
        if (tag == null || !TagConstants.sqlTagNames.contains(tag.name)) {
            return
        }
        val margins = XmlTextFormatter.findMarkers(context as XmlText)
        for (margin in margins) {
            if (!margin.isMatched()) {
                continue
            }
            registrar.startInjecting(StringLanguage.INSTANCE)
            // The range starts one past the opening marker offset, so markers at 10 and 20 inject
            // characters 11 to 19. Each pair is a separate injection.
            registrar.addPlace("", "", context as PsiLanguageInjectionHost?,
                TextRange(margin.startOffset() + 1, margin.endOffset()))
            registrar.doneInjecting()
        }
    }

    /**
     * Registration is limited to XmlText, and getLanguagesToInject narrows further at runtime.
     */
    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        return java.util.Collections.singletonList<Class<out PsiElement>>(XmlText::class.java)
    }
}
