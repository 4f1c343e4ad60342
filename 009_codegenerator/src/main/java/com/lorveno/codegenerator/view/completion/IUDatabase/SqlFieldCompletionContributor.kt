/*
 * Completes column names in SQL injected into an XML tag by reading a table name from the tag's
 * SQL and listing that table's columns from every configured data source. fillCompletionVariants
 * first finds an open editor on the host file and requires the caret to sit inside an XML tag. It
 * then parses the tag text with parseTableNameFromContent and walks the DbUtil data sources and
 * DasUtil tables. Without a table name or a data source, no variants are added.
 */
package com.lorveno.codegenerator.view.completion.IUDatabase

import com.lorveno.codegenerator.view.completion.MySqlFieldWrapper
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.database.util.DasUtil
import com.intellij.database.util.DbUtil
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.sql.psi.SqlFile

import icons.DatabaseIcons

class SqlFieldCompletionContributor: CompletionContributor() {


    override fun fillCompletionVariants(
        parameters: CompletionParameters,
        result: CompletionResultSet,
    ) {
        val originalFile = parameters.originalFile
        val project = originalFile.project
        val position = parameters.position
        val topLevelFile: PsiFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(position)
        // getContextOfType follows the injection context out to the host, so this is the XML tag
        // whose text holds the whole SQL.
        val injectHostTag: XmlTag? = PsiTreeUtil.getContextOfType(position, XmlTag::class.java)
        val theHost = InjectedLanguageManager.getInstance(project).getInjectionHost(parameters.position)
        if (theHost != null) {

            // find the open editor showing the host file
            var editor: Editor? = null
            // Compares the file path of every open editor with the host file; there is no break,
            // so when several editors show the file the last one wins.
            for (oneEditor in EditorFactory.getInstance().allEditors) {
                if (oneEditor is EditorImpl) {
                    val virtualFile = oneEditor.virtualFile
                    val path = virtualFile.path
                    // originalFile maps the completion copy back to the file on disk, whose path
                    // is what an editor reports.
                    val hostFile: PsiFile = topLevelFile.originalFile
                    val hostVirtualFile = hostFile.virtualFile
                    if(path==hostVirtualFile.path){
                        editor = oneEditor
                    }
                }
            }
            if (editor == null) {
                println("editor is null")
                return
            }
            val caretModel = editor.caretModel

            // The host editor's caret offset is resolved in the top-level file, so the element
            // found is in the XML rather than in the fragment.
            val caretElement = topLevelFile.findElementAt(caretModel.offset) ?: return
            val tagparentOfType: XmlTag = PsiTreeUtil.getParentOfType(caretElement, XmlTag::class.java) ?: return


            val sqlFile = parameters.originalFile as SqlFile


            val hostTagContent = injectHostTag!!.text
            // If the tag's SQL has no table keyword there is nothing to match, so no variants are
            // added.
            val tableName: String = parseTableNameFromContent(hostTagContent) ?: return


            val dataSources = DbUtil.getDataSources(project)
            if(dataSources.isEmpty){
                return;
            }
            for (dataSource in dataSources) {
                val tables = DasUtil.getTables(dataSource)
                for (table in tables) {
                    // The match against the parsed name is exact and case-sensitive; a table with
                    // this name in several data sources adds its columns once per source.
                    if (table.name != tableName){
                        continue
                    }
                    val columns = DasUtil.getColumns(table)
                    for (column in columns) {
                        // Each column name is wrapped in MySqlFieldWrapper before it becomes a
                        // lookup entry.
                        result.addElement(
                            LookupElementBuilder.create(MySqlFieldWrapper(column.name))
                                .withIcon(DatabaseIcons.Col)
                        )
                    }
                }
            }


        }
    }

    // the first table after from, into, update or join in the tag's SQL
    private fun parseTableNameFromContent(hostTagContent: String): String? {
        // Only the first keyword match counts: "select * from `user` u join role r" gives user.
        // Keywords match in any case, one optional backtick or double quote is skipped, and \w+
        // stops at a dot, so "from db.orders" gives db.
        val match = Regex("""(?i)\b(?:from|into|update|join)\s+[`"]?(\w+)""").find(hostTagContent) ?: return null
        return match.groupValues[1]
    }
}
