/*
 * Injects SQL into XML comments in mapper files whose text starts with "<!--@Table", so the name
 * after the marker is parsed as the table of a "select * from" query.
 */
package com.lorveno.codegenerator.injection

import com.lorveno.codegenerator.ai.MapperSupport
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.xml.XmlCommentImpl
import com.intellij.sql.psi.SqlLanguage

/**
 * inject sql for comment which started with '@Table'
 */
class CommentSqlInjector : MultiHostInjector {

    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        // The cast holds because elementsToInjectIn registers this injector only for PsiComment
        // elements.
        val comment = context as PsiComment
        val text = comment.text
        val psiFile = comment.containingFile
        //1. inject sql in <!--for comment
        if(MapperSupport.isMapperFile(psiFile) && text.startsWith("<!--@Table")){
            registrar.startInjecting(SqlLanguage.INSTANCE)
            // The range starts right after "Table" and stops before the closing "-->", e.g.
            // "<!--@Table users-->" (length 19) gives range 10..16, the text " users", parsed as
            // "select * from  users".
            registrar.addPlace("select * from ", "", comment as XmlCommentImpl, TextRange(text.indexOf("Table")+5, text.length - 3))
            registrar.doneInjecting()
        }
    }

    override fun elementsToInjectIn(): List<Class<out PsiElement>> {
        return listOf(PsiComment::class.java)
    }

}
