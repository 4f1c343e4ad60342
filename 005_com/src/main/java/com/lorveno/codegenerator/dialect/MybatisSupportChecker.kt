package com.lorveno.codegenerator.dialect

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.util.Pair

/**
 * Whether a SQL dialect provider is registered, and the SQL language and file type to use: the
 * provider's, or plain text without one.
 */
object MybatisSupportChecker {
    @JvmStatic
    fun isSupported(): Boolean = DialectProvider.EXTENSION_POINT.extensionList.isNotEmpty()

    @JvmStatic
    fun getSqlLanguage(): Pair<Language, FileType> {
        // With several providers, only the first counts; with none, SQL is edited as plain text.
        val provider = DialectProvider.EXTENSION_POINT.extensionList.firstOrNull()
                ?: return Pair.create(PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE)
        return provider.getLanguageAndFileType()
    }
}
