/*
 * Implements an editor intention for Java methods that carry one of the statement annotations: it
 * copies the annotation's SQL text into a new statement tag in an XML mapper file found for the
 * enclosing class. invoke looks up the mapper files. If there are none, it offers to run
 * MapperIntention. If there are several, it schedules a file-choice dialog with the first file
 * preselected; if there is one, it calls insertResultMap directly. insertResultMap builds the tag,
 * then either adds a result map built from mapping-entry annotations and references it, or sets a
 * return type, and finally attaches and reformats the tag inside write commands.
 */
package com.lorveno.codegenerator.xml.tasks

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.lorveno.codegenerator.completion2.CompletionFlags
import com.lorveno.codegenerator.xml.method.ReturnTypeResolver
import com.lorveno.codegenerator.table.model.element.FieldMapping
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.constants.PluginConstants.ANNOTATION_ATTRIBUTE
import com.lorveno.codegenerator.constants.PluginConstants.COLUMN_ATTRIBUTE
import com.lorveno.codegenerator.constants.PluginConstants.DEFAULT_STATEMENT_TAG
import com.lorveno.codegenerator.constants.PluginConstants.FIELD_ATTRIBUTE
import com.lorveno.codegenerator.constants.PluginConstants.FOURTH_STATEMENT_TAG
import com.lorveno.codegenerator.constants.PluginConstants.INTENTION_TEXT
import com.lorveno.codegenerator.constants.PluginConstants.MAPPING_ANNOTATION
import com.lorveno.codegenerator.constants.PluginConstants.MAPPING_ENTRY_ANNOTATION
import com.lorveno.codegenerator.constants.PluginConstants.MAP_NAME_SUFFIX
import com.lorveno.codegenerator.constants.PluginConstants.MAP_REFERENCE_ATTRIBUTE
import com.lorveno.codegenerator.constants.PluginConstants.MISSING_ATTRIBUTE_MESSAGE
import com.lorveno.codegenerator.constants.PluginConstants.MISSING_ATTRIBUTE_TITLE
import com.lorveno.codegenerator.constants.PluginConstants.MISSING_XML_MESSAGE
import com.lorveno.codegenerator.constants.PluginConstants.MISSING_XML_TITLE
import com.lorveno.codegenerator.constants.PluginConstants.NAME_ATTRIBUTE
import com.lorveno.codegenerator.constants.PluginConstants.RETURN_TYPE_ATTRIBUTE
import com.lorveno.codegenerator.constants.PluginConstants.SECOND_STATEMENT_TAG
import com.lorveno.codegenerator.constants.PluginConstants.STATEMENT_ANNOTATIONS
import com.lorveno.codegenerator.constants.PluginConstants.STRIPPED_PREFIX
import com.lorveno.codegenerator.constants.PluginConstants.STRIPPED_SUFFIX
import com.lorveno.codegenerator.constants.PluginConstants.THIRD_STATEMENT_TAG
import java.util.Locale
import kotlin.jvm.internal.Ref

class TagInserter : BaseAction() {

    override val text: String
        get() = TagInserter.displayText

    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        // The intention is offered only when the element sits inside a method that has one of the
        // statement annotations; otherwise it returns false.
        val parentOfType = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java) ?: return false
        val annotation: PsiAnnotation? = AnnotationUtil.findAnnotation(parentOfType, STATEMENT_ANNOTATIONS)
        return annotation != null
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val parentOfType = PsiTreeUtil.getParentOfType(element, PsiClass::class.java)
        // The enclosing class's qualified name is the key used to find mapper XML files for this
        // class.
        val matchingFiles = CodegenXmlUtil.findMatchingFiles(element, element.project, parentOfType!!.qualifiedName!!)
        if (matchingFiles.isEmpty()) {
            // Choosing OK hands the same element to MapperIntention; cancelling returns without
            // changing anything.
            val promote = Messages.showOkCancelDialog(project, MISSING_XML_MESSAGE, MISSING_XML_TITLE, null)
            if (promote == Messages.OK) {
                MapperIntention().invoke(project, editor, element)
            }
            return
        }
        val firstFile = matchingFiles[0] as XmlFile
        if (matchingFiles.size > 1) {
            // With several candidates, a Ref holding the first file is passed as the default
            // choice, and the dialog task runs later through invokeLater instead of inside this
            // call.
            ApplicationManager.getApplication().invokeLater(ShowFileDialogTask(this, project, matchingFiles, Ref.ObjectRef<XmlFile>().also { it.element = firstFile }, element))
        } else {
            insertResultMap(firstFile, element, project)
        }
        if (ConfigHolder.get() == null) {
            return
        }
    }

    private fun insertResultMap(xmlFile: XmlFile, element: PsiElement, project: Project) {
        val rootTag = xmlFile.rootTag
        val parentOfType = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        val annotation = AnnotationUtil.findAnnotation(parentOfType, STATEMENT_ANNOTATIONS)!!
        val sqlAttributeValue = annotation.findAttributeValue(ANNOTATION_ATTRIBUTE)
        if (sqlAttributeValue == null) {
            Messages.showErrorDialog(project, MISSING_ATTRIBUTE_MESSAGE, MISSING_ATTRIBUTE_TITLE)
            return
        }
        // The literals returned for the annotation's SQL attribute are joined with single spaces
        // and trimmed, so literals "select *" and "from t" become "select * from t".
        val literalExpressions1 = CompletionFlags.collectLiterals(sqlAttributeValue)
        val sql = StringBuilder()
        literalExpressions1.forEach { sql.append(it.value.toString()).append(" ") }
        var sqlTextTag = sql.toString().trim()
        // The prefix and the suffix are each removed at most once, and only when present at that
        // end.
        if (sqlTextTag.startsWith(STRIPPED_PREFIX)) {
            sqlTextTag = sqlTextTag.substring(STRIPPED_PREFIX.length)
        }
        if (sqlTextTag.endsWith(STRIPPED_SUFFIX)) {
            sqlTextTag = sqlTextTag.substring(0, sqlTextTag.length - STRIPPED_SUFFIX.length)
        }
        val qualifiedName = annotation.qualifiedName!!

        // The tag name is picked from the lower-cased annotation name in a fixed order where the
        // first match wins, so a name matching both the default and the second tag text yields the
        // default; with no match the default stays.
        var statementQName = DEFAULT_STATEMENT_TAG        //Default
        val lowerCase = qualifiedName.lowercase(Locale.getDefault())
        if (lowerCase.contains(DEFAULT_STATEMENT_TAG)) {
            statementQName = DEFAULT_STATEMENT_TAG
        } else if (lowerCase.contains(SECOND_STATEMENT_TAG)) {
            statementQName = SECOND_STATEMENT_TAG
        } else if (lowerCase.contains(THIRD_STATEMENT_TAG)) {
            statementQName = THIRD_STATEMENT_TAG
        } else if (lowerCase.contains(FOURTH_STATEMENT_TAG)) {
            statementQName = FOURTH_STATEMENT_TAG
        }
        // The SQL body is placed on its own lines between the tags; the tag is only created here
        // and is attached to the root later by AddSubTagAndReformatTask.
        val addedSqlTag = rootTag!!.createChildTag(statementQName, "", "\n${sqlTextTag}\n", false)
        addedSqlTag.setAttribute(NAME_ATTRIBUTE, parentOfType!!.name)


        val propertiesAnnotation = AnnotationUtil.findAnnotation(parentOfType, MAPPING_ANNOTATION)
        var mayBeReturnObj = ReturnTypeResolver.resolveReturnType(parentOfType, false)
        if (propertiesAnnotation != null) {
            val results = PsiTreeUtil.findChildrenOfType(propertiesAnnotation.findAttributeValue(ANNOTATION_ATTRIBUTE), PsiAnnotation::class.java);
            val fieldMappings = ArrayList<FieldMapping>()
            // Only annotations whose qualified name equals the mapping-entry name are kept; field
            // and column are set only when their values are String literals, so other entries stay
            // partly empty.
            for (result in results) {
                if (result.qualifiedName == MAPPING_ENTRY_ANNOTATION) {
                    val property = result.findAttributeValue(FIELD_ATTRIBUTE)
                    val column = result.findAttributeValue(COLUMN_ATTRIBUTE)
                    val fieldMapping = FieldMapping()
                    if (property is PsiLiteralExpressionImpl && property.getValue() is String) {
                        fieldMapping.setField(property.getValue() as String)
                    }
                    if (column is PsiLiteralExpressionImpl && column.getValue() is String) {
                        fieldMapping.setColumn(column.getValue() as String)
                    }
                    fieldMappings.add(fieldMapping)
                }
            }
            // This result map id is also written into the statement tag's map reference attribute
            // below.
            val name = parentOfType.name + MAP_NAME_SUFFIX
            // Keyed by field with the column as value, in annotation order; entries missing either
            // side are skipped, and a repeated field keeps its first position but the last column.
            val column2Fields = LinkedHashMap<String, String>()
            for (fieldMapping in fieldMappings) {
                val field = fieldMapping.field
                val column = fieldMapping.column
                if (field != null && column != null) {
                    column2Fields[field] = column
                }
            }
            // The result map's type is the qualified name of the method's resolved return type.
            val qualifiedName = mayBeReturnObj.resolved.get().qualifiedName!!
            val resultMap = CodegenXmlUtil.buildResultMap(column2Fields, rootTag, name, qualifiedName)
            // The result map is added in its own write command before the statement tag is added.
            WriteCommandAction.runWriteCommandAction(project, AddSubTagTask(rootTag, resultMap))
            addedSqlTag.setAttribute(MAP_REFERENCE_ATTRIBUTE, name)
        }
        // The return type attribute is set only when there is no mapping annotation; otherwise the
        // map reference attribute set above is used.
        if (propertiesAnnotation == null) {
            addedSqlTag.setAttribute(RETURN_TYPE_ATTRIBUTE, mayBeReturnObj.resolved.get().qualifiedName)
        }
        // The final write command attaches the statement tag to the root and reformats the file.
        WriteCommandAction.runWriteCommandAction(project, AddSubTagAndReformatTask(rootTag, addedSqlTag, project, xmlFile))
    }

    companion object {
        /**
         * This text is what the text property returns for the intention.
         */
        val displayText: String = INTENTION_TEXT
    }
}
