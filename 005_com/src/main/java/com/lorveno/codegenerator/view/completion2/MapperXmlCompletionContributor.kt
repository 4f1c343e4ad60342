/*
 * Offers completion inside text injected into mapper XML files. After "#{" or "${" it lists the
 * parameters of the mapper method bound to the enclosing tag, and inside an open brace after a
 * comma or "jdbcType=" it lists java.sql.JDBCType names. fillCompletionVariants runs a chain of
 * guards (profile, project, host file, injection, document window) before scanning the characters
 * just before the caret. addMethodParamCompletions maps the caret back to the host XML, finds the
 * method and passes its parameters to ParamCompletion. addForeachItemCompletions separately adds
 * the item names of each enclosing foreach tag.
 */
package com.lorveno.codegenerator.view.completion2

import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.IconProvider
import com.lorveno.codegenerator.completion2.ParamCompletion
import com.lorveno.codegenerator.completion2.XmlParamResolver
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.startup.ProfileRegistry
import com.intellij.openapi.util.TextRange
import com.lorveno.codegenerator.view.editor.ChainCompletionInsertHandler.INSTANCE as ParamInsertHandler
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.injected.editor.DocumentWindow
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.util.PlatformIcons
import java.sql.JDBCType
import org.apache.commons.lang3.StringUtils

class MapperXmlCompletionContributor : CompletionContributor() {
    /**
     * Each early return leaves the result set untouched, so other contributors can still offer
     * their variants.
     */
    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        if (!SettingsProvider.getProfile().valid) {
            return;
        }
        val project = parameters.originalFile.project
        val element = parameters.position
        if (!ProfileRegistry.isEnabled(project)) {
            return
        }
        // The position lies in an injected fragment, so the real XML file is found through the
        // injection manager.
        val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(element)
        if (topLevelFile !is XmlFile) {
            return
        }
        if (!CdataHelper.isMapperFile(topLevelFile)) {
            return
        }
        val originalFile = parameters.originalFile
        // The XmlTag found here is later handed to XmlMapperUtil.findMapperMethod; without one
        // there is nothing to complete.
        val contextOfType = PsiTreeUtil.getContextOfType(originalFile, XmlTag::class.java)
                ?: return

        // Only injected fragments are handled; positions directly in the XML are left to other
        // contributors.
        if (InjectedLanguageManager.getInstance(project).getInjectionHost(element) == null) {
            return
        }
        val offset = parameters.editor.caretModel.offset
        val document = PsiDocumentManager.getInstance(project).getCachedDocument(element.containingFile)
        // A DocumentWindow is needed so injected offsets can be converted to host-file offsets.
        if (document !is DocumentWindow) {
            return
        }
        // Despite its name, this holds the full text of the injected fragment, which is indexed by
        // the caret offset below.
        val language = element.originalElement.containingFile.text

        // i is the index of the character just before the caret.
        val i = offset - 1
        // i must be at least 2 and at least one character must follow it; for offset 3, i is 2 and
        // the text needs 4 or more characters.
        if (i <= 1 || language.length <= i + 1) {
            return
        }

        val currentChar = language[i]
        val prevChar = language[i - 1]
        val disableCompleteWithJdbcType = SettingsProvider.getProfile().disableCompleteWithJdbcType
        // With "#{" or "${" right before the caret there is no typed prefix, so every parameter is
        // offered.
        if (currentChar == '{' && (prevChar == '#' || prevChar == '$')) {// #{ triggers method-param completion.
            addMethodParamCompletions(document, offset, topLevelFile, result, disableCompleteWithJdbcType, contextOfType, StringUtils.EMPTY)
            return
        }
        // Up to index 199 the whole prefix is scanned; beyond that only the last 100 characters,
        // e.g. i = 250 gives substring(151, 251).
        val substring = if (i < 200) language.substring(0, i + 1) else language.substring(i + 1 - 100, i + 1)
        val lastIndexOfLeft = substring.lastIndexOf("{")
        if (lastIndexOfLeft == -1) {
            return
        }
        val lastIndexOfRight = substring.lastIndexOf("}")
        // The caret is inside an open placeholder only when the last "{" comes after the last "}";
        // with no "}" at all, lastIndexOfRight is -1 and any "{" counts.
        val needCompletion = lastIndexOfLeft > lastIndexOfRight
        if (!needCompletion) {
            return
        }
        val afterLastBrace = substring.substring(lastIndexOfLeft + 1)
        // Text typed after the brace, trimmed, becomes the filter prefix for parameter names.
        val param = afterLastBrace.trim()

        // A trailing comma means a parameter name is finished, so "jdbcType=NAME" is offered for
        // every JDBCType constant.
        if (substring.trim().endsWith(",")) {// 	#{param,jdbcType=VARCHAR}
            // When getPrefix returns a value it is prepended to each lookup string; with null the
            // bare string is used.
            val prefix = CdataHelper.getPrefix(substring)
            val values = JDBCType.values()
            if (prefix == null) {
                for (j in values.indices) {// 	#{param,jdbcType=VARCHAR}
                    result.addElement(LookupElementBuilder.create("jdbcType=" + values[j].getName())
                            .withIcon(IconProvider.getIcon())
                            .withBoldness(true)
                            .withInsertHandler(ParamInsertHandler))
                }
            } else {
                for (j in values.indices) {// 	#{param,jdbcType=VARCHAR}
                    result.addElement(LookupElementBuilder.create(prefix + "jdbcType=" + values[j].getName())
                            .withIcon(IconProvider.getIcon())
                            .withBoldness(true)
                            .withInsertHandler(ParamInsertHandler))
                }
            }
            // stopHere keeps later contributors from adding their own variants to this list.
            result.stopHere()
            return
        }
        // After "jdbcType=" only the type names are needed, e.g. "VARCHAR".
        if (substring.trim().endsWith("jdbcType=")) {// 	#{param,jdbcType=VARCHAR}
            val prefix = CdataHelper.getPrefix(substring)
            val values = JDBCType.values()
            if (prefix == null) {
                for (anEnum in values) {// 	#{param,jdbcType=VARCHAR}
                    result.addElement(LookupElementBuilder.create(anEnum.getName())
                            .withIcon(IconProvider.getIcon())
                            .withBoldness(true)
                            .withInsertHandler(ParamInsertHandler))
                }
            } else {
                for (j in values.indices) {// 	#{param,jdbcType=VARCHAR}
                    result.addElement(LookupElementBuilder.create(prefix + values[j].getName())
                            .withIcon(IconProvider.getIcon())
                            .withBoldness(true)
                            .withInsertHandler(ParamInsertHandler))
                }
            }
            result.stopHere()
            return
        }
        if (needCompletion) {
            val fromLastBrace = substring.substring(lastIndexOfLeft)
            // No completion is offered while the text since the brace ends in a space or a comma.
            if (!fromLastBrace.endsWith(" ") && !fromLastBrace.endsWith(",")) {
                //method-param completion.
                addMethodParamCompletions(document, offset, topLevelFile, result, disableCompleteWithJdbcType, contextOfType, param)
            }
        }
    }

    /**
     * Finds the mapper method for the tag, gathers its parameters as seen from the caret's
     * XmlText, adds them as lookup elements filtered by paramPrefix, then stops other
     * contributors.
     */
    private fun addMethodParamCompletions(window: DocumentWindow, offset: Int, file: XmlFile, set: CompletionResultSet, disableJdbcType: Boolean, tag: XmlTag, paramPrefix: String) {
        // The injected caret offset is converted to a host offset because the lookup happens in
        // the top-level XML file.
        val element = file.findElementAt(window.injectedToHost(TextRange(offset, offset)).startOffset)
                ?: return
        // Completion only applies when the caret sits inside XML text content.
        val parentOfType = PsiTreeUtil.getParentOfType(element, XmlText::class.java)
                ?: return
        // If no mapper method matches the tag, nothing is added.
        val pair = XmlMapperUtil.findMapperMethod(tag) ?: return
        val useActualParamNames = SettingsProvider.getProfile().useActualParamNames
        val params = XmlParamResolver.collectParamsFromElement(pair, useActualParamNames, parentOfType)
        ParamCompletion.addLookupElements(set, paramPrefix, params, disableJdbcType, pair.second, true)
        set.stopHere()
    }

    /**
     * Walks outward through every ancestor tag; each foreach with a non-blank collection and item
     * contributes the items resolved against method, so nested foreach tags add names from every
     * level.
     */
    fun addForeachItemCompletions(element: PsiElement?, method: PsiMethod, set: CompletionResultSet) {
        if (!SettingsProvider.getProfile().valid) {
            return;
        }
        var parentOfType = PsiTreeUtil.getParentOfType(element, XmlTag::class.java)
        while (parentOfType != null) {
            if (parentOfType.name == "foreach") {
                val attributeValue = parentOfType.getAttributeValue("collection")
                // A blank collection attribute counts as absent and the tag is skipped.
                val nullableCollection = if (attributeValue == null || attributeValue.isBlank()) null else attributeValue
                if (nullableCollection != null) {
                    val foreachItem = parentOfType.getAttributeValue("item")
                    if (foreachItem != null && StringUtils.isNotBlank(foreachItem)) {
                        for (fi in ClassResolver.resolveForeachItems(method, nullableCollection, foreachItem)) {
                            set.addElement(LookupElementBuilder.create(fi.name)
                                    .withIcon(PlatformIcons.PARAMETER_ICON)
                                    .withBoldness(true)
                                    .withInsertHandler(ParamInsertHandler))
                            // A second entry with ",jdbcType=" appended is added only when the
                            // item has a known JDBC type and the profile does not disable it.
                            fi.jdbcType?.let {
                                if (!SettingsProvider.getProfile().disableCompleteWithJdbcType) {
                                    set.addElement(LookupElementBuilder.create(fi.name + ",jdbcType=" + fi.jdbcType)
                                            .withIcon(PlatformIcons.PARAMETER_ICON)
                                            .withBoldness(true)
                                            .withInsertHandler(ParamInsertHandler))
                                }
                            }
                        }
                    }
                }
            }
            // Moves to the next enclosing tag; the loop ends once no XmlTag ancestor remains.
            parentOfType = PsiTreeUtil.getParentOfType(parentOfType, XmlTag::class.java)
        }
    }

    /**
     * Only newline, space and tab count as whitespace here; a carriage return returns true.
     */
    private fun isNotWhitespace(c: Char): Boolean {
        return c != '\n' && c != ' ' && c != '\t'
    }
}
