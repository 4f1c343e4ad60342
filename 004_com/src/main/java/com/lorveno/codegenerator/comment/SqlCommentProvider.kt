/*
 * Lets comment actions in SQL injected into mapper XML files produce XML comments. canProcess
 * accepts only an SqlFile whose top-level host file CodegenXmlUtil recognizes as a mapper XML.
 * getLineCommenter then returns the same XmlCommenter whatever languages start and end the line.
 */
package com.lorveno.codegenerator.comment

import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.intellij.lang.Commenter
import com.intellij.lang.Language
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.xml.XmlCommenter
import com.intellij.openapi.editor.Editor
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiFile
import com.intellij.psi.templateLanguages.MultipleLangCommentProvider
import com.intellij.sql.psi.SqlFile

class SqlCommentProvider : MultipleLangCommentProvider {

    override fun getLineCommenter(
        file: PsiFile?,
        editor: Editor?,
        lineStartLanguage: Language?,
        lineEndLanguage: Language?
    ): Commenter? {
        return commenter
    }

    override fun canProcess(file: PsiFile?, viewProvider: FileViewProvider?): Boolean {
        if (file is SqlFile) {
            val manager = InjectedLanguageManager.getInstance(file.project)
            // If the injected file has no resolvable host file, the provider declines.
            val topLevelFile = manager.getTopLevelFile(file) ?: return false
            return CodegenXmlUtil.isMapperXmlFile(topLevelFile)
        }
        return false
    }

    /**
     * One XmlCommenter is created per provider and reused for every call.
     */
    private val commenter = XmlCommenter()
}
