package com.lorveno.codegenerator.nullcompare

import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.lorveno.codegenerator.util.SetUtils
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlReferenceExpression

object NullCompareSupport {
    /** A select-list item of the SQL injected into a mapper tag: its column name or alias and its PSI. */
    class ColumnReference(val name: String, val element: PsiElement)

    object ColumnListBuilder {
        /**
         * The select-list items (aliased expressions and plain column references before the
         * top-level FROM) of the SQL that the IDE injects into the tag's text, in order.
         */
        fun collectReferences(project: Project, tag: XmlTag): List<ColumnReference> {
            val references = ArrayList<ColumnReference>()
            val manager = InjectedLanguageManager.getInstance(project)
            for (text in PsiTreeUtil.findChildrenOfType(tag, XmlText::class.java)) {
                // A tag's text can be split into several pieces around child tags, so each
                // injected file is scanned on its own, with its own FROM position.
                val injected = manager.getInjectedPsiFiles(text) ?: continue
                for (pair in injected) {
                    val file = pair.first
                    // Parentheses are masked so that a FROM inside a subquery or function does not
                    // end the list. The offset matches PSI offsets only while masking keeps the
                    // text's length. With no FROM, every item counts.
                    val fromIndex = SetUtils.indexOfRegex(MapperSqlParser.maskParentheses(file.text.lowercase()), "\\bfrom\\b")
                    val items = PsiTreeUtil.findChildrenOfAnyType(file, SqlAsExpression::class.java, SqlReferenceExpression::class.java)
                    for (item in items) {
                        // Items come in document order, so the first one at or after FROM ends the
                        // list.
                        if (fromIndex != -1 && item.textRange.startOffset >= fromIndex) {
                            break
                        }
                        // Nested items are skipped: in "sum(a) as total" only total is taken, and
                        // a function call without an alias contributes nothing.
                        if (PsiTreeUtil.getParentOfType(item, SqlAsExpression::class.java, SqlFunctionCallExpression::class.java) != null) {
                            continue
                        }
                        val name = if (item is SqlAsExpression) item.name ?: item.text else item.text
                        // u.`user_name` gives user_name: the qualifier is cut off, then the quotes
                        // are removed.
                        references.add(ColumnReference(MapperSqlParser.unquote(name.substringAfterLast('.')), item))
                    }
                }
            }
            return references
        }
    }
}
