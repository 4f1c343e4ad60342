/*
 * Fills a mapper XML resultMap, association or collection tag with id and result child tags. Both
 * isAvailable and invoke walk up from the caret to the nearest such tag that has a non-blank type,
 * ofType or javaType attribute. invoke then loads that type's fields and skips properties already
 * mapped by existing sub-tags. It puts "id" first and writes the new tags inside a write command.
 * Column names come from @Column or @TableField annotations, otherwise from referenced query
 * columns matched by edit distance, otherwise from the property name. If no fields load, it maps
 * the referenced columns alone, or shows an error dialog when none resolve.
 */
package com.lorveno.codegenerator.view.resultmap

import com.lorveno.codegenerator.sql.XmlColumnItem
import com.lorveno.codegenerator.util.ColumnInfo
import com.lorveno.codegenerator.ai.ColumnNameLoader
import com.lorveno.codegenerator.ai.CodegenUtils
import com.lorveno.codegenerator.ai.MapperSupport
import com.lorveno.codegenerator.ai.NameUtils
import com.lorveno.codegenerator.plugin.check.PluginEnabledChecker
import com.lorveno.codegenerator.view.XmlReferenceFinder
import com.google.common.collect.Lists
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import org.apache.commons.lang.StringUtils

/**
 * 自动映射columns
 * <p/>
 *
 */
class AutoMapColumnAction : BaseIntentionAction() {

  override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
    val psiFile = element.containingFile as? XmlFile ?: return false
    if (!MapperSupport.isMapperFile(psiFile)) {
      return false
    }
    // The resolved type is discarded here; the action is offered only when some enclosing tag
    // names a type.
    findTypeAttribute(element) ?: return false
    return true
  }

  companion object ColumnMapper {

    /**
     * Builds one ColumnInfo per field, in field order, with property set to the field name; column
     * stays unset when no annotation supplies one.
     */
    fun buildColumns(fields: List<PsiField>): List<ColumnInfo> {
      val columns = ArrayList<ColumnInfo>()
      for (it in fields) {
        val columnInfo = ColumnInfo()
        columnInfo.property = it.name
        val anno = it.modifierList?.findAnnotation("javax.persistence.Column")
        if (anno != null) {
          val attr = anno.findAttributeValue("name")
          if (attr != null) {
            // quoted with ""
            val quoted = attr.text
            if (!quoted.isNullOrBlank()) {
              var columnName = quoted.trim()
              // attr.text is the annotation value's source text, so "user_name" becomes user_name
              // and ("x") becomes x; anything else, such as a constant reference, is kept
              // verbatim.
              if (columnName.startsWith("\"") && columnName.endsWith("\"")) {
                columnName = columnName.substring(1, columnName.length - 1)
              } else if (columnName.startsWith("(\"") && columnName.endsWith("\")")) {
                columnName = columnName.substring(2, columnName.length - 2)
              }
              columnInfo.column = columnName
            }

          }
        }

        // Each call overwrites column when its annotation carries a value, so a @TableField value
        // wins over @Column, and both the annotations and annotation package names are checked.
        setColumnFromAnnotation(it, columnInfo, "com.baomidou.mybatisplus.annotations.TableField")
        setColumnFromAnnotation(it, columnInfo, "com.baomidou.mybatisplus.annotations.TableField")
        setColumnFromAnnotation(it, columnInfo, "com.baomidou.mybatisplus.annotation.TableField")
        columns.add(columnInfo)

      }
      return columns
    }

    /**
     * Reads the annotation's "value" attribute; blank text returns early and leaves any earlier
     * column untouched.
     */
    private fun setColumnFromAnnotation(field: PsiField, columnInfo: ColumnInfo, annotationName: String) {
      val anno2 = field.modifierList?.findAnnotation(annotationName)
      if (anno2 != null) {
        val attr = anno2.findAttributeValue("value")
        if (attr != null) {
          // quoted with ""
          val quoted = attr.text
          if (quoted.isNullOrBlank()) {
            return
          }
          var columnName = quoted.trim()
          if (columnName.startsWith("\"") && columnName.endsWith("\"")) {
            columnName = columnName.substring(1, columnName.length - 1)
          } else if (columnName.startsWith("(\"") && columnName.endsWith("\")")) {
            columnName = columnName.substring(2, columnName.length - 2)
          }
          columnInfo.column = columnName
        }
      }
    }

    /**
     * Returns an empty list whenever the referenced tag, the file namespace, the referenced tag's
     * id attribute or its value element is missing, or the finder yields null.
     */
    fun findColumnsForTag(tag: XmlTag): List<XmlColumnItem> {
      val result = ArrayList<XmlColumnItem>()
      val resultTag = MapperSupport.findReferencedTag(tag) ?: return result
      val namespace = MapperSupport.getNamespace(tag.containingFile as XmlFile) ?: return result
      val attribute = resultTag.getAttribute("id") ?: return result
      val valueElement = attribute.valueElement ?: return result
      return XmlReferenceFinder.findReferences(namespace, valueElement) ?: result
    }

    /**
     * With columnPrefix "u_" and columns u_id, u_name, x, this gives ([id, name], true); the flag
     * is true only when at least one column survives the prefix filter.
     */
    fun splitColumnNames(s: ResultTypeInfo): Pair<List<String>, Boolean> {
      var cols = findColumnsForTag(s.tag)
      val existPrefix = s.tag.getAttributeValue("columnPrefix")
      if (!existPrefix.isNullOrEmpty()) {
        cols = cols.filter { it.value().text().startsWith(existPrefix) }
      }
      val prefixExist = cols.isNotEmpty()
      val raw = emptyList<XmlColumnItem>()
      val list: List<String> = if (!existPrefix.isNullOrEmpty()) cols
          .map { it.value().text().substring(existPrefix.length) }
      else cols.map { it.value().text() }

      return Pair(list, prefixExist)
    }
  }

  /**
   * A matching tag with none of the three attributes does not stop the search; the walk continues
   * outward and returns null at the root. On one tag, type is preferred over ofType, then
   * javaType.
   */
  private fun findTypeAttribute(element: PsiElement): ResultTypeInfo? {
    // association/ collection at the tag; resultMap type
    var e: PsiElement? = element.parent
    while (e != null) {
      if (e is XmlTag && (e.name == "association" || e.name == "collection" || e.name == "resultMap")) {
        e.getAttributeValue("type")?.takeIf { it.isNotBlank() }?.let {
          return ResultTypeInfo(e, e.getAttribute("type")!!)
        }
        e.getAttributeValue("ofType")?.takeIf { it.isNotBlank() }?.let {
          return ResultTypeInfo(e, e.getAttribute("ofType")!!)
        }
        e.getAttributeValue("javaType")?.takeIf { it.isNotBlank() }?.let {
          return ResultTypeInfo(e, e.getAttribute("javaType")!!)
        }
      }
      e = e.parent
    }
    return null
  }

  /**
   * Runs outside a write action, so it may read PSI and schedule dialogs, and wraps each edit in
   * runWriteCommandAction itself.
   */
  override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
    if (!PluginEnabledChecker.isEnabled(project)) {
      return
    }
    val s = findTypeAttribute(element) ?: return
    val current = ArrayList<String>()
    val tag = s.tag
    // Properties already mapped by existing sub-tags are collected so no duplicate mapping is
    // added.
    tag.subTags.forEach { sub ->
      sub.getAttributeValue("property")?.let { current.add(it) }
    }
    val fields = ColumnNameLoader.load(s.typeName)
    // With no loadable fields, the tags are built purely from the columns the resultMap's
    // references select.
    if (fields.size == 0) {
      val resolveColumnInfo = MapperSupport.resolveColumnInfo(s)
      val refOk = resolveColumnInfo.second
      if (!refOk) {
        // The error dialog is deferred with invokeLater rather than shown in the middle of the
        // action.
        ApplicationManager.getApplication().invokeLater{
          showNoColumnError(project)
        }
        return;
      }
      WriteCommandAction.runWriteCommandAction(project) {
        addChildTags(resolveColumnInfo, tag)
      }
      return
    }
    val list = buildColumns(fields)
    val finalList = Lists.newLinkedList<ColumnInfo>()
    list.forEach {
      if (!current.contains(it.property)) {
        finalList.addLast(it)
      }
    }

    val resolveColumnInfo = MapperSupport.resolveColumnInfo(s)
    val refOk = resolveColumnInfo.second
    val refCols = resolveColumnInfo.first
    // The sort is stable, so only the "id" property moves to the front and all other fields keep
    // declaration order.
    var sortedList = finalList.sortedWith(ColumnComparator()).toMutableList()
    WriteCommandAction.runWriteCommandAction(project) {
      addResultTags(sortedList, tag, refOk, refCols)
    }
  }

  override fun getText(): String {
    return "Auto map property and column"
  }

  /**
   * Returning false keeps the platform from wrapping invoke in a write action.
   */
  override fun startInWriteAction(): Boolean {
    return false
  }

  private fun showNoColumnError(project: Project) {
    Messages.showErrorDialog(
      project,"No select column for current resultMap",
        "ResultMap column not exist"
    )
  }

  private fun addChildTags(resolveColumnInfo: Pair<List<String>, Boolean>, tag: XmlTag) {
    // Sorting by it != "id" places false before true, so [name, id, age] becomes [id, name, age].
    val sortedCols = resolveColumnInfo.first.sortedBy { it != "id" }.toMutableList()
    for (i in sortedCols) {
      val subTag: XmlTag = if (i == "id") {
        tag.createChildTag("id", "", null, false)
      } else {
        tag.createChildTag("result", "", null, false)
      }
      subTag.setAttribute("column", i)
      subTag.setAttribute("property", NameUtils.toCamelCase(i))
      tag.addSubTag(subTag, false)
    }
  }

  private fun addResultTags(
      sortedList: MutableList<ColumnInfo>,
      tag: XmlTag,
      refOk: Boolean,
      refCols: List<String>
  ) {
    sortedList.forEach {
      // Only a property named exactly "id" gets an id tag; every other property gets a result tag.
      val subTag: XmlTag = if (it.property == "id") {
        tag.createChildTag("id", "", null, false)
      } else {
        tag.createChildTag("result", "", null, false)
      }
      val column = it.column

      if (refOk) {
        // pick the referenced column closest to the column or property name
        val orign = if (StringUtils.isNotBlank(column)) column else it.property
        // Chooses the referenced column with the smallest Levenshtein distance, with ties going to
        // the first one. For example, property userName with no column against [user_name, id]
        // picks user_name, at distance 2. An empty refCols leaves the tag without a column
        // attribute.
        refCols.minByOrNull{a->
          CodegenUtils.levenshteinDistance(a,orign)
        }?.let {
          subTag.setAttribute("column", it)
        }
      } else {
        if (StringUtils.isNotBlank(column)) {
          subTag.setAttribute("column", it.column)
        } else {
          // Without an annotation column, the name is derived from the property by
          // NameUtils.toColumnName.
          subTag.setAttribute("column", NameUtils.toColumnName(it.property))
        }
      }

      subTag.setAttribute("property", it.property)

      tag.addSubTag(subTag, false)

    }
  }

  /**
   * Orders "id" before everything else, because compareValues(false, true) is negative; all other
   * pairs compare equal.
   */
  internal class ColumnComparator : Comparator<ColumnInfo> {
    override fun compare(o1: ColumnInfo, o2: ColumnInfo): Int {
      val key1 = o1!!.property != "id"
      val key2 = o2!!.property != "id"
      return compareValues(key1, key2)
    }
  }
}
