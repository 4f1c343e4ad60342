/*
 * Compares the columns a MyBatis statement returns with the columns its result map covers, and
 * shows both in a column-selection dialog. The intention is offered inside a mapper XML file when
 * an ancestor resultMap, association or collection tag names its Java type through type, ofType or
 * javaType. invoke first requires activation, then calls showColumnDifferences. That method finds
 * the statement for the tag, gathers the statement's column names and the resolver's result-map
 * columns, and keeps the result-map columns the statement lacks. It then passes all these lists,
 * with the type attribute's split values, to ColumnSelectDialog on the UI thread.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.model.ColumnMapping
import com.lorveno.codegenerator.mapper.AttributeUtil
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.validation.ActivationManager
import com.lorveno.codegenerator.view.ResultMapResolver
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

class ResultMapColumnsIntention : MybatisIntentionBase() {
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        // Check if element is in a valid Mybatis XML and inside a resultMap/association/collection with a type attribute
        val file = element.containingFile
        if (file !is XmlFile || !CdataHelper.isMapperFile(file)) {
            return false
        }

        // Find whether the element is within a <resultMap>, <association>, or <collection> tag
        val resultTagData = findResultMapTypeAttribute(element)
        if(resultTagData == null){
            return false
        }
        return true
    }

    private fun findResultMapTypeAttribute(element: PsiElement): TagAttributePair? {
        // Search for an XmlTag ancestor that is <association>, <collection> or <resultMap> and has a type attribute
        var current = element.parent
        while (current != null) {
            if (current is XmlTag && (current.name == "association" || current.name == "collection" || current.name == "resultMap")) {
                // Check for "type", "ofType", or "javaType" attributes in that order
                val typeValue = current.getAttributeValue("type")
                if (!typeValue.isNullOrBlank()) {
                    return TagAttributePair(current, current.getAttribute("type")!!)
                }
                val ofTypeValue = current.getAttributeValue("ofType")
                if (!ofTypeValue.isNullOrBlank()) {
                    return TagAttributePair(current, current.getAttribute("ofType")!!)
                }
                val javaTypeValue = current.getAttributeValue("javaType")
                if (!javaTypeValue.isNullOrBlank()) {
                    return TagAttributePair(current, current.getAttribute("javaType")!!)
                }
            }
            current = current.parent
        }
        return null
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // Check if the configuration is valid
        if (!ActivationManager.isActivated(project)) {
            return
        }

        val typeAttribute = findResultMapTypeAttribute(element) ?: return
        val resultMapColumns = mutableListOf<String>()

        ResultMapColumnsUtil.showColumnDifferences(project, typeAttribute.tag,typeAttribute.attribute)
    }

    /**
     * Filters the result-map columns by the columnPrefix attribute and strips the prefix. With
     * prefix u_ and columns u_id, name, u_age, the result is id, age. The flag is true whenever
     * the remaining list is non-empty, which includes the case where no prefix is set and any
     * column exists.
     */
    private fun resolveColumns(typeAttribute: TagAttributePair): Pair<List<String>, Boolean> {
        val statementTag = typeAttribute.tag
        var resultMapColumns: List<ColumnMapping> = ResultMapColumnsUtil.getResultMapColumns(statementTag)
        var containPrefix = false
        val columnPrefix = statementTag.getAttributeValue("columnPrefix")
        if (!columnPrefix.isNullOrEmpty()) {
            val prefix = columnPrefix
            resultMapColumns = resultMapColumns.filter{ it.column.columnName.startsWith(prefix) }
        }
        if(resultMapColumns.isNotEmpty()){
            containPrefix = true
        }

        val resultPrefixColumns : MutableList<String> = emptyList<String>().toMutableList()
        if (!columnPrefix.isNullOrEmpty()) {
            val prefix = columnPrefix
            resultPrefixColumns.addAll(resultMapColumns.map { it.column.columnName.substring(prefix.length) })
        } else {
            resultPrefixColumns.addAll(resultMapColumns.map { it.column.columnName })
        }
        return Pair(resultPrefixColumns, containPrefix)
    }

    override fun getText(): String {
        return "Check ResultMap Columns"
    }

    /**
     * invoke itself only reads PSI and schedules the dialog, so it is run outside a write action.
     */
    override fun startInWriteAction(): Boolean = false


    companion object ResultMapColumnsUtil {
        /**
         * Returns an empty list in any of these cases: the tag has no enclosing statement, the
         * file has no namespace, the statement has no id attribute or id value, or the resolver
         * finds nothing. Otherwise the list holds what ResultMapResolver.resolveColumns returns
         * for the namespace and statement id.
         */
        fun getResultMapColumns(tag: XmlTag): MutableList<ColumnMapping> {
            val resultMapColumns = mutableListOf<ColumnMapping>()

            val statementTag = CdataHelper.findStatementTag(tag)
            if(statementTag != null){
                val namespace = CdataHelper.getNamespace(tag.containingFile as XmlFile)
                if(namespace != null){
                    val idAttr = statementTag.getAttribute("id") ?: return resultMapColumns
                    val valueElement = idAttr.valueElement ?: return resultMapColumns
                    val findColumns = ResultMapResolver.resolveColumns(namespace!!, valueElement)
                    if (findColumns != null) {
                        resultMapColumns.addAll(findColumns)
                    }
                }
            }
            return resultMapColumns
        }
        /**
         * Both lists are sorted, and the result-map names are first deduplicated through a set.
         * With statement columns id, name and result-map columns id, age, age, the names become
         * age, id, and the extra list is just age.
         */
        fun showColumnDifferences(project: Project, tag: XmlTag, attribute: XmlAttribute) {
            val statementTag = CdataHelper.findStatementTag(tag) ?: return
            val columnNames = CdataHelper.collectColumnNames(statementTag)
            val statementColumns = columnNames.sorted()
            val resultMapColumns = getResultMapColumns(statementTag)
            val resultMapColumnsNames = resultMapColumns.map{ it.column.columnName }.toSet().sorted()
            val sureColumns = mutableListOf<String>()
            resultMapColumnsNames.forEach {
                if(!statementColumns.contains(it)) {
                    sureColumns.add(it)
                }
            }

            val selectedList = mutableListOf<String>()
            // Collects the property attribute of each direct child that has one.
            for (property in tag.subTags) {
                val propertyValue = property.getAttributeValue("property")?:continue
                selectedList.add(propertyValue)
            }
            // The values of the type attribute, as split by AttributeUtil, are what the dialog
            // receives as its selection list.
            val oldUsedList = AttributeUtil.splitValues(attribute)


            // All lists are computed from the PSI here first; invokeLater then opens the dialog on
            // the UI thread.
            ApplicationManager.getApplication().invokeLater {
                showDialog(statementColumns, resultMapColumnsNames, sureColumns, oldUsedList, project, tag)
            }
        }

        private fun showDialog(
            statementColumns: List<String>,
            resultMapColumns: List<String>,
            sureColumns: MutableList<String>,
            selectedList: List<String>,
            project: Project,
            tag: XmlTag
        ) {

            val dialog = ColumnSelectDialog(statementColumns, resultMapColumns, sureColumns, selectedList, project, tag)
            dialog.show()

        }
    }

}
