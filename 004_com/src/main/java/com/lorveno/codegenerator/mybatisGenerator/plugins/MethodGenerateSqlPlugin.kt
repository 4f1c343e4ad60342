/*
 * Extends MyBatis Generator so that each name listed in a plugin property becomes an extra mapper
 * method and a matching XML statement. setProperties fills tableNames; clientGenerated and
 * sqlMapDocumentGenerated each call collectMethodSpecs, which runs SqlDispatcher once per name
 * against the introspected table's columns. Each successful SqlInfo becomes a Method on the client
 * interface and an Element in the SQL map. The XML text is built later, in getFormattedContent: a
 * template is parsed into a PSI XmlFile, the built tag is added under a write command, and the
 * tag's text is returned. Constants come from string tables decoded when the companion object
 * initialises.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins

import com.lorveno.codegenerator.sqlgen.SqlDispatcher
import com.lorveno.codegenerator.config.NameUtil
import com.lorveno.codegenerator.model.ActionContext
import com.lorveno.codegenerator.model.ColumnFormatter
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder
import com.lorveno.codegenerator.mybatisGenerator.plugins.support.InterfaceMethodAdder
import com.lorveno.codegenerator.query.SqlInfo
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import com.intellij.lang.xml.XMLLanguage
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.xml.XmlFile
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.api.IntrospectedTable
import org.mybatis.generator.api.PluginAdapter
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType
import org.mybatis.generator.api.dom.java.Interface
import org.mybatis.generator.api.dom.java.Method
import org.mybatis.generator.api.dom.java.Parameter
import org.mybatis.generator.api.dom.java.TopLevelClass
import org.mybatis.generator.api.dom.xml.Document
import org.mybatis.generator.api.dom.xml.Element
import java.util.Locale
import java.util.Properties

class MethodGenerateSqlPlugin : PluginAdapter() {

    /**
     * Each entry is passed to setMethodName and becomes the statement id, so entries act as method
     * names.
     */
    private val tableNames = Lists.newArrayList<String>()

    /**
     * Always accepts the configuration, so no warning is ever added.
     */
    override fun validate(warnings: MutableList<String>): Boolean {
        return true
    }

    override fun clientGenerated(interfaze: Interface?, topLevelClass: TopLevelClass?, introspectedTable: IntrospectedTable?): Boolean {
        // With nothing configured, no dispatch runs and the interface is left as generated.
        if(tableNames.isEmpty()){
            return true;
        }
        // Dispatch runs here and runs again in sqlMapDocumentGenerated, so the two results are
        // separate SqlInfo objects.
        val methodSpecs = collectMethodSpecs(introspectedTable!!, introspectedTable.baseRecordType)
        methodSpecs.forEach {
            val method = Method()
            // The id was set to the configured name in collectMethodSpecs, so the method name
            // matches the XML statement id.
            method.name = it.id
            method.returnType = FullyQualifiedJavaType(it.prefix)
            // The inner it is the parameter spec and shadows the outer SqlInfo.
            it.params.forEach {

                val fullTypeName = it.fullTypeName
                val parameter : Parameter
                // keep the part before the marker and rebuild the type around the parameter's type name
                if (fullTypeName.contains("")) {
                    val index = fullTypeName.indexOf("")
                    val fullTypeWithJoint = fullTypeName.substring(0, index)
                    val firstType = FullyQualifiedJavaType("$fullTypeWithJoint" + "${it.typeName}" + "")
                    parameter = Parameter(firstType, it.paramName)
                } else {
                    val fullyQualifiedJavaType = FullyQualifiedJavaType(it.typeName)
                    parameter = Parameter(fullyQualifiedJavaType, it.paramName)
                }
                // Parameters without an annotation get none.
                if(it.annotation != null) {
                    parameter.addAnnotation("$annotationPrefix${it.annotation}$annotationSuffix")
                }
                method.addParameter(parameter)
            }
            // The imports listed by the SqlInfo are added before the method, so its types resolve
            // in the generated interface.
            it.importList.forEach { interfaze!!.addImportedType(FullyQualifiedJavaType(it)) }
            InterfaceMethodAdder.addMethod(interfaze, method)
        }
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable)
    }

    private fun collectMethodSpecs(introspectedTable: IntrospectedTable, baseRecordType: String) : List<SqlInfo>{
        val project = ProjectHolder.currentProject.get()
        val methodSpecs = ArrayList<SqlInfo>()
        // Sets a shared global that getFormattedContent later prepends, so this call must come
        // before the document is formatted.
        NameUtils.indent = sqlIndent

        // A new ActionContext and ColumnFormatter are built for each name, so no column map
        // carries over between names.
        this.tableNames.forEach {
            val actionContext = ActionContext()
            actionContext.tableName = introspectedTable.fullyQualifiedTableNameAtRuntime
            val columnFormatter = ColumnFormatter()
            columnFormatter.quoteIdentifiers = true
            columnFormatter.cacheEnabled = true
            columnFormatter.columnAliases = Maps.newLinkedHashMap()
            columnFormatter.columnNameMap = Maps.newLinkedHashMap()
            columnFormatter.propertyNames = Maps.newLinkedHashMap()
            actionContext.columnTypes = Maps.newLinkedHashMap()
            val columnsStrList = Lists.newArrayList<String>()
            // Example: property userName on column user_name of JDBC type VARCHAR gives
            // columnAliases userName→user_name, columnNameMap username→user_name, propertyNames
            // username→VARCHAR, and columnTypes userName→its Java type; lowercasing uses the
            // default locale.
            introspectedTable.allColumns.forEach {
                columnFormatter.columnAliases.put(it.javaProperty, it.actualColumnName)
                columnFormatter.columnNameMap.put(it.javaProperty.lowercase(Locale.getDefault()), it.actualColumnName)
                columnFormatter.propertyNames.put(it.javaProperty.lowercase(Locale.getDefault()), it.jdbcTypeName)
                actionContext.columnTypes.put(it.javaProperty, it.fullyQualifiedJavaType.fullyQualifiedName)
                columnsStrList.add(it.javaProperty)
            }
            columnFormatter.domainName = domainName
            actionContext.tableMetadata = columnFormatter
            actionContext.exampleName = exampleName
            actionContext.daoName = baseRecordType
            actionContext.mapperPackage = NameUtil.mapperPackageOf(actionContext.daoName)
            actionContext.setProject(project)
            actionContext.setMethodName(it)
            val dispatcher = SqlDispatcher.instance
            val dispatch = dispatcher.dispatch(columnsStrList, actionContext)
            // A null result skips only this name; return@forEach moves on to the next one.
            if(dispatch == null) return@forEach
            // A failed dispatch is dropped without a warning, so neither a method nor an XML
            // element is produced for it.
            if(dispatch.isSuccess){
                val info = dispatch.sqlInfo
                info.id = it
                methodSpecs.add(info)
            }
        }
        return methodSpecs
    }

    override fun sqlMapDocumentGenerated(
        document: Document?,
        introspectedTable: IntrospectedTable?
    ): Boolean {
        // Runs dispatch again instead of reusing the results from clientGenerated.
        val sqlInfos = this.collectMethodSpecs(introspectedTable!!, introspectedTable.baseRecordType)
        val project = ProjectHolder.currentProject.get()
        sqlInfos.forEach {
            // The content is computed only when the document is formatted, and each formatting
            // call parses the template again.
            document!!.rootElement.addElement(object : Element() {
                override fun getFormattedContent(indentLevel: Int): String {
                    val xmlFile = PsiFileFactory.getInstance(project)
                        .createFileFromText(XMLLanguage.INSTANCE, xmlFileText) as XmlFile
                    val builder = CodegenXmlUtil.checker.buildTag(xmlFile.rootTag!!, it, it.id, true)
                    // PSI changes must run inside a write action; SubTagAdder appends the built
                    // tag to the parsed root.
                    WriteCommandAction.runWriteCommandAction(project, SubTagAdder(xmlFile, builder))
                    // indentLevel is ignored and the shared indent is used instead; the first
                    // sub-tag is the new one only if the template root has no children of its own.
                    return NameUtils.indent + xmlFile.rootTag!!.getSubTags()[0].text
                }
            })
        }
        return super.sqlMapDocumentGenerated(document, introspectedTable)
    }

    override fun setProperties(properties: Properties?) {
        // A missing or non-String value leaves tableNames unchanged.
        val obj = properties!![propertyName]
        if(obj == null || obj !is String) return
        val arrays = obj.split("")

        // Blank parts are skipped and the rest are trimmed; duplicates are kept, and a repeated
        // name is dispatched twice.
        arrays.forEach {
            if(StringUtils.isNotBlank(it)){
                this.tableNames.add(it.trim())
            }
        }
    }

    companion object{
        private val stringTable = decodeStringTable(19,2,105,23,20, intArrayOf(124,68,68,68,116,80,82), "", "")
        private val xmlStringTable = decodeStringTable(6,19,22,87,65, intArrayOf(27,53,18,48,16,115,99), "", "")

        /**
         * Each constant is a fixed index into a decoded table, so the index must stay below that
         * table's size.
         */
        private val sqlIndent : String = stringTable[0]
        private val exampleName : String = stringTable[1]
        private val annotationSuffix : String = stringTable[6]
        private val domainName : String = stringTable[8]
        private val annotationPrefix : String = stringTable[11]
        private val xmlFileText : String = xmlStringTable[3]

        /**
         * Public so that other code can read the property key.
         */
        val propertyName = stringTable[14]

        // Each part holds its entries one after another; every entry after the first is preceded by its length.
        private fun decodeStringTable(size: Int, firstLength: Int, firstKey: Int, secondKey: Int, secondLength: Int,
                                      masks: IntArray, firstText: String, secondText: String): Array<String> {
            // size must equal the number of entries in both parts together: more entries overflow
            // the array, and fewer leave null slots behind the cast.
            val table = arrayOfNulls<String>(size)
            var count = 0
            // The second part's entries are numbered after the first part's entries.
            val parts = listOf(Triple(firstText, firstLength, firstKey), Triple(secondText, secondLength, secondKey))
            for ((text, initialLength, key) in parts) {
                var length = initialLength
                var index = 0
                while (true) {
                    // Example: with length 3 at index 0, chars 0 to 2 form the entry, the code of
                    // char 3 gives the next length, and reading resumes at index 4.
                    val chars = text.substring(index, index + length).toCharArray()
                    for (i in chars.indices) {
                        // i restarts at 0 for each entry, so the mask cycle restarts too; XOR with
                        // the same key and mask reverses itself.
                        chars[i] = (chars[i].code xor (key xor masks[i % 7])).toChar()
                    }
                    table[count++] = String(chars).intern()
                    index += length
                    // The part ends once an entry reaches or passes the end of the text.
                    if (index >= text.length) break
                    length = text[index].code
                    index++
                }
            }
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }
    }

}
