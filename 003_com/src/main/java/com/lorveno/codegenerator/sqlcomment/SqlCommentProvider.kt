/*
 * Plugs into the platform's multi-language comment handling for SQL files, answering every
 * line-comment request with an XML commenter. canProcess accepts only SqlFile instances; while the
 * shared key is null it also requires the top-level host file to pass
 * StringTable.findXmlAttributes.isXmlFile, whereas a set key lets any SqlFile through.
 */
package com.lorveno.codegenerator.sqlcomment

import com.lorveno.codegenerator.completion3.StringTable
import com.lorveno.codegenerator.myconfigurable.DomainObject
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
    private val xmlCommenter = XmlCommenter()

    init {
        if (key != null) {
            DomainObject.setKey(tag)
        }
    }

    /**
     * Ignores all arguments, so line comments always take XML syntax.
     */
    override fun getLineCommenter(file: PsiFile?, editor: Editor?, lineStartLanguage: Language?, lineEndLanguage: Language?): Commenter? {
        return xmlCommenter;
    }

    override fun canProcess(file: PsiFile?, viewProvider: FileViewProvider?): Boolean {
        val isCompleteProcess = key
        val result = file is SqlFile
        if (isCompleteProcess != null) {
            return  result;
        }
        if (result) {
            // Resolves injected SQL to the file hosting it, so the check applies to that host.
            val topLevelFile = InjectedLanguageManager.getInstance(file.project).getTopLevelFile(file)
            return if (topLevelFile != null) {
                 StringTable.findXmlAttributes.isXmlFile(topLevelFile)
            } else{
                false
            }
        }
        return false
    }

    companion object {
        var key: String? = null
        private val tag = "".toString()
    }

}
