/*
 * Adds id and result child tags to the nearest enclosing resultMap, association or collection tag
 * of a MyBatis mapper XML file, pairing entity properties with SQL columns. isAvailable and invoke
 * both find that tag through findResultTag. invoke then reads the entity fields behind the tag's
 * type attribute via toColumnInfos, and the columns of the enclosing statement via
 * resolveColumnNames. With no fields, each column gets a tag with a derived property name.
 * Otherwise each unmapped field gets a tag whose column is the closest resolved column, or its
 * annotated or derived name when none resolve.
 */
package com.lorveno.codegenerator.view.dialog

import com.lorveno.codegenerator.model.ColumnMapping
import com.lorveno.codegenerator.completion2.ColumnInfo
import com.lorveno.codegenerator.completion2.CodeGenUtils
import com.lorveno.codegenerator.completion2.EntityFieldUtil
import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.validation.ActivationManager
import com.lorveno.codegenerator.view.ResultMapResolver
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.lorveno.codegenerator.view.intention.TagAttributePair
import com.google.common.collect.Lists
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import org.apache.commons.lang.StringUtils

/**
 * Auto-map property and column
 */
class AutoMapAction : MybatisIntentionBase() {

    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val file = element.containingFile as? XmlFile ?: return false
        if (!XmlMapperUtil.isMapperFile(file)) return false
        if (findResultTag(element) == null) return false
        return true
    }

    /**
     * Walks up from the element's parent and returns the first of the three tags with a non-blank
     * type, ofType or javaType attribute, checked in that order. A matching tag that has none of
     * the three is skipped and the search goes on upward; it returns null at the root.
     */
    private fun findResultTag(element: PsiElement): TagAttributePair? {
        var ele: PsiElement? = element.parent
        while (ele != null) {
            if (ele is XmlTag && (ele.name == "association" || ele.name == "collection" || ele.name == "resultMap")) {
                val type = ele.getAttributeValue("type")
                if (!type.isNullOrBlank()) {
                    return TagAttributePair(ele, ele.getAttribute("type")!!)
                }
                val ofType = ele.getAttributeValue("ofType")
                if (!ofType.isNullOrBlank()) {
                    return TagAttributePair(ele, ele.getAttribute("ofType")!!)
                }
                // add javaType support
                val javaType = ele.getAttributeValue("javaType")
                if (!javaType.isNullOrBlank()) {
                    return TagAttributePair(ele, ele.getAttribute("javaType")!!)
                }
            }
            ele = ele.parent
        }
        return null
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        if (!ActivationManager.isActivated(project)) {
            return
        }
        // Returns without doing anything unless called inside a write action, because the steps
        // below add child tags to the PSI tree.
        if (!ApplicationManager.getApplication().isWriteAccessAllowed) {
            return
        }
        val tagAttrRef = findResultTag(element) ?: return

        // Collects properties already named by a direct child tag so those fields are not mapped
        // twice; only the entity-fields branch uses this list.
        val alreadyMapProperties = ArrayList<String>()
        val typeTag = tagAttrRef.tag
        val subTags = typeTag.subTags
        for (subTag in subTags) {
            val property = subTag.getAttributeValue("property")
            if (property != null) {
                alreadyMapProperties.add(property)
            }
        }

        val entityFields: MutableList<PsiField> = EntityFieldUtil.getFields(tagAttrRef.attribute)

        // With no entity fields, the mapping is built from the statement's columns alone.
        if (entityFields.isEmpty()) {
            val pair = resolveColumnNames(tagAttrRef)
            val hasDbTitle = pair.second!!
            // Without any column there is nothing to map, so an error is shown instead.
            // invokeLater defers the dialog rather than opening it inside the current write
            // action.
            if (!hasDbTitle) { // don't have title.
                ApplicationManager.getApplication().invokeLater {
                    Messages.showErrorDialog(project, "No select column for current resultMap", "ResultMap column not exist")
                }
                return
            } else { // have db title.
                val dataColumnInfos = pair.first!!
                // sortedWith is stable, so an "id" column moves to the front and the rest keep
                // their resolved order: [name, id, age] becomes [id, name, age]. Each property
                // name comes from NameUtil.toPropertyName on the column name.
                dataColumnInfos.sortedWith(IdFirstStringComparator()).forEach { dataColumnInfo ->
                        val addElement = if (dataColumnInfo != "id") {
                            typeTag.createChildTag("result", "", null, false)
                        } else {
                            typeTag.createChildTag("id", "", null, false)
                        }
                        addElement.setAttribute("column", dataColumnInfo)
                        addElement.setAttribute("property", NameUtil.toPropertyName(dataColumnInfo))
                        typeTag.addSubTag(addElement, false)
                    }
            }
            return
        }

        // Keeps only fields whose property is not yet mapped, in the order toColumnInfos returns
        // them.
        val entityFieldInfos = Lists.newLinkedList<ColumnInfo>()
        toColumnInfos(entityFields).forEach {
            if (!alreadyMapProperties.contains(it.property)) {
                entityFieldInfos.addLast(it)
            }
        }
        val pair = resolveColumnNames(tagAttrRef)
        val dataColumnInfos = pair.first!!
        val hasDbColumn = pair.second!!
        val sortedProperties = entityFieldInfos.sortedWith(IdFirstColumnComparator())
        // A property named "id" gets an id tag, and every other property gets a result tag.
        sortedProperties.forEach { entityProperty ->
                val addElement = if (entityProperty.property == "id") {
                    typeTag.createChildTag("id", "", null, false)
                } else {
                    typeTag.createChildTag("result", "", null, false)
                }

                // When columns resolve, the chosen column has the smallest
                // CodeGenUtils.getEditDistance to the annotated column name, or to the property
                // name when no column is annotated. minByOrNull keeps the first column on ties.
                if (hasDbColumn) {
                    if (StringUtils.isNotBlank(entityProperty.column)) {
                        // try the most same column
                        val best = dataColumnInfos.minByOrNull { CodeGenUtils.getEditDistance(it, entityProperty.column!!) }
                        if (best != null) {
                            addElement.setAttribute("column", best)
                        }
                    } else { // try find column name
                        val property = entityProperty.property
                        val best = dataColumnInfos.minByOrNull { CodeGenUtils.getEditDistance(it, property!!) }
                        if (best != null) {
                            addElement.setAttribute("column", best)
                        }
                    }
                } else { // don't have column.
                    // Without resolved columns, an annotated column is used as is; otherwise
                    // NameUtil.toColumnName derives one from the property.
                    if (StringUtils.isNotBlank(entityProperty.column)) {
                        addElement.setAttribute("column", entityProperty.column)
                    } else {
                        addElement.setAttribute("column", NameUtil.toColumnName(entityProperty.property))
                    }
                }
                addElement.setAttribute("property", entityProperty.property)
                // Passing false to addSubTag appends the new tag after the existing children.
                typeTag.addSubTag(addElement, false)
            }
    }

    override fun getText(): String {
        return "Auto map property and column"
    }

    /**
     * Orders "id" before every other string and treats all other strings as equal. False sorts
     * before true, so compare("id", "name") is -1.
     */
    internal class IdFirstStringComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            return (o1 != "id").compareTo(o2 != "id")
        }

    }

    /**
     * Same ordering as IdFirstStringComparator, keyed on ColumnInfo.property; a null property
     * counts as not "id".
     */
    internal class IdFirstColumnComparator : Comparator<ColumnInfo> {
        override fun compare(o1: ColumnInfo, o2: ColumnInfo): Int {
            return (o1.property != "id").compareTo(o2.property != "id")
        }
    }

    companion object {

        /**
         * Builds one ColumnInfo per field, using the field name as the property. The column comes
         * from a JPA Column name and is then overwritten by any non-blank TableField value, so the
         * annotation in the newer package wins when several are present. Fields without these
         * annotations leave column unset.
         */
        fun toColumnInfos(fields: MutableList<PsiField>): MutableList<ColumnInfo> {
            val result: MutableList<ColumnInfo> = ArrayList()
            for (field in fields) {
                val columnInfo = ColumnInfo()
                columnInfo.property = field.getName()
                // process Jpa annotation.
                val jpaAnno = field.getModifierList()
                    ?.findAnnotation("javax.persistence.Column")
                if (jpaAnno != null) {
                    val anno = jpaAnno.findAttributeValue("name")
                    if (anno != null) {
                        // The attribute text is source text, so surrounding quotes are stripped:
                        // "user_name" and ("user_name") both become user_name. Any other form,
                        // such as a constant reference, is kept verbatim.
                        val text = anno.text
                        if (!text.isNullOrBlank()) {
                            var trimVal = text.trim()
                            if (trimVal.startsWith("\"") && trimVal.endsWith("\"")) {
                                trimVal = trimVal.substring(1, trimVal.length - 1)
                            } else if (trimVal.startsWith("(\"") && trimVal.endsWith("\")")) {
                                trimVal = trimVal.substring(2, trimVal.length - 2)
                            }
                            columnInfo.column = trimVal
                        }
                    }
                }

                // old package: com.baomidou.mybatisplus.annotations
                applyTableFieldName(field, columnInfo, "com.baomidou.mybatisplus.annotations.TableField")
                applyTableFieldName(field, columnInfo, "com.baomidou.mybatisplus.annotations.TableField")

                // process MyBatis Plus annotation
                applyTableFieldName(field, columnInfo, "com.baomidou.mybatisplus.annotation.TableField")

                result.add(columnInfo)
            }
            return result
        }

        /**
         * Reads the named annotation's value attribute. When it is non-blank, it replaces
         * columnInfo.column after the same quote stripping used for the JPA name.
         */
        private fun applyTableFieldName(field: PsiField, columnInfo: ColumnInfo, annotationName: String) {
            val mybatisPlusAnno = field.getModifierList()
                ?.findAnnotation(annotationName)
            if (mybatisPlusAnno != null) {
                val value = mybatisPlusAnno.findAttributeValue("value")
                if (value != null) {
                    val text = value.text
                    if (!text.isNullOrBlank()) {
                        var trimVal = text.trim()
                        if (trimVal.startsWith("\"") && trimVal.endsWith("\"")) {
                            trimVal = trimVal.substring(1, trimVal.length - 1)
                        } else if (trimVal.startsWith("(\"") && trimVal.endsWith("\")")) {
                            trimVal = trimVal.substring(2, trimVal.length - 2)
                        }
                        columnInfo.column = trimVal
                    }
                }
            }
        }

        /**
         * Finds the statement tag that encloses the given tag and resolves that statement's
         * columns through ResultMapResolver, keyed by the mapper namespace and the statement id's
         * value element. Any missing step, or a null resolver result, yields an empty list.
         */
        fun collectTagColumns(tag: XmlTag): List<ColumnMapping> {
            val result: MutableList<ColumnMapping> = ArrayList()
            val ref = XmlMapperUtil.findStatementTag(tag) ?: return result
            val xmlFile = tag.containingFile as XmlFile
            val namespace = XmlMapperUtil.getNamespace(xmlFile) ?: return result
            val id = ref.getAttribute("id") ?: return result
            val idRef = id.valueElement ?: return result
            return ResultMapResolver.resolveColumns(namespace, idRef) ?: result
        }

        /**
         * Returns the statement's column names and a flag telling whether any were found after
         * filtering. With a columnPrefix, only columns starting with it are kept and the prefix is
         * removed: prefix u_ turns [u_id, u_name, role] into [id, name].
         */
        fun resolveColumnNames(tagAttrRef: TagAttributePair):
                Pair<List<String>, Boolean> {
            var hasColumn = false
            val tag = tagAttrRef.tag
            var columns = collectTagColumns(tag)
            val columnPrefix = tag.getAttributeValue("columnPrefix")
            if (!columnPrefix.isNullOrEmpty()) {
                columns = columns.filter {
                    it.column.columnName.startsWith(columnPrefix)
                }
            }
            if (columns.isNotEmpty()) {
                hasColumn = true
            }
            var columnNames: List<String> = emptyList()
            columnNames = if (!columnPrefix.isNullOrEmpty()) {
                // strip the prefix from each column name
                columns.map { it.column.columnName.substring(columnPrefix.length) }
            } else {
                columns.map { it.column.columnName }
            }
            return Pair(columnNames, hasColumn)
        }

    }
}
