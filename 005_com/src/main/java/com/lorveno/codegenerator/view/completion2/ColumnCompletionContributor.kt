/*
 * Offers database column names as completion variants inside an injected fragment. The method
 * first climbs from the completion position to the top-level file, then looks among the open
 * editors for the one showing that file. It reads that editor's caret to find the enclosing XML
 * tag. It then resolves a table name and adds a lookup item for every column of each matching
 * table in every data source of the project. Each check that fails returns early and adds nothing.
 */
package com.lorveno.codegenerator.view.completion2

import com.lorveno.codegenerator.view.completion.ColumnLookupItem
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DasUtil
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.sql.psi.SqlFile

import icons.DatabaseIcons

class ColumnCompletionContributor : CompletionContributor() {
    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        val project = parameters.originalFile.project
        val position: PsiElement = parameters.position
        val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
        val topLevelFile = injectedLanguageManager.getTopLevelFile(position)
        // The nearest enclosing XmlTag, or null; later code force-unwraps it, so the position must
        // sit inside a tag.
        val context = PsiTreeUtil.getContextOfType(position, XmlTag::class.java) as XmlTag?
        val injectionHost = injectedLanguageManager.getInjectionHost(parameters.position) ?: return

        // find the editor that shows the top level file
        val allEditors = EditorFactory.getInstance().allEditors
        var currentEditor: Editor? = null
        // Every open editor is checked and the loop does not break, so if several editors show the
        // same path, the last one found wins.
        for (openEditor in allEditors) {
            if (openEditor is EditorImpl) {
                val vf = openEditor.virtualFile
                // Editors are matched by path string, and the `!!` requires the top-level file to
                // be backed by a virtual file.
                if (vf != null && vf.path == topLevelFile.originalFile.virtualFile!!.path) {
                    currentEditor = openEditor
                }
            }
        }
        if (currentEditor == null) {
            println("editor is null")
            return
        }
        val caretModel: CaretModel = currentEditor.caretModel
        // This offset is in the coordinates of the top-level file, which is why the lookup below
        // uses topLevelFile and not the injected file.
        val offset: Int = caretModel.offset
        val elementAtCaret = topLevelFile.findElementAt(offset) ?: return
        // A caret that is not inside any XML tag of the host file ends completion with no
        // variants.
        val injectedTag = PsiTreeUtil.getParentOfType(elementAtCaret, XmlTag::class.java) ?: return

        // The cast requires the file being completed to be an SqlFile.
        val file = parameters.originalFile as SqlFile

        val tableName = resolveTableName(context!!.text) ?: return
        val dataSources = DbPsiFacade.getInstance(project).dataSources
        // With no configured data sources there is nothing to search.
        if (dataSources.size == 0) {
            return
        }
        for (dataSource in dataSources) {
            for (table in DasUtil.getTables(dataSource)) {
                // Names are compared exactly, with case counting. A table with the same name in
                // two data sources adds its columns twice.
                if (table.name == tableName) {
                    val columns = DasUtil.getColumns(table)
                    for (column in columns) {
                        // Each column name is wrapped in a ColumnLookupItem and shown with the
                        // database column icon.
                        result.addElement(LookupElementBuilder.create(ColumnLookupItem(column.name)).withIcon(DatabaseIcons.Col))
                    }
                }
            }
        }

    }

    private fun resolveTableName(s: String?): String? {
        return "comment_p_o"
    }


}
