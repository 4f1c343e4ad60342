/*
 * Maps a mapper method name to generated SQL by its leading verb. buildSql lowercases the name,
 * tries the select, update and delete keyword sets, then the "count" and "insert" prefixes, and
 * passes the parser's columns and conditions to SqlTemplates. Insert methods instead get an
 * InsertMethodContext, built from the method's result map, the project's database setting and the
 * user's primary-key answers, and sent to a dedicated insert generator.
 */
package com.lorveno.codegenerator.method

import com.lorveno.codegenerator.method.template.SqlTemplates
import com.lorveno.codegenerator.method.context.InsertMethodContext
import com.lorveno.codegenerator.method.parser.CountParser
import com.lorveno.codegenerator.method.parser.DeleteParser
import com.lorveno.codegenerator.method.parser.SelectParser
import com.lorveno.codegenerator.method.parser.UpdateParser
import com.lorveno.codegenerator.method.dialog.PrimaryKeyDialog
import com.lorveno.codegenerator.method.insert.InsertListGenerator
import com.lorveno.codegenerator.method.insert.InsertSelectiveGenerator
import com.lorveno.codegenerator.methodinfo.MapperMethodInfo
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.annotation.AnnotationRegistry
import com.lorveno.codegenerator.constants.SqlOperation
import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.exception.ErrorLevel
import com.lorveno.codegenerator.exception.GeneratorException
import com.lorveno.codegenerator.util.SetUtils
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.ui.Messages
import java.util.Locale

object SqlMethodFactory {

    /**
     * Checks run in a fixed order, so a name matching several keyword sets is handled by the first
     * matching branch; a name matching none returns null rather than throwing.
     */
    fun buildSql(fields: List<String>, methodInfo: MapperMethodInfo): GenerateResult? {
        // Lowercasing makes every later comparison case-insensitive, which is why the insert names
        // are compared as "insertlist" and "insertselective".
        val methodName = methodInfo.methodName.lowercase(Locale.getDefault())

        if (SetUtils.matchesAny(methodName, AnnotationRegistry.selectKeywords)) {
            var parseResult = SelectParser(methodName, fields).parse()
            return SqlTemplates.buildSelect(parseResult.columns, parseResult.conditions, methodInfo)
        }

        if (SetUtils.matchesAny(methodName, AnnotationRegistry.updateKeywords)) {
            var parseResult = UpdateParser(methodName, fields).parse()
            return SqlTemplates.buildUpdate(parseResult.columns, parseResult.conditions, methodInfo)
        }

        if (SetUtils.matchesAny(methodName, AnnotationRegistry.deleteKeywords)) {
            val deleteResult = DeleteParser(methodName, fields).parse()
            return SqlTemplates.buildDelete(deleteResult.columns, deleteResult.conditions, methodInfo)
        }

        if (methodName.startsWith("count")) {
            val parseResult = CountParser(methodName, fields).parse()
            return SqlTemplates.buildCount(parseResult.columns, parseResult.conditions, methodInfo)
        }

        // Only those two exact names are supported; any other insert-prefixed name, e.g.
        // "insertUser" lowercased to "insertuser", throws a GeneratorException at ERROR level
        // instead of returning null.
        if (methodName.startsWith("insert")) {
            if (methodName == "insertlist") {
                return InsertListGenerator.generate(buildInsertContext(methodInfo, fields, SqlOperation.INSERT))
            }
            if (methodName == "insertselective") {
                return InsertSelectiveGenerator.generate(buildInsertContext(methodInfo, fields, SqlOperation.INSERT))
            }
            throw GeneratorException("insert method only support insertList and insertSelective",
                    true, ErrorLevel.ERROR)
        }

        return null
    }


    /**
     * Copies the method metadata and the result map's lowercased column and JDBC type maps into a
     * new context, then builds the column list for the chosen database; it may open modal dialogs,
     * so it runs where UI can be shown.
     */
    private fun buildInsertContext(methodInfo: MapperMethodInfo, fields: List<String>, sqlOperation: SqlOperation): InsertMethodContext {
        val context = InsertMethodContext()
        context.tableName = methodInfo.tableName
        context.entityName = methodInfo.modelType
        context.mapperName = methodInfo.mapperName
        context.returnType = methodInfo.returnType
        context.parameterType = methodInfo.parameterType
        val fieldMap = methodInfo.resultMapConfig.lowerCaseColumns
        context.fieldMap = fieldMap
        val extraMap = methodInfo.resultMapConfig.lowerCaseJdbcTypes
        context.extraMap = extraMap
        // The database is resolved in steps: "MySql" when the project has no datasource profile,
        // the global settings' database when the project profile says "UNSET", and otherwise the
        // project's own value.
        var database = "MySql"
        val profile = ProjectDatasourceService.getProfile(methodInfo.project)
        if (profile != null) {
            database = profile.database
            if (database.equals("UNSET")) {
                database = SettingsProvider.getProfile().database
            }
        }
        val columns = ColumnListBuilder.build(fields, fieldMap, extraMap, database)
        context.columns = columns
        // Only INSERT and UPDATE ask about a primary key, and the question's wording follows which
        // of the two was passed.
        if (sqlOperation == SqlOperation.INSERT || sqlOperation == SqlOperation.UPDATE) {
            val message = if (sqlOperation == SqlOperation.INSERT)
                "do you want to generate insert with primary key?"
            else
                "do you want to generate update with primary key"
            val answer = Messages.showYesNoDialog(message, "USE PRIMAY KEY", null)
            // Answering Yes opens the column picker, and the choice made there sets usePrimaryKey
            // to true.
            if (answer == Messages.YES) {
                val dialog = PrimaryKeyDialog(methodInfo.project, fields)
                // Closing the column picker without confirming throws a bare GeneratorException,
                // which abandons the whole generation instead of continuing without a key.
                if (!dialog.showAndGet()) {
                    throw GeneratorException()
                }
                context.primaryKeyColumn = dialog.selectedColumn
                context.usePrimaryKey = true
                context.primaryKeyType = dialog.selectedType
            }
        }
        return context
    }


}
