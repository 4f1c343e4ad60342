/*
 * Moves the SQL of a MyBatis statement annotation on a mapper method into a statement tag in the
 * mapper XML file for the enclosing class. invoke finds XML files using the class's qualified name
 * as the namespace. With none, it offers to run XmlGenerateIntention; with several, it lets the
 * user pick one; with one, it proceeds directly. insertStatementIntoXml joins the annotation's
 * string literals into SQL and picks the tag name from the annotation name. It adds either a
 * resultMap built from @Results or a resultType, then deletes the annotation and inserts the tag.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.columns.mapping.result.ResultMappingEntry
import com.lorveno.codegenerator.generate.XmlFileChooserDialog
import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.view.resolve.PsiClassResolver
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

class MoveStatementToXmlIntention : MybatisIntentionBase() {
    override fun getText(): String {
        return intentionText
    }

    /**
     * Offered only when the caret is inside a method that carries one of the annotations in
     * AnnotationRegistry.SupportedAnnotations.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        //method, has annotation
        val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java) ?: return false
        val annotation = AnnotationUtil.findAnnotation(method, *AnnotationRegistry.SupportedAnnotations.toTypedArray())
        return annotation != null
    }

    /**
     * False because invoke shows dialogs, and every PSI change below is wrapped in its own
     * WriteCommandAction.
     */
    override fun startInWriteAction(): Boolean {
        return false;
    }


    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val mapperClass = PsiTreeUtil.getParentOfType(element, PsiClass::class.java)!!
        val elementProject = element.project
        // The enclosing class's qualified name is the namespace that the XML files are matched
        // against.
        val namespace = mapperClass.qualifiedName!!
        val xmlFiles = CdataHelper.findMapperFiles(mapperClass, elementProject, namespace)
        if (xmlFiles.isEmpty()) {
            //generate xml
            val answer = Messages.showOkCancelDialog(
                project,
                "Can't find xml files for current namespace, do you want generate xml for current namespace",
                "xml file not found", null
            )
            // 0 is the OK answer. In either case the method returns, so nothing is moved on this
            // call; generation only starts from the class's name identifier.
            if (answer == 0) {
                XmlGenerateIntention().invoke(project, editor, mapperClass.nameIdentifier!!)
            }
            return
        }
        if (xmlFiles.size > 1) {
            // The chooser is shown on a later UI event rather than inside this call, and the
            // insertion happens only after the user picks a file.
            ApplicationManager.getApplication().invokeLater {
                chooseXmlFileAndApply(project, xmlFiles, this, element)
            }
        } else {
            insertStatementIntoXml(xmlFiles[0], element, project)
        }
    }


    private fun insertStatementIntoXml(file: XmlFile, element: PsiElement, project: Project) {
        val rootTag = file.rootTag
        val method = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)!!
        val annotation = AnnotationUtil.findAnnotation(method, *AnnotationRegistry.SupportedAnnotations.toTypedArray())!!
        val attributeValue = annotation.findAttributeValue("value")
        if (attributeValue == null) {
            Messages.showErrorDialog(project, "annotation value is null", "No Value exist")
            return
        }
        // Only literal expressions contribute, each followed by a space: the values "select *" and
        // "from t" become "select * from t" after trimming.
        val values = AnnotationValueCollector.collect(attributeValue)
        val sqlBuilder = StringBuilder()
        values.forEach {
            if (it is PsiLiteralExpressionImpl) {
                sqlBuilder.append(it.value.toString() + " ");
            }
        }
        // strip the <script> wrapper of dynamic sql
        var sql = sqlBuilder.toString().trim()
        // Script content is inserted without escaping; only the wrapping tags are cut off.
        if (sql.startsWith("<script>")) {
            sql = sql.substring("<script>".length)
        } else {
            // plain SQL becomes the tag's text: its <, > and & are written as entities
            sql = CdataHelper.escapeXml(sql)
        }
        if (sql.endsWith("</script>")) {
            sql = sql.substring(0, sql.length - "</script>".length)
        }
        // Matched by substring of the lowercased name: a name containing "select", such as
        // SelectProvider, gives select, and a name matching none of the four words also falls back
        // to select.
        val qualifiedName = annotation.qualifiedName!!.lowercase()

        val sqlType = if (qualifiedName.contains("select")) {
            "select"
        } else if (qualifiedName.contains("insert")) {
            "insert"
        } else if (qualifiedName.contains("delete")) {
            "delete"
        } else if (qualifiedName.contains("update")) {
            "update"
        } else {
            "select"
        }

        // The tag is created detached, with the SQL on its own lines; it is added to the file only
        // in the final write command.
        val sqlTag = rootTag!!.createChildTag(sqlType, "", "\n${sql}\n", false)
        sqlTag.setAttribute("id", method.name);
        val resultsAnnotation = AnnotationUtil.findAnnotation(
            method,
            "org.apache.ibatis.annotations.Results"
        )
        // Its psiClass is read with get()!! in both branches below, so resolution must yield a
        // class whenever a resultMap or a select resultType is written.
        val resolve = PsiClassResolver.resolve(method, false)
        if (resultsAnnotation != null) {
            //构建 resultMap 标签
            val subAnnotations =
                PsiTreeUtil.findChildrenOfType(resultsAnnotation.findAttributeValue("value"), PsiAnnotation::class.java)
            // Only @Result annotations count, and others map to null and are dropped. Each side is
            // taken only from a string literal: @Result(property = "userName", column =
            // "user_name") yields userName to user_name.
            val entries = subAnnotations.mapNotNull {
                val qualifiedName = it.qualifiedName
                if (qualifiedName != null && qualifiedName == "org.apache.ibatis.annotations.Result") {
                    //获取property和column
                    val property = it.findAttributeValue("property")
                    val column = it.findAttributeValue("column")
                    //未处理 many one multipleResult
                    val entry = ResultMappingEntry()
                    if (property is PsiLiteralExpressionImpl && property.value is String) {
                        entry.field = property.value as String
                    }
                    if (column is PsiLiteralExpressionImpl && column.value is String) {
                        entry.column = column.value as String
                    }
                    return@mapNotNull entry
                }
                return@mapNotNull null
            }
            //append resultMap
            val resultMapId = method.name + "ResultMap"
            // Entries lacking either side are left out, and for a repeated field associate keeps
            // the last column.
            val fieldColumnMap = entries.filter { it.field != null && it.column != null }
                .associate { it.field!! to it.column!! }
            val resultMap = CdataHelper.createResultMap(fieldColumnMap, rootTag, resultMapId, resolve.psiClass.get()!!.qualifiedName!!)
            // The resultMap goes in its own write command before the statement tag, so it ends up
            // above it in the file.
            WriteCommandAction.runWriteCommandAction(project) {
                addSubTag(rootTag, resultMap)
            }
            // Only select tags reference the map; for other statement types the resultMap is still
            // added but left unreferenced.
            if (sqlType == "select") {
                sqlTag.setAttribute("resultMap", resultMapId)
            }
        } else {
            if (sqlType == "select") {
                //append resultType
                sqlTag.setAttribute("resultType", resolve.psiClass.get()!!.qualifiedName)
            }
        }
        // Deleting the annotation and adding the tag in one command makes them a single undo step.
        WriteCommandAction.runWriteCommandAction(project) {
            // moved: the method keeps no statement annotation, as MyBatis refuses a statement declared twice
            annotation.delete()
            addTagAndPositionCursor(rootTag, sqlTag, project, file)
        }
    }

    companion object {

        /**
         * addSubTag with false appends at the end, so the last sub tag of the re-read root is the
         * new statement. If no PSI file is found for the document, the cursor is not moved.
         */
        private fun addTagAndPositionCursor(rootTag: XmlTag, sqlTag: XmlTag?, project: Project, file: XmlFile) {
            rootTag.addSubTag(sqlTag, false)
            val instance = PsiDocumentManager.getInstance(project);
            val document = instance.getDocument(file)!!
            val psiFile = instance.getPsiFile(document) ?: return
            val newRootTag = (psiFile as XmlFile).rootTag!!;
            val tags = newRootTag.subTags;
            CodeInsightUtil.positionCursor(project, psiFile, tags[tags.size - 1])
        }

        private fun addSubTag(rootTag: XmlTag, sqlTag: XmlTag) {
            rootTag.addSubTag(sqlTag, false)
        }

        /**
         * Returned by getText as the label of the intention.
         */
        val intentionText : String = "Move statement to xml"

        private fun chooseXmlFileAndApply(
            project: Project,
            xmlFiles: List<XmlFile>,
            intention: MoveStatementToXmlIntention,
            element: PsiElement
        ) {
            val dialog = XmlFileChooserDialog(project, xmlFiles)
            // Nothing is inserted when the dialog is cancelled; on OK the selection is assumed to
            // be non-null.
            if (dialog.showAndGet()) {
                val selectedFile = dialog.selectedFile
                intention.insertStatementIntoXml(selectedFile!!, element, project)
            }
        }
    }


}
