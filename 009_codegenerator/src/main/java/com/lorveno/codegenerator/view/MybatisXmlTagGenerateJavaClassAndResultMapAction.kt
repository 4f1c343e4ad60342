/*
 * When the caret sits inside a select tag of a MyBatis mapper XML, this action builds a Java
 * result class and a matching resultMap from that select's SQL. update and actionPerformed both
 * call extractTag to decide whether the action applies. actionPerformed formats the SQL and parses
 * its tables and columns, then gets column types from the IDE database tooling when it is
 * installed. The user confirms the columns in a dialog, and a single write command then creates
 * the class file, appends the resultMap and points the select at it.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.database.DatabaseColumnProvider
import com.lorveno.codegenerator.dialog.generateJavaClassAndResultMapDialog.ExtractSqlToJavaClassDialog
import com.lorveno.codegenerator.generator.SimpleJavaClassGenerator
import com.lorveno.codegenerator.log.LogFactory
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.completion2.ExtractColumnTypeContext
import com.lorveno.codegenerator.completion2.ColumnTypeInfo
import com.lorveno.codegenerator.util.FileUtils
import com.lorveno.codegenerator.util.GenCodeUtil
import com.lorveno.codegenerator.util.MyPsiXmlUtils
import com.lorveno.codegenerator.util.PsiXmlParser
import com.lorveno.codegenerator.completion2.TableNameAndAlias
import com.lorveno.codegenerator.access.guard.ActionGuard
import com.google.common.collect.Lists
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.impl.file.PsiDirectoryFactory
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import java.io.File
import java.util.LinkedHashMap

class MybatisXmlTagGenerateJavaClassAndResultMapAction : AnAction() {
    private val log = LogFactory.getLogger(MybatisXmlTagGenerateJavaClassAndResultMapAction::class.java)
    override fun actionPerformed(e: AnActionEvent) {
        // The guard runs before any PSI is read, so a refused project gets no parsing, no dialog
        // and no writes.
        if (!ActionGuard.isAllowed(e.project)) {
            return
        }
        val psiFile = e.getData(CommonDataKeys.PSI_FILE)
        if (psiFile !is XmlFile) {
            return
        }
        val project = e.project
        val extractTag = extractTag(psiFile, e)
        if (extractTag != null) {
            // 获取全部sql进行format,用于获取select内部的sql = xxx
            val rawsql = extractTag.value.text
            // The sql fragments of the whole mapper are collected so that formatRawSql can expand
            // references inside the select before tables and columns are parsed.
            val collectSqlIdAndValue = MyPsiXmlUtils.collectSqlIdAndValue(psiFile)
            val formatRawSql = PsiXmlParser.formatRawSql(rawsql, collectSqlIdAndValue)
            val parseTableName = PsiXmlParser.parseTableName(formatRawSql)
            val profile = SettingsProvider.getProfile()

            // The project is force-unwrapped here, so this step assumes the event carries a
            // project.
            val tableColumnInfo = buildTableInfoFromDatabase(parseTableName, e.project!!, profile)
            val parseColumnsFromSql = PsiXmlParser.parseColumnsFromSql(formatRawSql)

            val caculateExtractColumnTypeContext = ExtractColumnTypeContext(parseColumnsFromSql, parseTableName, tableColumnInfo)
            // This call is made only for its effect: the same parseColumnsFromSql list is what the
            // dialog receives next.
            PsiXmlParser.addJavaTypeToColumns(caculateExtractColumnTypeContext)
            // The default folder is the directory of the Java class that MyPsiXmlUtils links to
            // this mapper. It stays empty when no class is found.
            var defaultJavaClassPathName = ""
            MyPsiXmlUtils.getPsiClassOfXmlFile(psiFile)?.let { define ->
                defaultJavaClassPathName = define.containingFile.virtualFile.parent.path
            }
            var defaultResultMapName = ""
            var defaultJavaClassName = ""
            // For id "findUser" the defaults become "findUserResultMap" and the upper-camel form
            // of the id plus "Result". A missing or blank id leaves both defaults empty.
            extractTag.getAttributeValue("id")?.let { id ->
                if (id.isNotBlank()) {
                    defaultResultMapName = id + "ResultMap"
                    defaultJavaClassName = GenCodeUtil.getUpperCamelFromAny(id) + "Result"
                }
            }
            val extractSqlToJavaClassDialog = ExtractSqlToJavaClassDialog(parseColumnsFromSql, defaultJavaClassPathName, true, defaultResultMapName, defaultJavaClassName, project)
            val showAndGet = extractSqlToJavaClassDialog.showAndGet()
            // Cancelling the dialog returns before anything is written.
            if (!showAndGet) {
                return
            }
            val columnAndPropertyAndPropertyTypes = extractSqlToJavaClassDialog.getColumnAndPropertyAndPropertyTypes()
            val generator = SimpleJavaClassGenerator
            val javaPropertyList = generator.convertFromColumns(columnAndPropertyAndPropertyTypes)
            // The chosen folder must already exist on disk and belong to a Java package through a
            // source root. Otherwise psiPackage is null and the error appears before any write.
            val directory = LocalFileSystem.getInstance().findFileByIoFile(File(extractSqlToJavaClassDialog.javaClassPath));
            val createDirectory = directory?.let { PsiDirectoryFactory.getInstance(project).createDirectory(it) }
            val psiPackage = createDirectory?.let { JavaDirectoryService.getInstance().getPackage(it) }
            if (psiPackage == null) {
                Messages.showErrorDialog(project, "The folder does not exist or is not inside a source root", "Error")
                return
            }
            // Creating the file, reformatting it and editing the mapper all run inside one write
            // command, so the IDE records them as a single undoable change.
            WriteCommandAction.runWriteCommandAction(project) {
                val packageQuatifiedName = psiPackage.qualifiedName
                val javaClassSourceString = generator.generateSimpleJavaClassWithGetterAndSetter(javaPropertyList, extractSqlToJavaClassDialog.javaClassName, packageQuatifiedName)
                // The file path is plain string concatenation of the dialog's folder, a "/"
                // separator and the class name.
                val fileFullPath = extractSqlToJavaClassDialog.javaClassPath + "/" + extractSqlToJavaClassDialog.javaClassName + ".java"
                FileUtils.writeFiles(fileFullPath, Lists.newArrayList(javaClassSourceString), extractSqlToJavaClassDialog.javaClassName + ".java")
                val ioFile = File(fileFullPath)
                // need to get virtualfile
                val refreshAndFindFileByIoFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(ioFile)
                val findFile = PsiManager.getInstance(project!!).findFile(refreshAndFindFileByIoFile!!)
                if (findFile is PsiJavaFile) {
                    // Only the first class in the generated file is reformatted, has its
                    // references shortened and receives the caret.
                    val psiClass = findFile.classes[0]
                    CodeStyleManager.getInstance(project).reformat(psiClass)
                    JavaCodeStyleManager.getInstance(project).shortenClassReferences(psiClass)
                    // this is used to set cursor to the class, if not then random set cursor to code;
                    CodeInsightUtil.positionCursor(project, findFile, psiClass)
                }
                // writeResultMap
                val map: MutableMap<String, String> = LinkedHashMap()
                for (columnAndPropertyAndPropertyType in columnAndPropertyAndPropertyTypes) {
                    map[columnAndPropertyAndPropertyType.propertyName] = columnAndPropertyAndPropertyType.columnName
                }
                val subTag = MyPsiXmlUtils.buildResultMap(map, psiFile.rootTag!!, extractSqlToJavaClassDialog.resultMapName, packageQuatifiedName + "." + extractSqlToJavaClassDialog.javaClassName)
                // The new resultMap is added as a child of the root mapper tag.
                psiFile.rootTag!!.addSubTag(subTag, true)
                // Any resultMap attribute already on the select is replaced with the new name.
                extractTag.setAttribute("resultMap", extractSqlToJavaClassDialog.resultMapName)
                // Committing keeps the documents in step with the PSI changes made above.
                PsiDocumentManager.getInstance(project).commitAllDocuments()
            }
            // This message is shown only after the write command has returned.
            Messages.showInfoMessage("success", "success")
            log.info("generate return class and result map for sql")
        }
    }

    /**
     * Table names are lowercased and their aliases dropped before the lookup. An empty map is
     * returned when the SQL names no table, when the database classes are absent, or when the
     * provider finds nothing.
     */
    private fun buildTableInfoFromDatabase(parseTableName: List<TableNameAndAlias>, project: Project, profile: Profile): Map<String, List<ColumnTypeInfo>> {
        var tableColumnTypeInfo: MutableMap<String, List<ColumnTypeInfo>> = LinkedHashMap()
        if (parseTableName.isNotEmpty()) {
            val tableNames: MutableList<String> = java.util.ArrayList()
            for (tableNameAndAlias in parseTableName) {
                tableNames.add(tableNameAndAlias.tableName.lowercase())
            }
            if (databaseExist()) {
                // The provider is loaded by name through reflection, so its class is only loaded
                // once the database classes have been found.
                val databaseColumnProvider = Class.forName("com.lorveno.codegenerator.database.IntellijDatabaseColumnProvider").newInstance() as DatabaseColumnProvider
                tableColumnTypeInfo = databaseColumnProvider.getTableColumnInfo(tableNames, project, profile)
                if (tableColumnTypeInfo.isNotEmpty()) {
                    return tableColumnTypeInfo
                }
            }
        }
        return tableColumnTypeInfo
    }

    /**
     * This is a probe for the IDE database class. Any Exception from Class.forName is treated as
     * the class being absent.
     */
    private fun databaseExist(): Boolean {
        var exist = false
        try {
            Class.forName("com.intellij.database.psi.DbColumn")
            exist = true
        } catch (e: Exception) {
            exist = false
        }
        return exist
    }


    /**
     * The action starts hidden and is shown only when extractTag finds a select under the caret.
     */
    override fun update(e: AnActionEvent) {
        val psiFile = e.getData(CommonDataKeys.PSI_FILE)
        val presentation = e.presentation
        presentation.isVisible = false
        if (!(psiFile is XmlFile)) {
            return
        }
        val extractTag = extractTag(psiFile, e)
        if (extractTag != null) {
            presentation.isVisible = true
        }
    }

    /**
     * Only direct children of a root tag named "mapper" are checked, so a select nested deeper is
     * never found. Without a caret the result is null.
     */
    fun extractTag(psiFile: XmlFile, e: AnActionEvent): XmlTag? {
        val rootTag = psiFile.rootTag
        if (rootTag == null) {
            return null
        }
        if ("mapper" != rootTag.name) {
            return null
        }
        val subTags = rootTag.subTags
        val caret = e.getData(CommonDataKeys.CARET)
        if (caret != null) {
            val selectionStart = caret.selectionStart
            //get selected tag
            for (subTag in subTags) {
                // Both ends of the range are inclusive. For a tag spanning 100 to 250, a selection
                // starting at 100 or at 250 still picks that tag.
                if (subTag.textRange.startOffset <= selectionStart && subTag.textRange.endOffset >= selectionStart) {
                    if ("select" == subTag.name) {
                        return subTag
                    }
                }
            }
        }
        return null
    }
}
