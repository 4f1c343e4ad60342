/*
 * Builds a Java model class from column descriptions, places it in the project, then wires a
 * matching resultMap into a mapper XML statement. generateFile drives the flow: it resolves the
 * package from the target directory and stores it in params for buildModelSource, which renders
 * the class with MyBatis Generator DOM types and the selected plugins. The reformatted PSI file is
 * then added to the directory. When that add does not yield a Java file, writeAndOpenFile writes
 * the source to disk and reparses it through parseDocument. Finally addResultMap edits the XML and
 * all documents are committed.
 */
package com.lorveno.codegenerator.generation

import com.lorveno.codegenerator.completion2.FileUtil
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.mybatisGenerator.plugins.GeneratorSwagger2Doc
import com.lorveno.codegenerator.mybatisGenerator.plugins.LombokDataPlugin
import com.lorveno.codegenerator.model.generation.ColumnInfo
import com.lorveno.codegenerator.model.generation.GenerationParams
import com.lorveno.codegenerator.model.generation.XmlFileContext
import com.google.common.collect.Lists
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.impl.file.PsiDirectoryFactory
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.api.IntrospectedColumn
import org.mybatis.generator.api.PluginAdapter
import org.mybatis.generator.api.dom.java.Field
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType
import org.mybatis.generator.api.dom.java.JavaVisibility
import org.mybatis.generator.api.dom.java.Method
import org.mybatis.generator.api.dom.java.Parameter
import org.mybatis.generator.api.dom.java.TopLevelClass
import org.mybatis.generator.internal.util.JavaBeansUtil
import java.io.File

object JavaModelGenerator {

    /**
     * Adds a resultMap tag built from the columns to the mapper root and points the statement at
     * it in place of resultType. With no XML context, nothing is changed.
     */
    private fun addResultMap(xmlFileContext: XmlFileContext?, columnInfos: List<ColumnInfo>, resultMapId: String, resultMapType: String) {
        if (xmlFileContext == null) {
            return
        }
        // Keys are Java properties in column order. A repeated property keeps its first position
        // but maps to the last column name seen.
        val map = LinkedHashMap<String,String>()
        columnInfos.forEach { map[it.javaProperty] = it.columnName }
        val rootTag = xmlFileContext.xmlFile.rootTag
        val buildResultMap = XmlMapperUtil.buildResultMap(map, rootTag!!, resultMapId, resultMapType)
        // Passing true to addSubTag inserts the new resultMap as the first child of the root tag.
        xmlFileContext.xmlFile.rootTag!!.addSubTag(buildResultMap, true)
        // A MyBatis statement cannot use both resultMap and resultType, so resultType is removed
        // once resultMap is set.
        xmlFileContext.statementTag.setAttribute("resultMap", resultMapId)
        val attribute = xmlFileContext.statementTag.getAttribute("resultType")
        attribute?.delete()
    }

    /**
     * Maps a directory path to a Java package name, creating the directory first if it is missing
     * so the local file system can find it. The package the IDE reports for that directory wins.
     * If there is none or its name is blank, the name is derived from the path text.
     */
    @Suppress("DEPRECATION")
    fun resolvePackageName(project: Project?, path: String?): String {
        val folder = File(path)
        var dir: File?
        if (!folder.exists()) {
            VfsUtil.createDirectories(path!!)
        }
        dir= folder
        val dirVFile = LocalFileSystem.getInstance().findFileByIoFile(dir!!)
        val psiDirectory = PsiDirectoryFactory.getInstance(project).createDirectory(dirVFile!!)
        var packageName = ""
        val pp = JavaDirectoryService.getInstance().getPackage(psiDirectory)
        packageName = if (pp != null && !StringUtils.isBlank(pp.qualifiedName)) {
            pp.qualifiedName
        } else {
            packageNameFromPath(path!!)
        }
        return packageName
    }

    /**
     * Takes the text after the first "/java/" segment, once backslashes are turned into slashes.
     * For example, "C:\proj\src\main\java\com\acme\model" yields "com/acme/model" and then
     * "com.acme.model". A path without that segment gets the fixed fallback package.
     */
    fun packageNameFromPath(path: String): String {
        val formatted = path.replace("\\","/")
        val prefix = "/java/"
        val index = formatted.indexOf(prefix)
        return if(index != -1){
            val rawPackage = formatted.substring(index + prefix.length)
            rawPackage.replace("/",".")
        } else {
            "com.ss"
        }
    }


    /**
     * Finds the document of the file, commits it if necessary, and returns it together with its PsiFile.
     */
    private fun parseDocument(path: String, project: Project?): Pair<Document?, PsiFile?>{
        // Refreshing before the lookup lets a file just written by writeAndOpenFile be found in
        // the virtual file system.
        val findFileByUrl =  VirtualFileManager.getInstance()
                .refreshAndFindFileByUrl(VfsUtil.pathToUrl(path))
        val document = FileDocumentManager.getInstance().getDocument(findFileByUrl!!)
        val psiDocumentManager = PsiDocumentManager.getInstance(project!!)
        // Committing first makes the PSI tree match the document text before the PsiFile is taken
        // from it.
        if (!psiDocumentManager.isCommitted(document!!)) {
            psiDocumentManager.commitDocument(document)
        }
        val psiFile = psiDocumentManager.getPsiFile(document)
        return document to psiFile
    }


    /**
     * Writes the model class for params into params.directory as className plus ".java", then adds
     * the resultMap to the XML context.
     */
    fun generateFile(project: Project, params: GenerationParams) {
        // according to directory
        val packageName = resolvePackageName(project, params.directory)
        params.packageName = packageName
        val columnInfos = params.columns
        // normalize line endings to \n
        val contents = buildModelSource(params).replace("\r\n", "\n")
        val fileName = params.className + ".java"
        val psiFile = PsiFileFactory.getInstance(project).createFileFromText(fileName, JavaFileType.INSTANCE, contents)!! as PsiJavaFile
        // The in-memory file is reformatted and its qualified references shortened to imports
        // before being added, so the added copy is already formatted.
        var element: PsiElement = CodeStyleManager.getInstance(project).reformat(psiFile)
        element = JavaCodeStyleManager.getInstance(project).shortenClassReferences(element)
        var myResult = false
        val fileG = VfsUtil.findFileByIoFile(File(params.directory), true)
        if (fileG != null) {
            val folder = PsiManager.getInstance(project).findDirectory(fileG)
            if (folder != null) {
                // An existing file of the same name ends the whole method. The error dialog is
                // deferred to the UI thread with invokeLater, and neither the disk fallback nor
                // the resultMap step runs.
                val existFile = folder.findFile(fileName)
                if (existFile != null) {
                    ApplicationManager.getApplication().invokeLater {
                        Messages.showErrorDialog("file " + fileName + " already exist,please delete it first or change file name", "error")
                    }
                    return
                }
                // Only a PsiJavaFile returned by add counts as success; the caret is then placed
                // on its first class.
                val add = folder.add(element)
                if (add is PsiJavaFile) {
                    myResult = true
                    CodeInsightUtil.positionCursor(project, add, add.classes[0])
                }
            }
        }
        // If the directory was not found in the VFS, or add did not return a Java file, the source
        // is written to disk instead.
        val needRegenerate = !myResult

        if (needRegenerate) {
            // the class could not be added through the directory, so write it to disk directly
            writeAndOpenFile(params, contents, project)
        }

        val resultMapId = params.resultMapId
        // The resultMap type is the generated class: package com.acme.model with class User gives
        // com.acme.model.User.
        val fullyQualifiedJavaType = packageName + "." + params.className

        val xmlFileContext = params.xmlFileContext
        addResultMap(xmlFileContext, columnInfos!!, resultMapId, fullyQualifiedJavaType)
        val psiDocumentManager = PsiDocumentManager.getInstance(project)
        // Committing all documents pushes the XML edits and the new class into PSI so later reads
        // see them.
        psiDocumentManager.commitAllDocuments()

    }

    /**
     * Disk path: writes the raw source to directory/className.java and refreshes the VFS so the
     * file is visible. It then reformats the file through PSI, writes the formatted text back,
     * reparses it to place the caret, and reloads the document from disk.
     */
    private fun writeAndOpenFile(params: GenerationParams, contents: String, project: Project?) {
        val path = params.directory + "/" + params.className + ".java"

        FileUtil.write(path, Lists.newArrayList(contents), path)
        VirtualFileManager.getInstance().syncRefresh()

        // Parse the document we've just written.
        val pair = parseDocument(path, project);
        val document = pair.first;
        val parsedFile = pair.second

        val psiDocumentManager = PsiDocumentManager.getInstance(project!!)
        if (parsedFile is PsiJavaFile) {
            val pc = parsedFile.classes[0]

            // Only the first class of the file is reformatted and has its references shortened,
            // which covers the single top-level class the model source contains.
            CodeStyleManager.getInstance(project).reformat(pc)
            JavaCodeStyleManager.getInstance(project).shortenClassReferences(pc)

            // Postponed PSI operations must be applied to the document before its text is read
            // back; otherwise document.text would not reflect the reformatting.
            psiDocumentManager.doPostponedOperationsAndUnblockDocument(document!!)
            // Update contents to the finished product.
            FileUtil.write(path, Lists.newArrayList(document.text), params.className + ".java")
            val writtenFile = VirtualFileManager.getInstance().refreshAndFindFileByUrl(VfsUtil.pathToUrl(path))
            if (writtenFile != null) {
                // Marking the file dirty and refreshing makes the VFS pick up the second write
                // before the file is parsed again.
                VfsUtil.markDirtyAndRefresh(false, true, true, writtenFile)
            }

            // Re-parse the document we just finished.
            val pair2 = parseDocument(path, project);
            val finishedFile = pair2.second;
            if (finishedFile is PsiJavaFile) {
                CodeInsightUtil.positionCursor(project, finishedFile, finishedFile.classes[0])
            }

            // Reload the document from disk.
            FileDocumentManager.getInstance().reloadFromDisk(pair2.first!!)
        }
    }

    /**
     * Renders the class with MyBatis Generator as one private field per column, with a Javadoc
     * when remarks are non-null. A public getter and setter follow unless a selected plugin vetoes
     * them. Plugins run in the order Lombok, Swagger, model plugin, once per field and once more
     * for the whole class.
     */
    fun buildModelSource(params: GenerationParams): String {
        val fullyQualifiedJavaType = params.packageName + "." + params.className
        val topLevelClass = TopLevelClass(fullyQualifiedJavaType)
        topLevelClass.visibility = JavaVisibility.PUBLIC
        val pluginAdapters = Lists.newArrayList<PluginAdapter>()
        if (params.lombok) {
            pluginAdapters.add(LombokDataPlugin())
        }
        if(params.swagger){
            pluginAdapters.add(GeneratorSwagger2Doc())
        }
        if(params.modelPlugin){
            pluginAdapters.add(ModelPlugin())
        }

        // builder field
        for (introspectedColumn in toIntrospectedColumns(params.columns)) {
            val fullyQualifiedJavaType2 = introspectedColumn.fullyQualifiedJavaType
            val property = introspectedColumn.getJavaProperty()
            val field = Field()

            field.visibility = JavaVisibility.PRIVATE
            field.type = fullyQualifiedJavaType2
            field.name = property
            if (introspectedColumn.remarks != null) {
                // The Javadoc is one string holding newlines and tabs, so it appears as a
                // three-line comment block above the field.
                field.addJavaDocLine("/**\n" + "\t* " + introspectedColumn.remarks + "\n" + "\t*/")
            }
            for (pluginAdapter in pluginAdapters) {
                // Each plugin receives the field before it is added to the class, with null for
                // the table and result arguments.
                pluginAdapter.modelFieldGenerated(field, topLevelClass, introspectedColumn, null, null)
            }
            topLevelClass.addField(field)
            topLevelClass.addImportedType(field.type)
            // A getter is added only if every plugin's modelGetterMethodGenerated returns true;
            // with no plugins selected it is always added. JavaBeansUtil derives the name from
            // property and type, e.g. age of type Integer gives getAge.
            if (allGetterPluginsEnabled(pluginAdapters!!)) {
                val fullyQualifiedJavaType1 = introspectedColumn.fullyQualifiedJavaType
                val property1 = introspectedColumn.javaProperty
                val method = Method()
                method.visibility = JavaVisibility.PUBLIC
                method.returnType = fullyQualifiedJavaType1
                method.name = JavaBeansUtil.getGetterMethodName(property1, fullyQualifiedJavaType1)
                // "return abcd;"
                method.addBodyLine("return " + property1 + ';'.toString() + "")
                topLevelClass.addMethod(method)
            }
            // The setter follows the same veto rule through modelSetterMethodGenerated. For
            // property age it becomes setAge(age) with body "this.age = age;".
            if (allSetterPluginsEnabled(pluginAdapters)) {
                val fullyQualifiedJavaType1 = introspectedColumn.fullyQualifiedJavaType
                val property1 = introspectedColumn.javaProperty
                val method = Method()
                method.visibility = JavaVisibility.PUBLIC
                method.name = JavaBeansUtil.getSetterMethodName(property1)
                method.addParameter(Parameter(fullyQualifiedJavaType1, property1))
                method.addBodyLine("this." + property1 + " = " + property1 + ";"+"")
                topLevelClass.addMethod(method)
            }
        }
        // The class-level hook runs after every field and accessor has been added, so plugins see
        // the complete class.
        for (pluginAdapter in pluginAdapters) {
            pluginAdapter.modelBaseRecordClassGenerated(topLevelClass, null)
        }
        return topLevelClass.formattedContent!!
    }

    /**
     * Returns true only if no plugin rejects setter generation, and true for an empty list. Every
     * argument is null, so a plugin's answer cannot depend on the column or class.
     */
    private fun allSetterPluginsEnabled(pluginAdapters: ArrayList<PluginAdapter>): Boolean {
        for (pluginAdapter in pluginAdapters) {
            if (!pluginAdapter.modelSetterMethodGenerated(null, null, null, null, null)) {
                return false
            }
        }
        return true
    }

    /**
     * Same rule as allSetterPluginsEnabled, asked through modelGetterMethodGenerated with all
     * arguments null.
     */
    private fun allGetterPluginsEnabled(pluginAdapters: ArrayList<PluginAdapter>): Boolean {
        for (pluginAdapter in pluginAdapters) {
            if (!pluginAdapter.modelGetterMethodGenerated(null, null, null, null, null)) {
                return false
            }
        }
        return true
    }

    /**
     * Wraps each column in an IntrospectedColumn, copying its name, property, type and remarks in
     * the same order, so the plugins and DOM builders can consume them.
     */
    private fun toIntrospectedColumns(columns: List<ColumnInfo>): List<IntrospectedColumn> {
        val introspectedColumns = ArrayList<IntrospectedColumn>()
        for (column in columns) {
            val introspectedColumn = IntrospectedColumn()
            introspectedColumn.actualColumnName = column.columnName
            introspectedColumn.javaProperty = column.javaProperty
            introspectedColumn.fullyQualifiedJavaType = FullyQualifiedJavaType(column.javaType)
            introspectedColumn.remarks = column.remarks
            introspectedColumns.add(introspectedColumn)
        }
        return introspectedColumns
    }
}
