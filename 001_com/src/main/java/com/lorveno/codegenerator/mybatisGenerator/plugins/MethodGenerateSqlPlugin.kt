/*
 * Adds extra mapper methods, named in the plugin configuration, to both the generated client
 * interface and the generated XML mapper. setProperties has to run first, because it fills the
 * method-name list and database type that the other hooks read. For each table, collectMethodInfos
 * builds a SqlGenerateContext from the table's columns and asks SqlMethodGenerator to turn each
 * name into a SqlBuilder. clientGenerated turns those builders into Java method signatures, and
 * sqlMapDocumentGenerated turns them into XML statement elements rendered through IntelliJ PSI.
 * Each hook rebuilds the builders on its own, and both take the current project from
 * ProjectHolder.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins

import com.lorveno.codegenerator.sqlgen.SqlMethodGenerator
import com.lorveno.codegenerator.sqlgen.model.SqlBuilder
import com.lorveno.codegenerator.generatecontext.ColumnNameFormatter
import com.lorveno.codegenerator.generatecontext.SqlGenerateContext
import com.lorveno.codegenerator.completion2.NameUtil
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.FormatTools
import com.lorveno.codegenerator.util.TableNameUtils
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
import java.util.ArrayList
import java.util.Properties

class MethodGenerateSqlPlugin : PluginAdapter() {

    companion object {
        /**
         * Keys read in setProperties; the value under methodNamesKey is a comma-separated list of
         * method names.
         */
        val methodNamesKey = "methodnames"
        val databaseKey = "database"
    }

    /**
     * Holds trimmed, non-blank names in their configured order; duplicates are kept, so a name
     * listed twice is generated twice.
     */
    private val methodNames: MutableList<String> = Lists.newArrayList()
    /**
     * Passed as context.dbType for every method, and replaced only when the database property is a
     * String.
     */
    private var dbType = "MySql"

    override fun validate(warnings: MutableList<String>): Boolean {
        return true
    }

    override fun clientGenerated(interfaze: Interface?, topLevelClass: TopLevelClass?, introspectedTable: IntrospectedTable?): Boolean {
        // With no configured names the interface is left as it is and the hook returns early.
        if(methodNames.isEmpty()){
            return true
        }
        val infos = collectMethodInfos(introspectedTable!!, introspectedTable.baseRecordType)
        infos.forEach {
            val method = Method()
            method.name = it.name
            method.returnType = FullyQualifiedJavaType(it.returnType)
            it.parameters.forEach { p ->
                val type = p.type!!
                val parameter: Parameter
                // For a generic declared type, only the raw part is kept and the parameter's
                // javaType becomes its argument: type "java.util.List<X>" with javaType
                // "java.lang.Integer" gives "java.util.List<java.lang.Integer>".
                if(type.contains("<")){
                    val baseType = type.substring(0, type.indexOf("<"))
                    parameter = Parameter(FullyQualifiedJavaType(baseType + "<" + p.javaType + ">"), p.name)
                }else{
                    parameter = Parameter(FullyQualifiedJavaType(p.javaType), p.name)
                }
                // Adds @Param only when the builder gives the parameter a name to bind by.
                if(p.annotationValue != null){
                    parameter.addAnnotation("@Param(\"" + p.annotationValue + "\")")
                }
                method.addParameter(parameter)
            }
            // Imports collected by the generator are added to the interface so the types in the
            // new signature resolve.
            it.imports.forEach { import ->
                interfaze!!.addImportedType(FullyQualifiedJavaType(import))
            }
            FormatTools.addMethod(interfaze, method)
        }
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable)
    }

    private fun collectMethodInfos(introspectedTable:  IntrospectedTable, baseRecordType: String): List<SqlBuilder>{
        // Read once here and shared by every context built in this call.
        val project = ProjectHolder.currentProject.get()
        val result = ArrayList<SqlBuilder>()
        // Sets the shared NameUtil indent to two spaces; sqlMapDocumentGenerated also puts this
        // indent before each rendered element.
        NameUtil.indent = "  "
        methodNames.forEach {
            val context = SqlGenerateContext()
            context.tableName = introspectedTable.fullyQualifiedTableNameAtRuntime
            context.dbType = dbType

            // The plain maps are keyed by Java property and the lower maps by the lowercased
            // property, so a property userName maps to its column under both userName and
            // username.
            val columnMapping = ColumnNameFormatter()
            columnMapping.quoted = true
            columnMapping.isLowerCase = true
            columnMapping.columnMapping = Maps.newLinkedHashMap()
            columnMapping.lowerColumnMapping = Maps.newLinkedHashMap()
            columnMapping.jdbcTypeMapping = Maps.newLinkedHashMap()
            context.propertyTypes = Maps.newLinkedHashMap()
            val properties = Lists.newArrayList<String>()
            // A single pass over all columns fills every mapping and builds the property list, in
            // column order, that is handed to the generator.
            introspectedTable.allColumns.forEach {
                columnMapping.columnMapping.put(it.javaProperty, it.actualColumnName)
                columnMapping.lowerColumnMapping.put(it.javaProperty.toLowerCase(), it.actualColumnName)
                columnMapping.jdbcTypeMapping.put(it.javaProperty.toLowerCase(), it.jdbcTypeName)
                context.propertyTypes.put(it.javaProperty, it.fullyQualifiedJavaType.fullyQualifiedName)
                properties.add(it.javaProperty)
            }
            // Fixed ids passed to the generator for the result map and the column list.
            columnMapping.resultMapId = "BaseResultMap"

            context.columnFormatter = columnMapping
            context.columnListId = "Base_Column_List"
            context.baseRecordType = baseRecordType
            context.javaTableName = TableNameUtils.formatTableName(context.baseRecordType)
            context.project = project

            context.methodName = it
            val sqlGenerator = SqlMethodGenerator
            val r = sqlGenerator.generate(properties, context)
            // A null or unsuccessful result is skipped without notice, so that name yields no
            // method and no XML element.
            if(r == null){
                return@forEach
            }
            if(r.success!!){
                val builder = r.sqlBuilder
                // The builder is named after the configured method name, and both hooks use this
                // name.
                builder.name = it
                result.add(builder!!)
            }
        }
        return result
    }

    override fun sqlMapDocumentGenerated(document: Document?, introspectedTable: IntrospectedTable?): Boolean {
        // The builders are built again here, apart from clientGenerated; there is no empty check,
        // but an empty name list adds nothing.
        val sqlBuilders = collectMethodInfos(introspectedTable!!, introspectedTable.baseRecordType)
        val project = ProjectHolder.currentProject.get()
        sqlBuilders.forEach { sqlBuilder ->
            document!!.rootElement.addElement(object : Element() {
                // Renders only when the document is formatted: it creates a throwaway <mapper> PSI
                // file, adds the tag built from the builder under its root inside a write command,
                // and returns the text of the first sub tag with the indent in front.
                override fun getFormattedContent(indentLevel: Int): String {
                    val mockedFile = PsiFileFactory.getInstance(project).createFileFromText(XMLLanguage.INSTANCE, "<mapper>\n" +
                            "</mapper>") as XmlFile
                    val xmlHolder = XmlMapperUtil.buildXmlTag(mockedFile.rootTag!!, sqlBuilder, sqlBuilder.name, true)
                    WriteCommandAction.runWriteCommandAction(project) { mockedFile.rootTag!!.addSubTag(xmlHolder.getSqlTag(), true) }
                    return NameUtil.indent + mockedFile.rootTag!!.subTags[0].text
                }
            }
            )
        }
        return super.sqlMapDocumentGenerated(document, introspectedTable)
    }

    override fun setProperties(properties: Properties?) {
        // Splits the value on commas and drops blank entries, so " selectByName, ,countByAge"
        // yields selectByName and countByAge; a value that is not a String is ignored.
        val obj = properties!!.get(Companion.methodNamesKey)
        if(obj != null && obj is String){
            obj.split(",").forEach {
                if(StringUtils.isNotBlank(it)){
                    methodNames.add(it.trim())
                }
            }
        }

        // A String value here replaces the default MySql.
        val obj2 = properties!!.get(Companion.databaseKey)
        if(obj2 != null && obj2 is String){
            dbType = obj2
        }

    }

}
