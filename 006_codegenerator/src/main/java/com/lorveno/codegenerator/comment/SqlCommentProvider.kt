/*
 * Lets comment toggling inside SQL hosted by a mapper XML file use XML comment syntax. canProcess
 * accepts only SQL files whose top-level host passes the mapper check, and getLineCommenter then
 * gives the same XmlCommenter whatever the line's languages.
 */
package com.lorveno.codegenerator.comment

import com.lorveno.codegenerator.util.MapperXmlLocator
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

    /**
     * One instance, created with the provider and handed out on every call.
     */
    private val commenter = XmlCommenter()

    // SQL injected into a mapper XML file is commented with XML comment syntax
    override fun getLineCommenter(file: PsiFile, editor: Editor, lineStartLanguage: Language,
                                  lineEndLanguage: Language): Commenter? {
        return commenter
    }

    override fun canProcess(file: PsiFile, viewProvider: FileViewProvider): Boolean {

        if (file is SqlFile){
            // Walks from the SQL fragment up to its host file, which is the file the mapper check
            // needs.
            val topFile = InjectedLanguageManager.getInstance(file.project).getTopLevelFile(file)
            // With no host file there is nothing to check, so the provider declines.
            topFile?: return false
            return MapperXmlLocator.isMapperXmlShallow(topFile)
        }
        return false
    }

}
