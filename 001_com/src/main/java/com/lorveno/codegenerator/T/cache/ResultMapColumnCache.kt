/*
 * Collects the output columns of the SQL injected into a MyBatis mapper XML tag and caches them
 * per tag. getColumnInfos reads the list stored on the tag under CACHE_KEY; on a miss
 * ResultMapColumnProvider fills it by calling collectColumns. collectColumns takes the outer
 * select clause of the tag's first non-blank text and turns plain column references, aliases and
 * star expansions into ColumnInfo entries, using getTableColumns for stars. findResultMapFiles
 * separately finds the files that refer to the enclosing statement, first through the alias table
 * in the same file and then through a file-based index.
 */
package com.lorveno.codegenerator.T.cache

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.index.MybatisSelectReferenceResultMapId
import com.google.common.collect.Lists
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlSelectClause
import com.intellij.sql.psi.SqlSelectStatement
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.SqlWithQueryExpression
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl
import com.intellij.util.indexing.FileBasedIndex
import org.apache.commons.lang3.StringUtils

object ResultMapColumnCache {

    /**
     * Key under which each tag's column list is stored; only getColumnInfos reads and writes it,
     * through CachedValuesManager.
     */
    val CACHE_KEY = Key<CachedValue<List<ColumnInfo>>>("mybatisTagResultMapColumnInfo")


    /**
     * Builds the key namespace + "." + id from the statement tag that encloses the value; for
     * example, namespace "a.B" and id "cols" give "a.B.cols". It returns an empty list when the
     * tag, XML file, statement tag, namespace or id attribute is missing.
     */
    fun findResultMapFiles(value: XmlAttributeValue): Collection<VirtualFile> {
        // Callers must pass a value that sits inside an attribute, because this cast throws
        // otherwise.
        val parent = value.parent as XmlAttribute
        val tag = parent.parent ?: return emptyList()
        val file = tag.containingFile as? XmlFile ?: return emptyList()
        val fragmentTag = XmlMapperUtil.findStatementTag(tag) ?: return emptyList()
        val namespace = XmlMapperUtil.getNamespace(file) ?: return emptyList()
        val fragmentId = fragmentTag.getAttribute("id") ?: return emptyList()
        val finalResultId = fragmentId.value
        val fullFragmentName = namespace + "." + finalResultId
        // 先精确匹配，在通过index.
        val mappings = TagMapping.columnListAliases
        // The alias table is checked first, with keys compared case-sensitively. A match whose
        // mapped tag exists in this file returns just this file and skips the index.
        for (mapping in mappings.entries) {
            if (finalResultId.equals(mapping.key, false)) {
                val tag = XmlMapperUtil.findTagByName(file, mapping.value)
                if (tag != null) {
                    return Lists.newArrayList(file.virtualFile)
                }
            }
        }
        val project = value.project
        // Otherwise the MybatisSelectReferenceResultMapId index is queried over the project and
        // library scope for files stored under the prefixed full name.
        val allSqlFiles = FileBasedIndex.getInstance().getContainingFiles(
            MybatisSelectReferenceResultMapId.NAME,
            "MybatisSelectReferenceResultMapId@$fullFragmentName",
            GlobalSearchScope.allScope(project))
        if (allSqlFiles.isEmpty()) {
            return emptyList()
        }
        return allSqlFiles
    }

    /**
     * On a miss, a new ResultMapColumnProvider computes the list. Because its result depends on
     * the PSI modification count, any PSI change forces a recompute.
     */
    fun getColumnInfos(project: Project, tag: XmlTag): Collection<ColumnInfo> {
        return CachedValuesManager.getManager(project).getCachedValue(tag, CACHE_KEY,
            ResultMapColumnProvider(tag, project), false)
    }


    /**
     * Appends to the caller's list instead of returning one, so the provider can call it again for
     * an included fragment. A null tag adds nothing, and a tag without an id gets an empty
     * resultMapId.
     */
    fun collectColumns(tag: XmlTag?, project: Project?, list: MutableList<ColumnInfo>) {
        tag ?: return
        val children = tag.value.children
        val resultMapId = tag.getAttributeValue("id") ?: ""
        var parsedInnerTag = false  // only the first non-blank text is parsed

        for (child in children) {
            if (parsedInnerTag) {
                break
            }
            // Only the first non-blank text child is examined. If its injection is missing or not
            // SQL, the loop still stops, because parsedInnerTag is already set.
            if (child is XmlText && StringUtils.isNotBlank(child.text)) {
                parsedInnerTag = true
                val injectedPsiFiles = InjectedLanguageManager
                    .getInstance(project)
                    .getInjectedPsiFiles(child)
                injectedPsiFiles ?: continue
                val sqlFile = injectedPsiFiles[0].first
                if (sqlFile !is SqlFile) {
                    continue
                }
                // Without a WITH clause, the first select clause in tree order is used. With one,
                // the first clause is taken whose query expression sits directly under a select
                // statement or the WITH expression, so clauses nested deeper are passed over.
                val selectClause = if ((PsiTreeUtil.findChildOfType(sqlFile, SqlWithQueryExpression::class.java) == null)) {
                    PsiTreeUtil.findChildOfType(sqlFile, SqlSelectClause::class.java)
                } else {
                    // with expression.
                    val results = PsiTreeUtil.findChildrenOfType(sqlFile, SqlSelectClause::class.java)
                    results!!.firstOrNull {
                        val expression = it.parent
                        (expression is SqlQueryExpression) && (
                            (expression.parent is SqlSelectStatement) || (expression.parent is SqlWithQueryExpression)
                            )
                    }
                }
                selectClause ?: continue
                val referenceExpressionImpls = selectClause.children

                for (element in referenceExpressionImpls) {
                    if (element is SqlReferenceExpressionImpl) {
                        val text = element.text
                        // SELECT * FROM table.
                        if (text == "*" || text.endsWith(".*")) {
                            val reference = element.reference
                            val dasType = reference.dasType
                            if (dasType is SqlTableType) {
                                val dialect = SqlImplUtil.getSqlDialectSafe(sqlFile)
                                // 这个类型就是对应的表.
                                val tableColumns = getTableColumns(project!!, reference.element, dasType, dialect)
                                tableColumns.forEach {
                                    val columnInfo = ColumnInfo()
                                    columnInfo.alias = false
                                    columnInfo.resultMapId = resultMapId
                                    columnInfo.element = it.element
                                    columnInfo.columnName = it.columnName
                                    list.add(columnInfo)
                                }
                            }
                        } else {
                            // A plain column reference records itself and its name, with alias
                            // false.
                            val columnInfo = ColumnInfo()
                            columnInfo.alias = false
                            columnInfo.resultMapId = resultMapId
                            columnInfo.element = element
                            columnInfo.columnName = element.name
                            list.add(columnInfo)
                        }
                    } else if (element is SqlAsExpression) {
                        // An aliased item without a name identifier is skipped. Other items record
                        // the alias name with alias true, and any other select-item kind adds
                        // nothing.
                        element.nameIdentifier ?: continue
                        val columnInfo = ColumnInfo()
                        columnInfo.alias = true
                        columnInfo.resultMapId = resultMapId
                        columnInfo.element = element
                        columnInfo.columnName = element.name
                        list.add(columnInfo)
                    }
                }
            }
        }
    }

    /**
     * Makes one descriptor per column index from 0 to columnCount - 1, taking the name and element
     * from the table type. A count of zero gives an empty list, since 0..-1 is empty.
     */
    fun getTableColumns(
        project: Project,
        element: PsiElement?,
        type: SqlTableType,
        ex: SqlLanguageDialectEx,
               ): MutableList<ColumnDescriptor> {
        // SELECT * FROM table.
        val values = mutableListOf<ColumnDescriptor>()

        val columnCount = type.columnCount
        for(idx in (0..columnCount -1)) {
            val columnElement = type.getColumnElement(idx)
            val descriptor = ColumnDescriptor()
            descriptor.columnName = type.getColumnName(idx)
            // Every column must have an element; a null one throws here.
            descriptor.element = columnElement!!
            values.add(descriptor)
        }
        return values

    }

}
