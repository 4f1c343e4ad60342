/*
 * Resolves one MyBatis statement, renders it to plain SQL with sample or supplied values, and can
 * then check and run it against a configured data source. run drives a fixed pipeline.
 * resolveXmlTag finds the statement tag from raw XML, from a mapper XML path, or from a mapper
 * class (annotations first, then linked XML files). normalizeParams turns the caller's values into
 * a token-to-SQL-text map and a typed OGNL map, evaluateIfTests decides each <if> test, and
 * SqlTagRenderer renders with both. formatSql, validateSyntax and executeSql then run as the
 * request flags ask. The OGNL map built during normalization is shared by if-test evaluation and
 * the render callbacks; resolution problems are thrown as IllegalArgumentException, while syntax
 * and execution failures are reported inside the response.
 */
package com.lorveno.codegenerator.mcp.tool

import com.alibaba.druid.sql.ast.statement.SQLDeleteStatement
import com.alibaba.druid.sql.ast.statement.SQLInsertStatement
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement
import com.alibaba.druid.sql.ast.statement.SQLUpdateStatement
import com.alibaba.druid.sql.dialect.db2.parser.DB2StatementParser
import com.alibaba.druid.sql.dialect.h2.parser.H2StatementParser
import com.alibaba.druid.sql.dialect.mysql.parser.MySqlStatementParser
import com.alibaba.druid.sql.dialect.oracle.parser.OracleStatementParser
import com.alibaba.druid.sql.dialect.postgresql.parser.PGSQLStatementParser
import com.alibaba.druid.sql.dialect.sqlserver.parser.SQLServerStatementParser
import com.alibaba.druid.sql.parser.SQLStatementParser
import com.alibaba.druid.util.JdbcUtils
import com.lorveno.codegenerator.sqlformat.SqlFormatter
import com.lorveno.codegenerator.ognl.OgnlExpressionEvaluator
import com.lorveno.codegenerator.property.PropertyTagParser
import com.lorveno.codegenerator.sqltext.SqlTextNormalizer
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.render.SqlParamContext
import com.lorveno.codegenerator.render.SqlTagRenderer
import com.lorveno.codegenerator.datasource.DataSourceReader
import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseConnector
import com.lorveno.codegenerator.view.intention.AnnotationValueCollector
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiMethod
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl
import com.intellij.psi.xml.XmlTag
import org.apache.commons.lang3.math.NumberUtils
import org.apache.ibatis.scripting.xmltags.OgnlCache
import java.sql.DriverManager
import java.sql.SQLException

/**
 * Keeps only the project, which is used for PSI lookups, creating XML tags and reading data
 * sources; run keeps no state between calls.
 */
class HeadlessSqlRunner(private val project: Project) {
    private val log = Logger.getInstance(HeadlessSqlRunner::class.java)

    // ---------------------------------------------------------------------
    // 1. Data Types
    // ---------------------------------------------------------------------

    data class RunRequest(
        val mapper: String? = null,
        val methodName: String? = null,
        val statementId: String? = null,
        val xmlPath: String? = null,
        val rawXml: String? = null,
        val params: Map<String, Any?>? = null,
        val ifTests: Map<String, Boolean>? = null,
        val allIfTestsTrue: Boolean? = null,
        val allIfTestsFalse: Boolean? = null,
        val format: Boolean = true,
        val checkSyntax: Boolean = true,
        val execute: Boolean = false,
        val dryRun: Boolean = true,
        val dataSource: String? = null,
        val maxRows: Int = 50,
        val dbType: String? = null,
        val username: String? = null,
        val password: String? = null
    )

    /**
     * Returned by resolveXmlTag. statementType is the lowercased tag name, or the statement type
     * that matched in the mapper XML search. file is null for raw XML.
     */
    data class TagResolutionResult(
        val xmlTag: XmlTag,
        val statementId: String,
        val statementType: String,
        val source: String, // "mapperXml", "xmlPath", "rawXml", "annotation"
        val file: String?
    )

    /**
     * One entry per extracted token. valueUsed is the SQL text that was substituted. defaultValue
     * is recorded whenever the statement tag declares one, even when a caller value overrode it.
     */
    data class ParamDetail(
        val token: String,
        val property: String,
        val valueUsed: String,
        val provided: Boolean,
        val defaultValue: String? = null
    )

    /**
     * source names the rule that decided the test, following the precedence in evaluateIfTests.
     */
    data class IfTestDetail(
        val test: String,
        val evaluated: Boolean,
        val source: String // "explicit", "allIfTestsTrue", "allIfTestsFalse", "ognl", "fallback"
    )

    /**
     * valid is false only when the Druid parser threw; statementType then stays null and error
     * carries the parser message, while dialect is always filled.
     */
    data class SqlSyntaxResult(
        val valid: Boolean,
        val statementType: String? = null,
        val dialect: String? = null,
        val error: String? = null
    )

    /**
     * When executed is true, either columns and rows (query path) or affectedRows (update path)
     * are filled. A failed data source lookup sets only error; a SQLException also fills sqlState
     * and errorCode.
     */
    data class SqlExecutionResult(
        val executed: Boolean,
        val dataSource: String? = null,
        val executionTimeMs: Long? = null,
        val rowCount: Int? = null,
        val affectedRows: Int? = null,
        val isDryRunRolledBack: Boolean = false,
        val columns: List<String>? = null,
        val rows: List<List<Any?>>? = null,
        val sqlState: String? = null,
        val errorCode: Int? = null,
        val error: String? = null
    )

    /**
     * run always returns status "success", because resolution failures escape as exceptions and
     * later failures are carried in syntax and execution.
     */
    data class RunResponse(
        val status: String, // "success"
        val statementId: String,
        val statementType: String, // "select", "insert", "update", "delete", "sql"
        val source: String,
        val sourceFile: String?,
        val renderedSql: String,
        val parameters: List<ParamDetail>,
        val ifTests: List<IfTestDetail>,
        val syntax: SqlSyntaxResult?,
        val execution: SqlExecutionResult?,
        val warnings: List<String> = emptyList()
    )

    /**
     * Context bundle for normalized parameter resolution containing two parallel structures:
     * 1. [sqlParamMap]: A flat map from parameter tokens (e.g. "${item.id}") directly to formatted SQL strings
     *    (e.g. "123" or "'sample'"), used for direct text replacement when rendering the XML tag.
     * 2. [ognlMap]: A hierarchical object map (nested maps for dotted keys plus uu__uu dot-mapping)
     *    used for evaluating <if> condition tests against the typed values.
     */
    data class NormalizedParamContext(
        val sqlParamMap: Map<String, String>,
        val ognlMap: Map<String, Any?>,
        val paramDetails: List<ParamDetail>
    )

    // ---------------------------------------------------------------------
    // 2. Run Implementation
    // ---------------------------------------------------------------------

    fun run(request: RunRequest): RunResponse {
        // 1. Resolve XML Tag
        val tagResult = resolveXmlTag(request)
        // The order of steps matters: tokens and if tests come from the resolved tag, and if tests
        // need the OGNL map that normalization builds. Both results then feed the render context.
        val xmlTag = tagResult.xmlTag

        // 2. Extract parameter tokens and if tests used inside XML
        val paramTokens = SqlTagRenderer.extractParamTokens(xmlTag)
        val ifTests = SqlTagRenderer.extractIfTests(xmlTag)

        // 2.5 Extract default values from the statement tag
        val defaultValues = try {
            // Default extraction is best-effort: any throwable yields an empty map, so tokens fall
            // back to caller values or generated placeholders.
            MapperXmlLocator.extractDefaults(xmlTag)
        } catch (e: Throwable) {
            emptyMap()
        }

        // 3. Normalize and map params
        val normalizedContext = normalizeParams(request.params, paramTokens, defaultValues)

        // 4. Evaluate If tests
        val ifTestDetails = evaluateIfTests(
            extractedIfTests = ifTests,
            explicitIfTests = request.ifTests,
            allIfTestsTrue = request.allIfTestsTrue,
            allIfTestsFalse = request.allIfTestsFalse,
            ognlContext = normalizedContext.ognlMap
        )
        // Keyed by the trimmed test text, which is the form stored in each IfTestDetail.
        val ifTestsMap = ifTestDetails.associate { it.test to it.evaluated }

        // 5. Render SQL
        val sqlParamContext = SqlParamContext().apply {
            putSqlParams(normalizedContext.sqlParamMap)
            putIfTests(ifTestsMap)
            // The two lambdas take a values map from the render context. The first decides a
            // single if test with the same request flags and precedence as the top-level pass, and
            // the second evaluates an OGNL expression through OgnlCache.
            putValues(normalizedContext.ognlMap, ::formatValueForSql, { test, values ->
                evaluateIfTests(setOf(test), request.ifTests, request.allIfTestsTrue, request.allIfTestsFalse, values).first().evaluated
            }, { expression, values -> OgnlCache.getValue(expression, values) })
        }

        // Rendering uses the token-to-SQL map, the decided if tests and the values.
        // normalizeWhitespace is applied before formatting, so the unformatted output is
        // normalized too.
        val rawRendered = SqlTagRenderer.render(xmlTag, sqlParamContext)
        val normalizedSql = SqlTagRenderer.normalizeWhitespace(rawRendered)
        // a token on a <foreach> item took the value of each element given
        val parameters = normalizedContext.paramDetails.map { detail ->
            sqlParamContext.boundValues(detail.token)?.let { detail.copy(valueUsed = it.joinToString(", "), provided = true) } ?: detail
        }

        // 6. Format SQL
        val formattedSql = if (request.format) formatSql(normalizedSql) else normalizedSql.trim()

        // 7. Validate Syntax
        val syntaxResult = if (request.checkSyntax) {
            // Checks the same formatted text that is returned in renderedSql and passed to
            // executeSql.
            validateSyntax(formattedSql, request.dbType)
        } else null

        // 8. Execute SQL (if requested)
        val executionResult = if (request.execute) {
            // maxRows is clamped to 1..1000: 0 becomes 1 and 5000 becomes 1000. Execution does not
            // depend on the syntax result, so SQL that failed validation is still sent to the
            // database.
            executeSql(
                renderedSql = formattedSql,
                dataSourceName = request.dataSource,
                maxRows = request.maxRows.coerceIn(1, 1000),
                dryRun = request.dryRun,
                overrideUsername = request.username,
                overridePassword = request.password
            )
        } else null

        // warnings keeps its empty default because run never sets it.
        return RunResponse(
            status = "success",
            statementId = tagResult.statementId,
            statementType = tagResult.statementType,
            source = tagResult.source,
            sourceFile = tagResult.file,
            renderedSql = formattedSql,
            parameters = parameters,
            ifTests = ifTestDetails,
            syntax = syntaxResult,
            execution = executionResult
        )
    }

    // ---------------------------------------------------------------------
    // 3. Subphase 1: Statement Resolution
    // ---------------------------------------------------------------------

    fun resolveXmlTag(request: RunRequest): TagResolutionResult {
        // Option A: rawXml
        if (!request.rawXml.isNullOrBlank()) {
            // rawXml takes priority over xmlPath and mapper whenever it is non-blank. The text is
            // trimmed before its opening is inspected.
            val wrapped = request.rawXml.trim()
            // There are three shapes. Text that already opens with a statement tag is used as is.
            // A <script> wrapper is swapped for a select tag. Anything else becomes a select body,
            // e.g. "SELECT 1" becomes <select id="rawStatement" resultType="java.util.Map">SELECT
            // 1</select>. Body text is not escaped here, so nested tags such as <if> remain
            // markup.
            val validTag = if (wrapped.startsWith("<select", ignoreCase = true) ||
                wrapped.startsWith("<insert", ignoreCase = true) ||
                wrapped.startsWith("<update", ignoreCase = true) ||
                wrapped.startsWith("<delete", ignoreCase = true) ||
                wrapped.startsWith("<sql", ignoreCase = true)
            ) {
                wrapped
            } else if (wrapped.startsWith("<script>", ignoreCase = true)) {
                "<select id=\"rawStatement\" resultType=\"java.util.Map\">" +
                    wrapped.removePrefix("<script>").removeSuffix("</script>") +
                    "</select>"
            } else {
                "<select id=\"rawStatement\" resultType=\"java.util.Map\">$wrapped</select>"
            }

            val factory = XmlElementFactory.getInstance(project)
            val tag = factory.createTagFromText(validTag)
            // A supplied tag without an id is reported as "rawStatement". Because the tag name is
            // lowercased, "<SELECT ...>" yields statementType "select".
            val sid = tag.getAttributeValue("id") ?: "rawStatement"
            return TagResolutionResult(tag, sid, tag.name.lowercase(), "rawXml", null)
        }

        // Optional name id filters
        val targetId = request.statementId?.takeIf { it.isNotBlank() } 
            ?: request.methodName?.takeIf { it.isNotBlank() }

        // Option B: xmlPath
        if (!request.xmlPath.isNullOrBlank()) {
            // targetId prefers statementId over methodName, and both blank gives null. From here
            // on, file-based lookup needs the PSI file and its root tag, or it throws.
            val psiFile = McpPsiHelper.loadXmlFile(project, request.xmlPath)
                ?: throw IllegalArgumentException("Mapper XML file not found at: ${request.xmlPath}")
            val rootTag = psiFile.rootTag ?: throw IllegalArgumentException("Mapper XML file has no root tag: ${request.xmlPath}")

            // Statements are gathered type by type (select, insert, update, delete, sql). If the
            // same id appears under two types, the one met first in this order wins.
            val allStatements = mutableListOf<XmlTag>()
            for (type in listOf("select", "insert", "update", "delete", "sql")) {
                allStatements.addAll(MapperXmlLocator.findStatements(rootTag, type))
            }

            if (allStatements.isEmpty()) {
                throw IllegalArgumentException("No <select>, <insert>, <update>, or <delete> statements found in ${request.xmlPath}")
            }

            // Without an id, a file with exactly one statement is used. More than one is an error
            // that lists the available ids.
            val tag = if (targetId != null) {
                allStatements.firstOrNull { it.getAttributeValue("id") == targetId }
                    ?: throw IllegalArgumentException("Statement '$targetId' not found in ${request.xmlPath}. Available statement IDs: ${allStatements.mapNotNull { it.getAttributeValue("id") }}")
            } else if (allStatements.size == 1) {
                allStatements.first()
            } else {
                throw IllegalArgumentException("Multiple statements in ${request.xmlPath}. Please specify 'statementId' or 'methodName'. Available IDs: ${allStatements.mapNotNull { it.getAttributeValue("id") }}")
            }

            // A matched tag that has no id attribute is reported as "unknown".
            val sid = tag.getAttributeValue("id") ?: "unknown"
            return TagResolutionResult(tag, sid, tag.name.lowercase(), "xmlPath", psiFile.virtualFile?.path)
        }

        // Option C: mapper
        if (!request.mapper.isNullOrBlank()) {
            // The mapper path needs an id, unlike the xmlPath path. Without one, the error lists
            // the distinct method names, so overloads appear once.
            val psiClass = McpPsiHelper.resolveMapperClass(project, request.mapper)
                ?: throw IllegalArgumentException("Mapper class not found: ${request.mapper}")

            if (targetId.isNullOrBlank()) {
                val methodNames = psiClass.methods.map { it.name }.distinct()
                throw IllegalArgumentException("Please specify 'methodName' or 'statementId' for mapper '${request.mapper}'. Available methods: $methodNames")
            }

            // 3.1 Check @Select/@Update annotations
            val method = psiClass.methods.find { it.name == targetId }
            // Only the first method in psiClass.methods with this name is inspected for
            // annotations. If it has no annotation SQL, the search moves on to the linked XML
            // files.
            if (method != null) {
                val annotationTag = resolveAnnotationTag(method, targetId)
                if (annotationTag != null) {
                    return annotationTag
                }
            }

            // 3.2 Check XML files
            val ns = psiClass.qualifiedName ?: psiClass.name ?: ""
            // The namespace used to find XML files is the qualified name, then the simple name,
            // then an empty string.
            val xmlFiles = MapperXmlLocator.findXmlFiles(psiClass, project, ns)
            for (file in xmlFiles) {
                val root = file.rootTag ?: continue
                for (type in listOf("select", "insert", "update", "delete", "sql")) {
                    val stmts = MapperXmlLocator.findStatements(root, type)
                    val match = stmts.find { it.getAttributeValue("id") == targetId }
                    if (match != null) {
                        // The first XML file and statement type containing the id wins;
                        // statementType comes from the loop's type.
                        return TagResolutionResult(match, targetId, type, "mapperXml", file.virtualFile?.path)
                    }
                }
            }

            // Reached only when neither an annotation nor any linked XML statement matched the id.
            val methodNames = psiClass.methods.map { it.name }.distinct()
            throw IllegalArgumentException("Statement / method '$targetId' not found in mapper '${request.mapper}' (checked annotations and linked XML files). Available methods: $methodNames")
        }

        // Reached when rawXml, xmlPath and mapper are all null or blank.
        throw IllegalArgumentException("Must provide at least one locator: 'mapper' (with 'methodName'), 'xmlPath' (with 'statementId'), or 'rawXml'")
    }

    /**
     * Returns null when none of the listed annotations carries non-blank SQL, which lets the
     * caller continue to the XML search. Fully qualified names are tried before short names, and
     * the first annotation with SQL wins, in the order Select, Update, Insert, Delete.
     */
    private fun resolveAnnotationTag(method: PsiMethod, methodName: String): TagResolutionResult? {
        val methodAnns = listOf(
            "org.apache.ibatis.annotations.Select" to "select",
            "org.apache.ibatis.annotations.Update" to "update",
            "org.apache.ibatis.annotations.Insert" to "insert",
            "org.apache.ibatis.annotations.Delete" to "delete",
            "Select" to "select",
            "Update" to "update",
            "Insert" to "insert",
            "Delete" to "delete"
        )
        for ((fqn, type) in methodAnns) {
            val ann = method.modifierList.findAnnotation(fqn) ?: continue
            val sql = extractSqlFromAnnotation(ann)
            if (sql.isNotBlank()) {
                val wrapped = sql.trim()
                // Plain annotation SQL is escaped, so "a < 5" becomes "a &lt; 5" and parses as
                // text. Content inside <script> keeps its tags, so dynamic elements stay active.
                // The tag id is the method name.
                val tagXml = if (wrapped.startsWith("<script>", ignoreCase = true)) {
                    "<$type id=\"$methodName\">${wrapped.removePrefix("<script>").removeSuffix("</script>")}</$type>"
                } else {
                    "<$type id=\"$methodName\">${wrapped.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}</$type>"
                }
                val factory = XmlElementFactory.getInstance(project)
                val tag = factory.createTagFromText(tagXml)
                val file = method.containingFile?.virtualFile?.path
                return TagResolutionResult(tag, methodName, type, "annotation", file)
            }
        }
        return null
    }

    private fun extractSqlFromAnnotation(ann: PsiAnnotation): String {
        val attr = ann.findAttributeValue("value") ?: return ""
        val parts = AnnotationValueCollector.collect(attr)
        val sb = StringBuilder()
        for (part in parts) {
            if (part is PsiLiteralExpressionImpl) {
                val str = part.value as? String ?: continue
                if (sb.isNotEmpty()) sb.append(" ")
                sb.append(str)
            }
        }
        return sb.toString().trim()
    }

    // ---------------------------------------------------------------------
    // 4. Subphase 2: Param Normalization
    // ---------------------------------------------------------------------

    /**
     * Normalizes requested params map against extracted tag placeholders, constructing parallel SQL and OGNL contexts.
     *
     * 1. `ognlMap` receives the typed values; dotted keys such as `"item.streamId"` are additionally stored
     *    as nested sub-maps and under the key with dots replaced by `uu__uu`.
     * 2. `sqlParamMap` maps each extracted token (e.g. `"${item.streamId}"`) directly to its resolved SQL value.
     */
    fun normalizeParams(
        provided: Map<String, Any?>?,
        extractedTokens: Set<String>,
        defaultValues: Map<String, String>
    ): NormalizedParamContext {
        // sqlParamMap drives text substitution, ognlMap drives if tests and render callbacks, and
        // paramDetails reports one entry per extracted token.
        val sqlParamMap = mutableMapOf<String, String>()
        val ognlMap = mutableMapOf<String, Any?>()
        val paramDetails = mutableListOf<ParamDetail>()

        // 1. Initialize ognlMap with provided parameters using typed values
        // and properly populate nested structures (respecting dots)
        provided?.forEach { (key, rawValue) ->
            val propKey = extractPropertyName(key)
            // Keys pass through extractPropertyName, so "#{id}" and "id" both land under "id".
            // Values are stored in their typed form, e.g. "42" becomes 42L.
            val typedValue = parseRawParamValue(rawValue)
            ognlMap[propKey] = typedValue

            // If dotted, fill the nested hierarchy in the OGNL context
            if (propKey.contains(".")) {
                // Example: "item.streamId" = "7" stores 7 under "item.streamId", under the nested
                // map item → {streamId: 7}, and under "itemuu__uustreamId". The last key is the
                // alias that tryEvaluateOgnl rewrites dotted names to.
                populateNestedOgnlProperty(ognlMap, propKey, typedValue)
                // also put the key with dots replaced
                ognlMap[propKey.replace(".", "uu__uu")] = typedValue
            }
        }

        // 2. Resolve SQL Param Map & populate paramDetails from extracted tokens
        for (token in extractedTokens) {
            // propKey is the bare property, e.g. "#{userId}" gives "userId".
            val propKey = extractPropertyName(token)
            val isDollar = token.startsWith("\${") && token.endsWith("}")

            // Check if provided map has the token's property (or the token itself, or nested property path)
            val (provided, valUsedRaw) = resolveProvidedValue(provided, token, propKey)
            val valUsed: String

            // A provided value, even null, is formatted from the caller's raw value rather than
            // the typed one. So {"id": 12} gives 12, while {"id": "12"} for #{id} gives '12'. A
            // null value gives null.
            if (provided) {
                // Format using basic SQL literal mappings
                valUsed = formatValueForSql(valUsedRaw, isDollar)
            } else {
                // Resolve default value or dynamically generated placeholders
                val defaultVal = defaultValues[token] ?: defaultValues[propKey]
                // When nothing is provided, a non-blank default wins. Otherwise ${} tokens get 1,
                // and tokens containing id, count or num in any case get 100; the rest get
                // 'sample'. For example, "${table}" becomes 1, "#{userId}" becomes 100, "#{width}"
                // also becomes 100 because it contains "id", and "#{name}" becomes 'sample'.
                valUsed = when {
                    !defaultVal.isNullOrBlank() -> defaultVal
                    isDollar -> "1"
                    token.contains("id", ignoreCase = true) ||
                        token.contains("count", ignoreCase = true) ||
                        token.contains("num", ignoreCase = true) -> "100"
                    else -> "'sample'"
                }
            }

            // Each extracted token gets exactly one entry, so every token found in the tag has a
            // substitution.
            sqlParamMap[token] = valUsed

            // Looked up again, independent of provided, so the report shows the tag's default even
            // when a caller value was used.
            val defaultValForDetail = defaultValues[token] ?: defaultValues[propKey]
            paramDetails.add(
                ParamDetail(
                    token = token,
                    property = propKey,
                    valueUsed = valUsed,
                    provided = provided,
                    defaultValue = defaultValForDetail
                )
            )
        }

        // 3. Ensure common alternatives (# and $ substitutions) pairs are robustly in sqlParamMap
        if (provided != null) {
            // For every provided key not already covered, both "#{prop}" (quoted) and "${prop}"
            // (raw) entries are added. For example, status=open adds 'open' and open. This puts
            // properties that no extracted token named into the render map, and it adds no
            // ParamDetails.
            for ((key, rawValue) in provided) {
                val propKey = extractPropertyName(key)
                val hashVar = "#{$propKey}"
                val dollarVar = "\${$propKey}"
                if (!sqlParamMap.containsKey(hashVar)) {
                    sqlParamMap[hashVar] = formatValueForSql(rawValue, false)
                }
                if (!sqlParamMap.containsKey(dollarVar)) {
                    sqlParamMap[dollarVar] = formatValueForSql(rawValue, true)
                }
            }
        }

        return NormalizedParamContext(sqlParamMap, ognlMap, paramDetails)
    }

    /**
     * Walks all segments but the last, creating maps where they are missing. If a value on the
     * path is not a mutable map, the walk stops and the last segment is written into the map
     * reached so far.
     */
    private fun populateNestedOgnlProperty(rootMap: MutableMap<String, Any?>, path: String, value: Any?) {
        val parts = path.split('.')
        var currentMap: MutableMap<String, Any?> = rootMap
        for (i in 0 until parts.size - 1) {
            val part = parts[i]
            val next = currentMap[part] ?: mutableMapOf<String, Any?>().also { currentMap[part] = it }
            @Suppress("UNCHECKED_CAST")
            currentMap = next as? MutableMap<String, Any?> ?: break
        }
        currentMap[parts.last()] = value
    }

    /**
     * Lookup order is the exact token, then the bare property, then the nested path, then the last
     * segment. For #{item.streamId}, {"item": {"streamId": 5}, "streamId": 3} yields 5, while
     * {"streamId": 3} alone yields 3. A key present with a null value counts as provided.
     */
    private fun resolveProvidedValue(provided: Map<String, Any?>?, token: String, prop: String): Pair<Boolean, Any?> {
        if (provided.isNullOrEmpty()) return false to null
        if (provided.containsKey(token)) return true to provided[token]
        if (provided.containsKey(prop)) return true to provided[prop]

        // Dotted property path lookup: gives priority to the full dotted path (e.g., item.streamId),
        // and falls back to just the last property name only if a full path was NOT provided.
        if (prop.contains('.')) {
            val (found, value) = getNestedPropertyValue(provided, prop)
            if (found) return true to value
            
            val simpleName = prop.substringAfterLast('.')
            if (provided.containsKey(simpleName)) return true to provided[simpleName]
        }
        return false to null
    }

    /**
     * Follows nested maps segment by segment. A null leaf counts as found, but a missing segment
     * or a non-map in the middle returns not found.
     */
    private fun getNestedPropertyValue(map: Map<String, Any?>, path: String): Pair<Boolean, Any?> {
        val parts = path.split('.')
        var current: Any? = map
        for (part in parts) {
            @Suppress("UNCHECKED_CAST")
            val currentMap = current as? Map<String, Any?> ?: return false to null
            if (!currentMap.containsKey(part)) {
                return false to null
            }
            current = currentMap[part]
        }
        return true to current
    }

    /**
     * Removes a #{...} or ${...} wrapper, then takes the property from PropertyTagParser. If that
     * is blank or throws, it uses the text before the first comma, e.g. "id , jdbcType=INTEGER"
     * gives "id".
     */
    private fun extractPropertyName(token: String): String {
        var inner = token.trim()
        if ((inner.startsWith("#{") || inner.startsWith("\${")) && inner.endsWith("}")) {
            inner = inner.substring(2, inner.length - 1).trim()
        }
        return try {
            val parser = PropertyTagParser(inner)
            parser.get("property").let { if (it.isNullOrBlank()) inner.substringBefore(',').trim() else it }
        } catch (e: Throwable) {
            inner.substringBefore(',').trim()
        }
    }

    /**
     * Turns loosely typed input into values suited to OGNL: null, "" and "NULL" become null;
     * "TRUE" becomes true; "'abc'" becomes abc; "42" becomes 42L; "1.5" becomes 1.5.
     */
    private fun parseRawParamValue(raw: Any?): Any? {
        if (raw == null) return null
        // Values that are already typed pass through unchanged, so nested maps and lists keep
        // their structure.
        if (raw is Number || raw is Boolean || raw is Map<*, *> || raw is List<*>) return raw
        
        val str = raw.toString().trim()
        if (str.equals("null", ignoreCase = true) || str.isEmpty()) return null
        if (str.equals("true", ignoreCase = true)) return true
        if (str.equals("false", ignoreCase = true)) return false
        
        // Handle single quoted literal text
        if (str.startsWith("'") && str.endsWith("'") && str.length >= 2) {
            // The length check keeps a lone "'" from being stripped to nothing; it stays as text.
            return str.substring(1, str.length - 1)
        }
        
        // Numeric literals: Double when the text contains '.', otherwise Long
        if (NumberUtils.isCreatable(str)) {
            // A '.' selects Double, otherwise Long. Forms accepted by NumberUtils.isCreatable but
            // rejected by the Kotlin parsers, such as "0x1F" or "1e3", are kept as text.
            return try {
                if (str.contains('.')) str.toDouble() else str.toLong()
            } catch (e: Throwable) {
                str
            }
        }
        
        return str
    }

    /**
     * Produces the SQL text for a value. null and the string "null" become null, and numbers and
     * booleans are printed as is.
     */
    private fun formatValueForSql(value: Any?, isDollar: Boolean): String {
        if (value == null) return "null"
        if (value is Number || value is Boolean) return value.toString()
        // List elements are always formatted in quoted #{} style, whatever isDollar is: [1, "a"]
        // becomes 1, 'a'.
        if (value is List<*>) return value.joinToString(", ") { formatValueForSql(it, false) }
        
        val str = value.toString()
        if (str.equals("null", ignoreCase = true)) return "null"
        // ${} values are inserted verbatim, with no quoting or escaping.
        if (isDollar) return str
        // Text already wrapped in single quotes is kept as is.
        if (str.startsWith("'") && str.endsWith("'")) return str
        
        // Otherwise single quotes are doubled and the text is wrapped: O'Brien becomes 'O''Brien'.
        val escaped = str.replace("'", "''")
        return "'$escaped'"
    }

    // ---------------------------------------------------------------------
    // 5. Subphase 3: If Tests Evaluation
    // ---------------------------------------------------------------------

    fun evaluateIfTests(
        extractedIfTests: Set<String>,
        explicitIfTests: Map<String, Boolean>?,
        allIfTestsTrue: Boolean?,
        allIfTestsFalse: Boolean?,
        ognlContext: Map<String, Any?>
    ): List<IfTestDetail> {
        // Precedence per test is allIfTestsTrue, then allIfTestsFalse, then an explicit entry,
        // then OGNL, then the heuristic fallback.
        val resultList = mutableListOf<IfTestDetail>()
        for (test in extractedIfTests) {
            val trimmed = test.trim()

            // Check explicit flags
            if (allIfTestsTrue == true) {
                // Because this check comes first, setting both flags to true makes every test
                // true.
                resultList.add(IfTestDetail(trimmed, true, "allIfTestsTrue"))
                continue
            }
            if (allIfTestsFalse == true) {
                resultList.add(IfTestDetail(trimmed, false, "allIfTestsFalse"))
                continue
            }

            // Check explicit boolean assignments
            val explicitVal = findExplicitIfTest(explicitIfTests, trimmed)
            // Explicit values override OGNL even when the context could evaluate the test.
            if (explicitVal != null) {
                resultList.add(IfTestDetail(trimmed, explicitVal, "explicit"))
                continue
            }

            // Try evaluating via OGNL property context
            val ognlResult = tryEvaluateOgnl(trimmed, ognlContext)
            // Reached only when no flag or explicit entry applied. tryEvaluateOgnl always returns
            // a detail, with source "ognl" or "fallback".
            resultList.add(ognlResult)
        }
        return resultList
    }

    /**
     * Tries an exact key first, then compares with whitespace runs collapsed, so "id  !=  null"
     * matches "id != null". Spaces are never added, so "id!=null" does not match "id != null".
     */
    private fun findExplicitIfTest(explicit: Map<String, Boolean>?, target: String): Boolean? {
        if (explicit.isNullOrEmpty()) return null
        if (explicit.containsKey(target)) return explicit[target]
        
        // Check normalized expressions (whitespace collapsed)
        val normalizedTarget = normalizeExpression(target)
        for ((key, value) in explicit) {
            if (normalizeExpression(key) == normalizedTarget) {
                return value
            }
        }
        return null
    }

    private fun normalizeExpression(expr: String): String {
        return expr.replace(Regex("\\s+"), " ").trim()
    }

    /**
     * Evaluates against the typed context. Any throwable or a null result drops to the text
     * heuristic.
     */
    private fun tryEvaluateOgnl(expression: String, ognlContext: Map<String, Any?>): IfTestDetail {
        try {
            // Pre-process dotted property keys for OGNL context lookup
            var processedExpr = expression
            if (processedExpr.contains(".")) {
                ognlContext.keys.forEach { key ->
                    if (key.contains(".")) {
                        // Plain text replacement: context key "item.streamId" turns "item.streamId
                        // != null" into "itemuu__uustreamId != null", which matches the alias
                        // stored by normalizeParams.
                        processedExpr = processedExpr.replace(key, key.replace(".", "uu__uu"))
                    }
                }
            }

            val result = OgnlExpressionEvaluator.evaluate(ognlContext, processedExpr)
            if (result != null) {
                return IfTestDetail(expression, result, "ognl")
            }
        } catch (e: Throwable) {
            // continue to heuristic fallback
        }

        // Safe heuristic fallback based on matching context entries
        val result = evaluateHeuristic(expression, ognlContext)
        return IfTestDetail(expression, result, "fallback")
    }

    /**
     * Decides from the first context key, in map order, that appears anywhere in the expression
     * text. ognlMap keeps insertion order, so earlier-provided parameters are checked first.
     * Matching is by substring, so key "id" also matches "userId != null".
     */
    private fun evaluateHeuristic(expression: String, ognlContext: Map<String, Any?>): Boolean {
        if (ognlContext.isEmpty()) return false
        
        // If context has the variable mentioned in expression and it is non-null, assume true
        for ((key, value) in ognlContext) {
            // The first matching key decides: a null value gives false and any other value gives
            // true, except for the empty-string case below.
            if (expression.contains(key)) {
                if (value == null) return false
                // The check looks for the literal text "!=''". With {"name": ""}, "name !=''"
                // gives false, but "name != ''" gives true.
                if (value is String && value.isEmpty() && expression.contains("!=''")) return false
                return true
            }
        }
        
        return false
    }

    // ---------------------------------------------------------------------
    // 6. Subphase 4: SQL Formatting
    // ---------------------------------------------------------------------

    fun formatSql(rawSql: String): String {
        // Runs two stages, SqlFormatter and then SqlTextNormalizer, on the whitespace-normalized
        // SQL.
        return try {
            val formatter = SqlFormatter()
            val stage1 = formatter.format(rawSql)
            // After formatter, apply SqlTextNormalizer
            val stage2 = SqlTextNormalizer.normalize(stage1)
            // CRLF line endings become LF, so the output is the same on any platform.
            stage2.replace("\r\n", "\n").trim()
        } catch (e: Throwable) {
            // Any failure in either stage returns the input trimmed but unformatted.
            rawSql.trim()
        }
    }

    // ---------------------------------------------------------------------
    // 7. Subphase 5 & 6: SQL Validate & Execute
    // ---------------------------------------------------------------------

    fun validateSyntax(sql: String, dbType: String? = null): SqlSyntaxResult {
        // dbType is lowercased. null falls back to the string form of JdbcUtils.MYSQL, which is
        // also what the dialect field reports.
        val db = dbType?.lowercase() ?: JdbcUtils.MYSQL.toString()
        return try {
            // Names not listed use the MySQL parser, e.g. "MariaDB" becomes "mariadb" and falls to
            // the else branch.
            val parser: SQLStatementParser = when (db) {
                "postgresql", "pgsql", "postgres" -> PGSQLStatementParser(sql)
                "sqlserver", "microsoft sql server" -> SQLServerStatementParser(sql)
                "oracle" -> OracleStatementParser(sql)
                "h2" -> H2StatementParser(sql)
                "db2" -> DB2StatementParser(sql)
                else -> MySqlStatementParser(sql)
            }

            // Every statement is parsed, so an error anywhere marks the SQL invalid, but only the
            // first statement is classified.
            val stmt = parser.parseStatementList().firstOrNull()
            // Other statement classes are shortened, e.g. SQLCreateTableStatement becomes
            // "CREATETABLE". Empty input yields "EMPTY".
            val stmtKind = when (stmt) {
                is SQLSelectStatement -> "SELECT"
                is SQLInsertStatement -> "INSERT"
                is SQLUpdateStatement -> "UPDATE"
                is SQLDeleteStatement -> "DELETE"
                null -> "EMPTY"
                else -> stmt.javaClass.simpleName.removePrefix("SQL").removeSuffix("Statement").uppercase()
            }

            SqlSyntaxResult(valid = true, statementType = stmtKind, dialect = db)
        } catch (e: Throwable) {
            // Any throwable, not only parser exceptions, is reported as invalid, keeping the
            // dialect that was tried.
            SqlSyntaxResult(valid = false, statementType = null, dialect = db, error = e.message ?: "SQL syntax error")
        }
    }

    /**
     * Picks a data source, connects with optional credential overrides, and runs the SQL as either
     * a query or an update. Connection and driver failures are returned in the result rather than
     * thrown.
     */
    fun executeSql(
        renderedSql: String,
        dataSourceName: String?,
        maxRows: Int,
        dryRun: Boolean,
        overrideUsername: String? = null,
        overridePassword: String? = null
    ): SqlExecutionResult {
        // Data sources are read from the project on each call, not cached.
        val dataSources = DataSourceReader.readDataSources(project)
        if (dataSources.isEmpty()) {
            return SqlExecutionResult(executed = false, error = "No database connections configured in project Database tool window.")
        }

        // A case-insensitive name match wins. Only if no name matches is the first data source
        // whose URL contains the text (case-sensitive) used.
        val targetDs = if (!dataSourceName.isNullOrBlank()) {
            // Matches a name case-insensitively, else the first URL containing the given text.
            (dataSources.firstOrNull { it.name.equals(dataSourceName, ignoreCase = true) } ?: dataSources.firstOrNull { it.url.contains(dataSourceName) })
                ?: return SqlExecutionResult(executed = false, error = "Data source '$dataSourceName' not found. Available data sources: ${dataSources.map { it.name }}")
        } else {
            // With no name given, only a single configured data source is chosen automatically.
            if (dataSources.size == 1) {
                dataSources.first()
            } else {
                return SqlExecutionResult(executed = false, error = "Multiple data sources configured (${dataSources.map { it.name }}). Please specify 'dataSource' parameter.")
            }
        }

        val startedAt = System.currentTimeMillis()
        return try {
            // DriverManager.setLoginTimeout is JVM-wide, so the 5-second login limit also applies
            // to other connections opened in the same process.
            DriverManager.setLoginTimeout(5)
            // The driver class comes from the data source, then its database type, then the MySql
            // default from DatabaseConnector.
            val driverClass = targetDs.driverClass ?: targetDs.databaseType?.driverClass ?: DatabaseConnector.buildDriverClassNameByDatabaseType("MySql")
            try {
                // A load failure is ignored; getConnection then works only if a suitable driver is
                // already registered.
                Class.forName(driverClass)
            } catch (e: Throwable) {
                // ignored; the connection is attempted regardless
            }

            // Overrides apply only when non-blank; otherwise the stored credentials are used.
            val finalUser = overrideUsername?.takeIf { it.isNotBlank() } ?: targetDs.userName
            val finalPass = overridePassword?.takeIf { it.isNotBlank() } ?: targetDs.password

            // The connection is closed by use. With auto-commit off, an update persists only
            // through the explicit commit below.
            DriverManager.getConnection(targetDs.url, finalUser, finalPass).use { conn ->
                conn.autoCommit = false
                // Each result row is capped at maxRows, so rowCount never exceeds it. queryTimeout
                // is 10 seconds.
                conn.createStatement().use { stmt ->
                    stmt.maxRows = maxRows
                    stmt.queryTimeout = 10

                    // The statement kind is decided by a text prefix, not by the syntax check
                    // result.
                    val isQuery = isSelectQuery(renderedSql)
                    if (isQuery) {
                        val result = stmt.executeQuery(renderedSql)
                        val meta = result.metaData
                        val cols = meta.columnCount
                        // The column label is preferred over the column name, with col1, col2 and
                        // so on as the last fallback.
                        val columnNames = (1..cols).map { idx -> meta.getColumnLabel(idx) ?: meta.getColumnName(idx) ?: "col$idx" }
                        val rows = mutableListOf<List<Any?>>()
                        while (result.next()) {
                            val row = (1..cols).map { idx ->
                                val v = result.getObject(idx)
                                // Values other than Number, Boolean or String, such as dates or
                                // timestamps, become their toString text.
                                when {
                                    v == null -> null
                                    v is Number || v is Boolean || v is String -> v
                                    else -> v.toString()
                                }
                            }
                            rows.add(row)
                        }
                        val elapsed = System.currentTimeMillis() - startedAt
                        SqlExecutionResult(
                            executed = true,
                            dataSource = targetDs.name,
                            executionTimeMs = elapsed,
                            rowCount = rows.size,
                            columns = columnNames,
                            rows = rows
                        )
                    } else {
                        // Any non-query goes through executeUpdate. Under dryRun the change is
                        // rolled back on the same connection, so affectedRows reports what would
                        // have changed.
                        val updateCount = stmt.executeUpdate(renderedSql)
                        if (dryRun) {
                            conn.rollback()
                        } else {
                            conn.commit()
                        }
                        val elapsed = System.currentTimeMillis() - startedAt
                        SqlExecutionResult(
                            executed = true,
                            dataSource = targetDs.name,
                            executionTimeMs = elapsed,
                            affectedRows = updateCount,
                            isDryRunRolledBack = dryRun
                        )
                    }
                }
            }
        } catch (e: SQLException) {
            // SQL errors keep the driver's sqlState and errorCode; the elapsed time covers
            // connecting as well.
            val elapsed = System.currentTimeMillis() - startedAt
            SqlExecutionResult(
                executed = false,
                dataSource = targetDs.name,
                executionTimeMs = elapsed,
                sqlState = e.sqlState,
                errorCode = e.errorCode,
                error = e.message ?: "Database execution failed"
            )
        } catch (e: Throwable) {
            // Other failures, such as a missing driver at connect time, carry only the message.
            val elapsed = System.currentTimeMillis() - startedAt
            SqlExecutionResult(
                executed = false,
                dataSource = targetDs.name,
                executionTimeMs = elapsed,
                error = e.message ?: "Execution failed"
            )
        }
    }

    /**
     * Treats SQL as a query when its first word after leading whitespace begins with SELECT, WITH,
     * SHOW, DESC or EXPLAIN, in any case. "DESC" also covers "DESCRIBE", and "INSERT ... SELECT"
     * is not a query, so it runs as an update.
     */
    private fun isSelectQuery(sql: String): Boolean {
        val trimmed = sql.trimStart()
        return trimmed.startsWith("SELECT", ignoreCase = true) ||
               trimmed.startsWith("WITH", ignoreCase = true) ||
               trimmed.startsWith("SHOW", ignoreCase = true) ||
               trimmed.startsWith("DESC", ignoreCase = true) ||
               trimmed.startsWith("EXPLAIN", ignoreCase = true)
    }
}
