/*
 * Generates a Java entity class from a table's column settings, writes it to disk, lets the IDE
 * reformat it, and then adds a MyBatis resultMap for it to the mapper XML. generateEntity drives
 * the whole flow. It first resolves the package and stores it in the config, because
 * buildEntitySource reads that package back. It then writes the source, reloads it through
 * loadDocumentAndFile, reformats it, writes it again and finally calls addResultMap. Literal text
 * used in the output is looked up by index in stringTable, which is built once when the object is
 * first used.
 */
package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.column.ColumnInfo
import com.lorveno.codegenerator.column.PropertyConfig
import com.lorveno.codegenerator.column.XmlTagHolder
import com.lorveno.codegenerator.mybatisGenerator.plugins.GeneratorSwagger2Doc
import com.lorveno.codegenerator.mybatisGenerator.plugins.LombokDataPlugin
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.util.FileUtil2
import com.google.common.collect.Lists
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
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

object ItemCache {

    @JvmStatic
    var flags: IntArray? = null

    /**
     * Filled when the object is initialized, so every method can index it without checks; entries
     * are referenced by position only.
     */
    private val stringTable: Array<String> = decodeStrings()

    // Builds the string table from two encoded segments
    private fun decodeStrings(): Array<String> {
        // The table has 23 slots; the second segment continues at the index where the first one
        // stopped.
        val table = arrayOfNulls<String>(23)
        val next = decodeSegment("", 15, 47, table, 0)
        decodeSegment("", 5, 54, table, next)
        @Suppress("UNCHECKED_CAST")
        return table as Array<String>
    }

    // Every entry after the first is preceded by a char holding its length
    private fun decodeSegment(data: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
        // count is the next free slot in table, and the method returns it so that a following
        // segment can append after it.
        var count = start
        var length = firstLength
        var index = 0
        while (true) {
            val chars = data.substring(index, index + length).toCharArray()
            for (i in chars.indices) {
                // The mask cycles through seven values by character position, so the same input
                // char decodes differently at different offsets; worked example: with key 47 at
                // position 0 the char is XORed with 47 xor 70 = 105.
                val mask = when (i % 7) {
                    0 -> 70
                    1 -> 100
                    2 -> 70
                    3 -> 4
                    4 -> 82
                    5 -> 6
                    else -> 112
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // Interning lets identical entries share one String instance.
            table[count++] = String(chars).intern()
            index += length
            // The last entry has no trailing length char, so the loop ends as soon as index
            // reaches the end of data.
            if (index >= data.length) {
                return count
            }
            // The code of this char, not its digit value, gives the next entry's length.
            length = data[index].code
            index++
        }
    }

    /**
     * Does nothing when there is no mapper holder. Otherwise it appends a new resultMap tag under
     * the mapper file's root tag and sets an attribute on the holder's own tag to the table name.
     * The root tag is dereferenced with !!, so a mapper file without a root tag throws.
     */
    private fun addResultMap(psiResultMap: XmlTagHolder?,
                             columnInfos: List<ColumnInfo>, tableName: String,
                             className: String) {
        val localFlags = flags
        if (psiResultMap != null) {
            // LinkedHashMap keeps the columns in config order. If two columns share a property
            // name, the later column name wins but the first position stays.
            val propertiesMap = LinkedHashMap<String, String>()
            for (it in columnInfos) {
                propertiesMap[it.propertyName] = it.columnName
                if (localFlags != null) break
            }
            val resultMap = CdataHelper.createResultMap(propertiesMap, psiResultMap.psiFile.rootTag!!,
                    tableName, className)
            psiResultMap.psiFile.rootTag!!.addSubTag(resultMap, true)
            psiResultMap.xmlTag.setAttribute(stringTable[12], tableName)
            return
        }
    }

    /**
     * Prefers the package the IDE assigns to the directory and falls back to parsing the path text
     * when that package is missing or blank. The path must exist on the local file system, or
     * file!! throws.
     */
    fun resolvePackageName(project: Project?, javaFilePath: String?): String {
        val localFlags = flags
        val file = LocalFileSystem.getInstance().findFileByIoFile(File(javaFilePath))
        val dir = PsiDirectoryFactory.getInstance(project).createDirectory(file!!)
        val psiPackage = JavaDirectoryService.getInstance().getPackage(dir)
        if (psiPackage != null && !StringUtils.isBlank(psiPackage.qualifiedName)) {
            return psiPackage.qualifiedName
        }
        val id = javaFilePath!!
        val out = extractPackageName(id)
        if (localFlags == null) {
            return out
        }
        return psiPackage!!.qualifiedName
    }

    /**
     * Returns the text after the first case-sensitive match of the marker entry, or a fixed table
     * entry when the marker is absent.
     */
    fun extractPackageName(normalizedPath: String): String {
        val s = normalizedPath.replace("", "")
        val marker = stringTable[7]
        val idx = s.indexOf(marker, 0, false)
        if (idx != -1) {
            val start = idx + marker.length
            return s.substring(start).replace("", "")
        }
        return stringTable[16]
    }

    /**
     * The order matters. The package is stored in the config before buildEntitySource runs,
     * because that method reads it. The file is written before it is loaded as PSI, and the result
     * map is added only after the class is final.
     */
    fun generateEntity(project: Project, config: PropertyConfig) {
        val localFlags = flags
        val packgeName = resolvePackageName(project, config.getJavaPath())
        config.setJavaPackage(packgeName)
        val resultColumns = config.getPropertyList()
        val source = buildEntitySource(config)
        val path = config.getJavaPath() + "" + config.getJavaClassName() + stringTable[21]
        // The first write puts the raw generated source on disk so the IDE can parse and reformat
        // it.
        FileUtil2.replaceFileChecked(path, Lists.newArrayList(source), path)
        val vfm = VirtualFileManager.getInstance()
        // The synchronous refresh makes the new file visible to the virtual file system before
        // loadDocumentAndFile looks it up.
        LocalFileSystem.getInstance().refresh(false)
        var pair = loadDocumentAndFile(path, project)
        var document = pair.first
        var psiFile = pair.second
        PsiDocumentManager.getInstance(project)
        if (psiFile is PsiJavaFile) {
            // Assumes the generated file declares at least one class; an empty classes array would
            // throw here.
            val psiClass = psiFile.classes[0]
            CodeStyleManager.getInstance(project).reformat(psiClass)
            JavaCodeStyleManager.getInstance(project).shortenClassReferences(psiClass)
            val manager = PsiDocumentManager.getInstance(project)
            // Reformatting changes the PSI; unblocking applies those changes to the document so
            // that document.text holds the formatted source.
            manager.doPostponedOperationsAndUnblockDocument(document)
            val content = document.text
            // The formatted text is written back so the file on disk matches what the IDE
            // produced.
            FileUtil2.replaceFileChecked(path, Lists.newArrayList(content), config.getJavaClassName() + stringTable[21])
            LocalFileSystem.getInstance().refresh(false)
            pair = loadDocumentAndFile(path, project)
            psiFile = pair.second
            if (psiFile is PsiJavaFile) {
                CodeInsightUtil.positionCursor(project, psiFile, psiFile.classes[0])
            }
            // Reloading from disk keeps an open editor in sync with the file that was just
            // rewritten.
            FileDocumentManager.getInstance().reloadFromDisk(pair.first, project)
        }
        val tableNameFinal = config.getTableName()
        val javaClassNameFin = packgeName + "" + config.getJavaClassName()
        val holder = config.getPsiHolder()

        addResultMap(holder, resultColumns, tableNameFinal, javaClassNameFin)
        // Commits the XML edits made by addResultMap so documents and PSI agree.
        PsiDocumentManager.getInstance(project).commitAllDocuments()
        if (localFlags != null) {
            ConfigHolder.setFlags(arrayOfNulls<ConfigHolder>(4))
        }
    }

    /**
     * Builds one private field per column, with optional getter and setter, and returns it as
     * formatted Java source. Each enabled plugin can change each field and then the whole class,
     * in the order they were added.
     */
    fun buildEntitySource(config: PropertyConfig): String {
        val localFlags = flags
        val topLevelClass = TopLevelClass(config.getJavaPackage() + "" + config.getJavaClassName())
        topLevelClass.setVisibility(JavaVisibility.PUBLIC)
        val plugins = Lists.newArrayList<PluginAdapter>()
        // Three independent config switches each add one plugin; with none set, fields receive
        // plain accessors.
        if (config.isOverwriteExisting()) {
            plugins.add(LombokDataPlugin())
        }
        if (config.isUseSwagger()) {
            plugins.add(GeneratorSwagger2Doc())
        }
        if (config.isUseActualColumnName()) {
            plugins.add(CodeGenSettings())
        }
        val columns = toIntrospectedColumns(config.getPropertyList())
        for (col in columns) {
            val fqcn = col.fullyQualifiedJavaType
            val prop = col.javaProperty
            val field = Field()
            field.setVisibility(JavaVisibility.PRIVATE)
            field.setType(fqcn)
            field.setName(prop)
            if (col.remarks != null) {
                // The column remark is wrapped between two fixed table entries to form the field's
                // Javadoc line; columns without remarks get no Javadoc.
                field.addJavaDocLine(stringTable[5] + col.remarks + stringTable[13])
            }
            for (p in plugins) {
                p.modelFieldGenerated(field, topLevelClass, col, null, null)
                if (localFlags != null) break
            }

            topLevelClass.addField(field)
            topLevelClass.addImportedType(field.type)
            // Accessors are added only when every plugin allows them; with an empty plugin list
            // both are generated.
            if (shouldGenerateGetter(plugins)) {
                val fieldType = col.fullyQualifiedJavaType
                val propertyName = col.javaProperty
                val getter = Method()
                getter.setVisibility(JavaVisibility.PUBLIC)
                getter.setReturnType(fieldType)
                getter.setName(JavaBeansUtil.getGetterMethodName(propertyName, fieldType))
                getter.addBodyLine(stringTable[1] + propertyName + ';')
                topLevelClass.addMethod(getter)
            }

            if (shouldGenerateSetter(plugins)) {
                val fieldType = col.fullyQualifiedJavaType
                val propertyName = col.javaProperty
                val setter = Method()
                setter.setVisibility(JavaVisibility.PUBLIC)
                setter.setName(JavaBeansUtil.getSetterMethodName(propertyName))
                setter.addParameter(Parameter(fieldType, propertyName))
                setter.addBodyLine(stringTable[19] + propertyName + stringTable[20] + propertyName + ';')
                topLevelClass.addMethod(setter)
            }
            if (localFlags != null) break
        }
        for (p in plugins) {
            p.modelBaseRecordClassGenerated(topLevelClass, null)
            if (localFlags != null) break
        }

        // formattedContent renders the package, imports, fields and methods into one source
        // string.
        val result = topLevelClass.formattedContent
        if (ConfigHolder.getFlags() != null) {
            flags = IntArray(1)
        }
        return result
    }

    /**
     * Each plugin is asked with all-null arguments, so the answer depends only on the plugin, not
     * on the column. Any single refusal suppresses setters, and an empty list returns true.
     */
    private fun shouldGenerateSetter(plugins: ArrayList<PluginAdapter>): Boolean {
        val localFlags = flags
        for (p in plugins) {
            if (!p.modelSetterMethodGenerated(null, null, null, null, null)) {
                return false
            }
            if (localFlags != null) break
        }

        return true
    }

    /**
     * Mirrors shouldGenerateSetter for getters: plugins get null arguments, and any refusal wins.
     */
    private fun shouldGenerateGetter(plugins: ArrayList<PluginAdapter>): Boolean {
        val localFlags = flags
        for (p in plugins) {
            if (!p.modelGetterMethodGenerated(null, null, null, null, null)) {
                return false
            }
            if (localFlags != null) break
        }

        return true
    }

    /**
     * Used after each write to get the current document and PSI for a path. It throws if the file
     * cannot be found or has no text document.
     */
    private fun loadDocumentAndFile(path: String, project: Project): Pair<Document, PsiFile?> {
        val vfm = VirtualFileManager.getInstance()
        val toGo = VfsUtil.pathToUrl(path)
        // Refreshing while looking up picks up a file that was just written outside the IDE.
        val created = LocalFileSystem.getInstance().refreshAndFindFileByPath(path)
        val document = FileDocumentManager.getInstance().getDocument(created!!)!!
        val manager = PsiDocumentManager.getInstance(project)
        // Committing first makes getPsiFile return a tree that matches the document text.
        if (!manager.isCommitted(document)) {
            manager.commitDocument(document)
        }
        return Pair(document, manager.getPsiFile(document))
    }

    /**
     * Converts each ColumnInfo into a MyBatis column carrying its name, property, Java type and
     * remarks, keeping the input order.
     */
    private fun toIntrospectedColumns(resultColumns: MutableList<ColumnInfo>): List<IntrospectedColumn> {
        val localFlags = flags
        val introspectedColumns = ArrayList<IntrospectedColumn>()

        for (columnInfo in resultColumns) {
            val introspectedColumn = IntrospectedColumn()
            introspectedColumn.setActualColumnName(columnInfo.columnName)
            introspectedColumn.setJavaProperty(columnInfo.propertyName)
            val jdbcType = columnInfo.type
            // The column's type string is used directly as a Java type name. For example,
            // "java.util.Date" yields a Date field and an import of java.util.Date.
            val fullyQualifiedJavaType = FullyQualifiedJavaType(jdbcType)
            introspectedColumn.setFullyQualifiedJavaType(fullyQualifiedJavaType)
            introspectedColumn.setRemarks(columnInfo.comment)
            introspectedColumns.add(introspectedColumn)
            if (localFlags != null) break
        }

        return introspectedColumns
    }
}
