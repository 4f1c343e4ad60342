/*
 * Offers code-completion entries inside fragments injected into supported XML files.
 * fillCompletionVariants runs a chain of guards, then reads the host text just before the caret to
 * pick a branch. Right after "#{" or "${" it delegates to addInjectedCompletions with an empty
 * keyword, two suffix branches list JDBCType names, and the fallback delegates with the typed
 * keyword. addInjectedCompletions maps the caret to the host file, resolves parameters for the
 * method pair found from the tag and hands them to ParamLookupBuilder. The companion fills a
 * 21-slot string table when the class loads, and several branches index into it.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.completion.TypeInsertHandler
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.util.ParamLookupBuilder
import com.lorveno.codegenerator.util.ParamResolver
import com.lorveno.codegenerator.util.PsiHelper
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.injected.editor.DocumentWindow
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.util.PlatformIcons
import java.sql.JDBCType
import org.apache.commons.lang3.StringUtils

/**
 * As a CompletionContributor it receives fillCompletionVariants calls from the completion engine
 * for each completion request.
 */
class XmlInjectionCompletionContributor : CompletionContributor(){

    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        // Read once at entry; when false, the loops that test it stop after adding their first
        // JDBCType entry.
        val keepGoing = ItemCache.isActive()
        // Returns early when the profile reports valid, so everything below runs only while valid
        // is false; addParameterCompletions tests the opposite condition.
        if(SettingsProvider.getProfile().valid){
            return
        }
        val project = parameters.originalFile.project
        val element = parameters.position
        if (!PsiHelper.isEnabled(
                project
            )
        ) {
            return
        }
        //not qualified xml file.
        val xmlFile: PsiFile = with(InjectedLanguageManager.getInstance(project)) { getTopLevelFile(element) }
        if (xmlFile !is XmlFile) {
            return
        }
        if (!CodegenXmlUtil.isSupportedFile(xmlFile)) {
            return
        }
        // The enclosing tag is later passed as sqlTag to find the method pair; when there is no
        // tag, completion ends here.
        val xmlTag = PsiTreeUtil.getContextOfType(parameters.originalFile, XmlTag::class.java) ?: return
        //not inside an injected fragment.
        if (with(InjectedLanguageManager.getInstance(project)) { getInjectionHost(element) } == null) {
            return
        }

        val editor = parameters.editor
        val offset = editor.caretModel.offset
        // Only an injected DocumentWindow can map offsets back to the host, which
        // addInjectedCompletions needs.
        val completingDocument = PsiDocumentManager.getInstance(project).getCachedDocument(element.containingFile)
        if (!(completingDocument is DocumentWindow)) {
            return
        }
        val originalFile = element.originalElement
        val containingFile = originalFile.containingFile
        val documentText = containingFile.text
        // The guard requires i >= 2 and index i + 1 to exist, so the reads at i and i - 1 stay in
        // range; offset 2 gives i = 1 and returns.
        val i = offset - 1
        if (i <= 1 || documentText.length <= i + 1) {
            return
        }
        // Holds the character at i, the last one before the caret; the next value holds the
        // character at i - 1.
        val firstCharAfterCaret = documentText[i]
        val SECOND_CHAR_AFTER_CARET_1 = documentText[i - 1]
        val disableJdbcTypeComplete = SettingsProvider.getProfile().disableCompleteWithJdbcType
        // Example: text ending in "...#{" gives '{' at i and '#' at i - 1, so completion starts
        // with an empty keyword.
        if (firstCharAfterCaret == '{' && (SECOND_CHAR_AFTER_CARET_1 == '#' || SECOND_CHAR_AFTER_CARET_1 == '$')) {
            // caret is right after #{ or ${
            addInjectedCompletions(completingDocument, offset, xmlFile, result, disableJdbcTypeComplete, xmlTag, "")
            return
        }

        // For i below 200 the window is the whole prefix through index i; otherwise it is the last
        // 100 characters ending at i, so i = 250 gives substring(151, 251).
        val someDocumentText = if (i < 200) {
            documentText.substring(0, i + 1)
        } else {
            documentText.substring(i + 1 - 100, i + 1)
        }
        val LATEST_OPEN_TAG_INDEX = someDocumentText.lastIndexOf("")
        if (LATEST_OPEN_TAG_INDEX == -1) {
            return
        }
        val SQL_OPEN_TAG_EXIST_CLOSE_NOT = LATEST_OPEN_TAG_INDEX > someDocumentText.lastIndexOf("")
        if (!SQL_OPEN_TAG_EXIST_CLOSE_NOT) {
            return
        }
        // The trimmed text after the found index becomes the partial keyword passed to
        // addInjectedCompletions in the fallback branch.
        val keyWordAfterOpenTag = someDocumentText.substring(LATEST_OPEN_TAG_INDEX + 1)
            .trim()

        // Trimming lets trailing whitespace pass the suffix checks below.
        val currentLineText = someDocumentText.trim()
        if (currentLineText.endsWith("")) {
            // With a parameter name, each lookup is that name, then entry 7 of decodedStrings,
            // then a JDBCType name; without one, it is entry 7 plus the type name.
            val paramName = CodegenXmlUtil.extractParamName(someDocumentText)
            if (paramName != null) {
                // When keepGoing is false only the first JDBCType value is offered; the branch
                // without a name has no such check.
                for(jdbcType in JDBCType.values()){
                    result.addElement(
                        LookupElementBuilder.create(paramName + decodedStrings[7] + jdbcType.name)
                            .withIcon(IconProvider.lookupIcon()).withBoldness(true)
                            .withInsertHandler(TypeInsertHandler.DEFAULT)
                    )
                    if(!keepGoing){
                        break
                    }
                }
            } else {
                for(jdbcType in JDBCType.values()){
                    result.addElement(
                        LookupElementBuilder.create(decodedStrings[7] + jdbcType.name)
                            .withIcon(IconProvider.lookupIcon()).withBoldness(true)
                            .withInsertHandler(TypeInsertHandler.DEFAULT)
                    )
                }
            }
            // stopHere keeps contributors that run later from adding to this result.
            result.stopHere()
            return
        }
        // Same listings as above, but the text already ends with entry 7, so the lookups leave it
        // out.
        if (currentLineText.endsWith(decodedStrings[7])) {
            val paramName = CodegenXmlUtil.extractParamName(someDocumentText)
            if (paramName != null) {
                for(jdbcType in JDBCType.values()){
                    result.addElement(
                        LookupElementBuilder.create(paramName + jdbcType.name)
                            .withIcon(IconProvider.lookupIcon()).withBoldness(true)
                            .withInsertHandler(TypeInsertHandler.DEFAULT)
                    )
                    if(!keepGoing){
                        break
                    }
                }
            } else {
                for(jdbcType in JDBCType.values()){
                    result.addElement(
                        LookupElementBuilder.create(jdbcType.name)
                            .withIcon(IconProvider.lookupIcon()).withBoldness(true)
                            .withInsertHandler(TypeInsertHandler.DEFAULT)
                    )
                }
            }
            result.stopHere()
            return
        }
        // Always true here because the false case returned earlier; this is the fallback for text
        // that matched neither suffix.
        if (SQL_OPEN_TAG_EXIST_CLOSE_NOT) {
            //just add completion for params.
            val jdbcTypePartString = someDocumentText.substring(LATEST_OPEN_TAG_INDEX)
            // A trailing space ends completion without adding anything.
            if (jdbcTypePartString.endsWith(" ") || jdbcTypePartString.endsWith("")) {
                // there are space at end, not complete.
                return
            }

            addInjectedCompletions(
                completingDocument,
                offset,
                xmlFile,
                result,
                disableJdbcTypeComplete,
                xmlTag,
                keyWordAfterOpenTag
            )
            return
        }
    }

    /**
     * Converts the injected caret offset to a host offset with injectedToHost, finds the enclosing
     * XmlText there, then the method pair for sqlTag. It returns with no results when any of these
     * is null. The second element of the pair goes to ParamLookupBuilder together with the typed
     * prefix.
     */
    private fun addInjectedCompletions(
        document: DocumentWindow,
        offset: Int,
        xmlFile: XmlFile,
        result: CompletionResultSet,
        disableCompleteJdbcType: Boolean,
        sqlTag: XmlTag,
        jdbcTypePartString: String
    ) {
        val fileOffset = document.injectedToHost(offset)
        val element = xmlFile.findElementAt(fileOffset) ?: return
        val xmlText = PsiTreeUtil.getParentOfType(element, XmlText::class.java) ?: return
        val mapperTag = CodegenXmlUtil.findMethodPair(
            sqlTag
        ) ?: return
        //我们要取出来当前的method。
        val useDefaultParamName = SettingsProvider.getProfile().useActualParamNames
        val paramList = ParamResolver.resolveParams(
            mapperTag, useDefaultParamName, xmlText
        )
        ParamLookupBuilder.addCompletions(
            result,
            jdbcTypePartString,
            paramList,
            disableCompleteJdbcType,
            mapperTag.second,
            true
        )
        // After the parameter lookups are added, no other contributor adds to this result.
        result.stopHere()
    }


    /**
     * Walks from position up through the enclosing XmlTags. For each tag named like entry 0 that
     * has non-blank attributes entries 1 and 6, it adds each parameter from PsiHelper.findParams.
     * It also adds name plus entry 11 plus the JDBC type when a type is known and the profile
     * allows it. When keepGoing is false, only the first parameter of the first tag is handled.
     */
    fun addParameterCompletions(position: PsiElement?, method: PsiMethod, result: CompletionResultSet) {
        val keepGoing = ItemCache.isActive()
        if(!SettingsProvider.getProfile().valid){
            return
        }
        var sqlTag = PsiTreeUtil.getParentOfType(position, XmlTag::class.java)
        while (sqlTag != null) {
            if (sqlTag.name == decodedStrings[0]) {
                val attribute = sqlTag.getAttributeValue(decodedStrings[1])
                if (attribute != null && attribute.isNotBlank()) {
                    val secondAttribute = sqlTag.getAttributeValue(decodedStrings[6])
                    if(StringUtils.isNotBlank(secondAttribute)){
                        // The !! holds because isNotBlank returned true, which rules out null.
                        val infos = PsiHelper.findParams(method, attribute, secondAttribute!!)
                        for (paramInfo in infos) {
                            val paramName = paramInfo.name
                            result.addElement(LookupElementBuilder.create(paramName).withIcon(PlatformIcons.PARAMETER_ICON)
                                .withBoldness(true).withInsertHandler(TypeInsertHandler.DEFAULT))

                            // type
                            val jdbcType = paramInfo.jdbcType
                            if (jdbcType != null) {
                                if (!SettingsProvider.getProfile().disableCompleteWithJdbcType) {
                                    result.addElement(LookupElementBuilder.create(paramInfo.name + decodedStrings[11] + jdbcType)
                                        .withIcon(PlatformIcons.PARAMETER_ICON).withBoldness(true)
                                        .withInsertHandler(TypeInsertHandler.DEFAULT))
                                }
                            }
                            if(!keepGoing){
                                break
                            }
                        }
                    }
                }
            }
            // Moves to the next enclosing tag; the loop ends when none remains.
            sqlTag = PsiTreeUtil.getParentOfType(sqlTag, XmlTag::class.java)
            if(!keepGoing){
                break
            }
        }
    }

    companion object {
        /**
         * All 21 slots start empty and are overwritten by init before any completion method reads
         * them by index.
         */
        private val decodedStrings: Array<String> = Array(21) { "" }

        init {
            // The first call returns the next free slot, so the second call continues writing
            // after the slots the first one filled.
            val next = decodeXor("", 7, 70, 0)
            decodeXor("", 31, 25, next)
        }

        // every entry after the first one of a segment is prefixed with its length
        private fun decodeXor(data: String, firstLength: Int, seed: Int, startIndex: Int): Int {
            // index is the next slot to fill and is returned when data runs out; position starts
            // at -1 so the first increment lands on 0, and each later increment steps past the
            // length character.
            var index = startIndex
            var length = firstLength
            var position = -1
            while (true) {
                position++
                val chars = data.substring(position, position + length).toCharArray()
                for (k in chars.indices) {
                    // The mask cycles with period 7 over the position inside a segment and is
                    // combined with seed by XOR, so k = 8 uses the same mask as k = 1.
                    val mask = when (k % 7) {
                        0 -> 108
                        1 -> 56
                        2 -> 48
                        3 -> 99
                        4 -> 1
                        5 -> 60
                        else -> 96
                    }
                    chars[k] = (chars[k].toInt() xor (seed xor mask)).toChar()
                }
                // Each transformed segment fills one slot, in the order the segments appear.
                decodedStrings[index++] = String(chars).intern()
                position += length
                // Reaching the end of data right after a segment ends the call.
                if (position >= data.length) {
                    return index
                }
                // This character's code gives the length of the next segment.
                length = data[position].toInt()
            }
        }
    }
}
