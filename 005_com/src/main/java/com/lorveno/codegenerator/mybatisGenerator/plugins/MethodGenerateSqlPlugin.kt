/*
 * A MyBatis Generator plugin that adds extra mapper methods, named in its properties, to each
 * generated table. setProperties must run first; it fills the method-name list and the database
 * type that both generation hooks read. For every table, collectMethodDescriptors builds a
 * MapperMethodInfo from the introspected columns and asks SqlMethodFactory for a MethodDescriptor
 * per name. clientGenerated turns those descriptors into Java interface methods, and
 * sqlMapDocumentGenerated turns them into XML elements. Each hook builds its own descriptors, so
 * the factory runs twice per method per table. It also relies on ProjectHolder holding the current
 * project.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins

import com.lorveno.codegenerator.method.GenerateResult
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptor
import com.lorveno.codegenerator.method.SqlMethodFactory
import com.lorveno.codegenerator.methodinfo.MapperMethodInfo
import com.lorveno.codegenerator.methodinfo.ResultMapConfig
import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder
import com.lorveno.codegenerator.mybatisGenerator.plugins.tools.FormatTools
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.api.IntrospectedTable
import org.mybatis.generator.api.PluginAdapter
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType
import org.mybatis.generator.api.dom.java.Interface
import org.mybatis.generator.api.dom.java.Method
import org.mybatis.generator.api.dom.java.Parameter
import org.mybatis.generator.api.dom.java.TopLevelClass
import org.mybatis.generator.api.dom.xml.Document
import java.util.Properties

class MethodGenerateSqlPlugin : PluginAdapter() {

    /**
     * Names keep the order given in the properties, and duplicates are kept, so a name listed
     * twice produces two methods.
     */
    private val methodNames: MutableList<String> = Lists.newArrayList()

    private var databaseType: String = "MySql"

    /**
     * Returning true means the generator never rejects this plugin, whatever warnings list it
     * passes.
     */
    override fun validate(arrayList: List<String>): Boolean {
        return true
    }

    override fun clientGenerated(interfaze: Interface?, topLevelClass: TopLevelClass?, introspectedTable: IntrospectedTable?): Boolean {
        // With no names configured, this returns true directly instead of delegating to the
        // adapter.
        if (methodNames.isEmpty()) {
            return true
        }

        val methodDescriptors: List<MethodDescriptor> = collectMethodDescriptors(introspectedTable!!, introspectedTable.baseRecordType)

        for (methodDescriptor in methodDescriptors) {
            val method = Method()
            method.name = methodDescriptor.name
            method.returnType = FullyQualifiedJavaType(methodDescriptor.returnType)
            for (methodParam in methodDescriptor.params) {
                val paramType: String = methodParam.fullType!!
                val parameter: Parameter
                // For a generic type, only the raw part before `<` is kept and the descriptor's
                // genericType goes inside. For example, `java.util.List<T>` with genericType
                // `com.acme.User` becomes `java.util.List<com.acme.User>`. A non-generic parameter
                // takes genericType as its whole type.
                if (paramType.contains("<")) {
                    val prev = paramType.substring(0, paramType.indexOf("<"))
                    parameter = Parameter(FullyQualifiedJavaType(prev + "<" + methodParam.genericType + ">"), methodParam.name)
                } else {
                    parameter = Parameter(FullyQualifiedJavaType(methodParam.genericType), methodParam.name)
                }

                // The annotation is added as plain text, and only for parameters that carry a
                // mapper parameter name.
                if (methodParam.mapperParamName != null) {
                    parameter.addAnnotation("@Param(\"" + methodParam.mapperParamName + "\")")
                }
                method.addParameter(parameter)
            }
            for (import in methodDescriptor.imports) {
                interfaze!!.addImportedType(FullyQualifiedJavaType(import))
            }
            FormatTools.addMethod(interfaze, method)
        }
        return super.clientGenerated(interfaze, topLevelClass, introspectedTable)
    }

    private fun collectMethodDescriptors(introspectedTable: IntrospectedTable?, modelType: String): List<MethodDescriptor> {
        val project = ProjectHolder.currentProject.get()
        val methodDescriptors = ArrayList<MethodDescriptor>()
        // This sets shared state: every later ColumnListBuilder user sees a two-space indent, not
        // just this plugin.
        ColumnListBuilder.indent = "  "
        for (methodName in methodNames) {
            // A fresh MapperMethodInfo and ResultMapConfig per name keeps one method's maps from
            // leaking into the next.
            val params = MapperMethodInfo()
            params.tableName = introspectedTable!!.fullyQualifiedTableNameAtRuntime
            params.databaseType = databaseType
            val resultMapConfig = ResultMapConfig()
            resultMapConfig.primaryFlag = true
            resultMapConfig.secondaryFlag = true
            resultMapConfig.propertyColumns = Maps.newLinkedHashMap()
            resultMapConfig.lowerCaseColumns = Maps.newLinkedHashMap()
            resultMapConfig.lowerCaseJdbcTypes = Maps.newLinkedHashMap()
            params.extraParams = Maps.newLinkedHashMap()
            val baseJavaProperties = Lists.newArrayList<String>()
            // Each column is keyed by its Java property, both as written and lower-cased; for
            // example, `userName` is also stored as `username`. Two properties that differ only in
            // case collide in the lower-cased maps, and the later column wins.
            for (introspectedColumn in introspectedTable.allColumns) {
                resultMapConfig.propertyColumns.put(introspectedColumn.javaProperty, introspectedColumn.actualColumnName)
                resultMapConfig.lowerCaseColumns.put(introspectedColumn.javaProperty.lowercase(), introspectedColumn.actualColumnName)
                resultMapConfig.lowerCaseJdbcTypes.put(introspectedColumn.javaProperty.lowercase(), introspectedColumn.jdbcTypeName)
                params.propertyTypes.put(introspectedColumn.javaProperty, introspectedColumn.fullyQualifiedJavaType.fullyQualifiedName)
                baseJavaProperties.add(introspectedColumn.javaProperty)
            }
            // These ids must match the result map and column list names in the generated XML (a table
            // without key or example statements gets no column list: the columns are written out).
            resultMapConfig.resultMapId = "BaseResultMap"
            params.resultMapConfig = resultMapConfig
            if (introspectedTable.rules.generateBaseColumnList()) params.baseColumnListId = "Base_Column_List"

            params.modelType = modelType
            params.modelVarName = ColumnListBuilder.paramName(params.modelType)

            params.project = project
            params.methodName = methodName

            val result: GenerateResult? = SqlMethodFactory.buildSql(baseJavaProperties, params)
            // A null result or a failed one drops the method silently. The descriptor's name is
            // then overwritten with the requested name.
            if (result == null) continue
            if (result.success!!) {
                val methodDescriptor = result.methodDescriptor
                methodDescriptor.name = methodName
                methodDescriptors.add(methodDescriptor!!)
            }
        }
        return methodDescriptors
    }

    override fun sqlMapDocumentGenerated(document: Document?, introspectedTable: IntrospectedTable?): Boolean {
        // Recomputed here rather than reused from clientGenerated, so both outputs depend on the
        // factory giving the same answer twice.
        val methodDescriptors = collectMethodDescriptors(introspectedTable!!, introspectedTable.baseRecordType)
        val project = ProjectHolder.currentProject.get()
        for (methodDescriptor in methodDescriptors) {
            // One closure element per descriptor is appended to the root of the mapper XML, in
            // descriptor order.
            val addElement = MethodGenerateSqlPluginSqlMapDocumentGeneratedClosure(project, methodDescriptor)
            document!!.rootElement.addElement(addElement)
        }

        return super.sqlMapDocumentGenerated(document, introspectedTable)
    }

    override fun setProperties(properties: Properties?) {
        // Keys are matched exactly, in lower case. For example, `selectByName, ,countAll` yields
        // `selectByName` and `countAll`: parts are trimmed and blank ones dropped. Calling this
        // again appends to the existing list.
        val param = properties!![METHOD_NAMES]
        if (param != null && param is String) {
            val splits = param.split(",")
            for (split in splits) {
                if (StringUtils.isNotBlank(split)) {
                    methodNames.add(split.trim())
                }
            }
        }

        val database = properties[DATABASE]
        // Only a String value replaces the `MySql` default; anything else is ignored.
        if (database != null && database is String) {
            databaseType = database
        }
    }

    /**
     * The keys are private vals, so these getters are the only way callers can read the property
     * names.
     */
    companion object {
        private val DATABASE = "database"
        private val METHOD_NAMES = "methodnames"

        fun getDATABASE() = DATABASE

        fun getMETHOD_NAMES() = METHOD_NAMES

    }

}
