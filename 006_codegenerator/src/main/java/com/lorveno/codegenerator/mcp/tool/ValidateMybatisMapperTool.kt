/*
 * Implements an MCP tool that checks a MyBatis mapper XML against its Java interface and returns a
 * pretty-printed JSON report. call resolves the XML files and the interface from either xmlPath or
 * mapper, then pools resultMap, sql and statement ids across every file. For each file it runs the
 * DOM, injected-language and duplicate-column inspections, which file their findings into per-id
 * error and warning maps. validateResultMap and validateStatement then read those maps, add their
 * own regex- and PSI-based checks, and emit one JSON object per tag. Schema checks run only when
 * the IDE's database introspection reports tables, and the summary and recommendation come from
 * the collected counts.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.config.McpProfileHolder
import com.lorveno.codegenerator.dom.model.Mapper
import com.lorveno.codegenerator.inspection.MybatisParamInspection
import com.lorveno.codegenerator.completion.MybatisOgnlInspection
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.view.inspection.ResultMapDuplicateColumnInspection
import com.lorveno.codegenerator.htmlinspection.MapperInspection
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DasUtil
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.profile.codeInspection.InspectionProfileManager
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.sql.SqlFileType
import com.intellij.util.xml.DomManager
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager
import kotlin.math.min

/**
 * Keeps no per-call state in fields; each call builds its own maps and arrays and passes them to
 * the helpers as parameters.
 */
class ValidateMybatisMapperTool : McpTool {
    override val name = "validate_mybatis_mapper"
    /**
     * The tool is registered as not requiring a write action.
     */
    override val needsWriteAction = false
    /**
     * Text shown to the calling agent; it names the check families and the summary.checksSkipped
     * and recommendation fields that call fills in.
     */
    override val description =
        "Validate a MyBatis mapper XML and its Java interface for correctness using IntelliJ's inspection framework " +
            "(DOM validation for resultType/property/resultMap, ParamLanguage for #{param} bindings, " +
            "and Ognl inspections for test expressions). " +
            "Checks XML-Java consistency, detects SQL and grammar errors, and identifies " +
            "dynamic SQL tags (<if>, <choose>, <foreach>, etc.). Reports which checks actually ran " +
            "(summary.checksSkipped when a data source is unavailable) plus a per-result recommendation, " +
            "so agents can decide whether testcase execution is still needed. " +
            "No numeric confidence score is returned: a number invites over-trust beyond the checks that actually executed."

    /**
     * Every property is an optional string; call requires xmlPath or mapper at run time and
     * prefers xmlPath when both are given, and projectPath is not read in this class.
     */
    override fun inputSchema(): JsonObject = Schemas.obj(
        "projectPath" to Schemas.string("Absolute path of the open project (optional if a single project is open)"),
        "mapper" to Schemas.string("Mapper interface as FQN (com.foo.UserMapper) or .java file path (use this or xmlPath)"),
        "xmlPath" to Schemas.string("Mapper XML file path (use this or mapper)"),
        "statementId" to Schemas.string("Optional statement ID to validate specifically. If omitted, all statements and resultMaps in the mapper are validated.")
    )

    /**
     * Lower-case tag names treated as statements; the routing code compares lower-cased tag names
     * against this list.
     */
    private val statementTypes = listOf("select", "insert", "update", "delete")
    /**
     * A statement containing any of these tags at any depth is dynamic, both for the dynamicTags
     * report and for downgrading injected SQL errors to warnings.
     */
    private val dynamicTagNames: Set<String> =
        setOf("if", "choose", "when", "otherwise", "where", "trim", "set", "foreach", "bind")
    /**
     * Words skipped when a test expression's identifiers are checked, so 'name != null and age gt
     * 3' leaves only name and age to check.
     */
    private val ognlKeywords: Set<String> =
        setOf("and", "or", "not", "null", "true", "false", "eq", "neq", "lt", "lte", "gt", "gte", "in", "nin", "instanceof")
    /**
     * Identifiers always accepted in test expressions; validateOgnlExpressions never reports them
     * as unknown.
     */
    private val ognlImplicitVars: Set<String> = setOf("_parameter", "_databaseId", "locale")
    // the names MyBatis gives named parameters besides their own: param1, param2, …
    private val genericParamName = Regex("param[1-9][0-9]*")
    /**
     * Compared after lower-casing and taking the text after the last dot, so 'java.lang.String',
     * 'String' and 'HashMap' all count as built-in and skip class resolution.
     */
    private val builtInTypes: Set<String> =
        setOf(
            "int", "integer", "long", "short", "byte", "float", "double", "boolean", "char", "character",
            "string", "date", "map", "hashmap", "list", "arraylist", "collection", "set", "hashset",
            "object", "void", "bigdecimal", "biginteger",
        )

    /**
     * Returns either the full report or the small JSON built by error; missing files, classes and
     * root tags are reported that way instead of by an exception.
     */
    override fun call(project: Project, args: JsonObject): String {
        val xmlPath = args["xmlPath"]?.asString
        val mapperFqName = args["mapper"]?.asString
        // Trimmed so ' selectById ' selects the same statement as 'selectById'; a blank value
        // means all statements.
        val statementId = args["statementId"]?.asString?.trim()

        val xmlFiles = mutableListOf<XmlFile>()
        var mapperClass: PsiClass? = null
        // xmlPath wins when both inputs are given; the interface is then derived from the XML
        // instead of being looked up by name.
        if (!xmlPath.isNullOrBlank()) {
            val xbs = McpPsiHelper.loadXmlFile(project, xmlPath) ?: return error("Mapper XML file not found: $xmlPath")
            xmlFiles.add(xbs)
            val ns = MapperXmlLocator.namespaceOf(xbs)
            // MapperXmlLocator.mapperClassOf is tried first; only when it yields nothing is the
            // namespace looked up as a fully qualified class in all scopes, and a missing
            // namespace leaves mapperClass null.
            mapperClass = MapperXmlLocator.mapperClassOf(xbs) ?: if (ns != null)
                JavaPsiFacade.getInstance(project).findClass(ns, GlobalSearchScope.allScope(project)) else null
        } else if (!mapperFqName.isNullOrBlank()) {
            // Accepts an FQN or a .java path; a failed lookup ends the call with an error result.
            val idx = McpPsiHelper.resolveMapperClass(project, mapperFqName) ?: return error("Mapper class not found: $mapperFqName")
            mapperClass = idx
            val fqn = idx.qualifiedName ?: return error("Mapper has no qualified name: $mapperFqName")
            // One interface may map to several XML files; all are validated and their ids pooled,
            // so an include or resultMap in one file satisfies references from another.
            xmlFiles.addAll(MapperXmlLocator.findXmlFiles(idx, project, fqn))
            if (xmlFiles.isEmpty()) {
                return error("No mapper XML file found for interface: $fqn")
            }
        } else {
            return error("Provide either 'mapper' (FQN or .java path) or 'xmlPath'")
        }

        // The first file supplies the reported xmlPath and namespace and is the only one whose
        // unresolved namespace produces a warning.
        val xmlFile = xmlFiles.first()
        // Fails only when every file lacks a root tag; files without one are skipped individually
        // by the loops below.
        if (xmlFiles.all { it.rootTag == null }) {
            return error("XML file has no root tag: ${xmlFile.virtualFile?.path.orEmpty()}")
        }

        // Global error/warning arrays
        val globalErrors = JsonArray()
        // Findings that cannot be tied to a statement or resultMap id land here and count toward
        // the summary totals like per-item findings.
        val globalWarnings = JsonArray()

        val inspectionManager = InspectionManager.getInstance(project)
        val documentManager = PsiDocumentManager.getInstance(project)

        // Mark the current profile as valid
        try {
            // Any failure while touching the profile is swallowed, so validation continues
            // whatever the profile holder's state.
            McpProfileHolder.currentProfile()?.let { profile ->
                if (!profile.valid) {
                    profile.valid = true
                }
            }
        } catch (e: Throwable) {
            // Ignore errors during profile initialization
        }

        val xmlNamespace = MapperXmlLocator.namespaceOf(xmlFile)
        // xmlPaths is added only for multi-file mappers; a single-file result carries just
        // xmlPath.
        val resultObj = JsonObject().apply {
            addProperty("xmlPath", xmlFile.virtualFile?.path)
            addProperty("namespace", xmlNamespace)
            addProperty("mapperInterface", mapperClass?.qualifiedName)
            if (xmlFiles.size > 1) {
                val pathsArr = JsonArray()
                for (x in xmlFiles) pathsArr.add(x.virtualFile?.path.orEmpty())
                add("xmlPaths", pathsArr)
            }
        }

        val resultMapResults = JsonArray()
        val statementResults = JsonArray()

        // Collect definitions across all mapper XML files
        val allDefinedResultMaps = mutableSetOf<String>()
        // Pooled across all files: resultMap ids, sql fragment ids, fragment text keyed by id for
        // SQL rendering, and every statement id for the statementId and method-coverage checks.
        val allDefinedSqlIds = mutableSetOf<String>()
        val allDefinedSqlMap = mutableMapOf<String, String>()
        val allStatements = mutableSetOf<String>()

        for (xmlBs in xmlFiles) {
            val rootTag = xmlBs.rootTag ?: continue
            // Only direct children of the root are scanned, so ids come from top-level resultMap
            // tags.
            val resultMaps = rootTag.findSubTags("resultMap").mapNotNull { it.getAttributeValue("id") }
            allDefinedResultMaps.addAll(resultMaps)
            rootTag.findSubTags("sql").forEach { tag ->
                val refid = tag.getAttributeValue("id")
                if (!refid.isNullOrBlank()) {
                    allDefinedSqlIds.add(refid)
                    // Fragments without an id are ignored; a later fragment with the same id
                    // overwrites the earlier text.
                    allDefinedSqlMap[refid] = tag.value.trimmedText
                }
            }
            statementTypes.forEach { type ->
                MapperXmlLocator.findStatements(rootTag, type).forEach { t ->
                    t.getAttributeValue("id")?.let { allStatements.add(it) }
                }
            }
        }

        // Without an interface this is empty, so every statement gets a 'no corresponding method'
        // warning and no binding checks run.
        val methods = mapperClass?.methods ?: emptyArray()

        // Computed once per call; null means no usable data source, which disables table
        // resolution and the jdbcType comparison and adds the skipped-check notes.
        val knownDbTables = collectKnownDbTables(project)
        // okStatements counts every non-dynamic statement, with or without errors; the two
        // counters together equal the number of validated statements.
        var okStatements = 0
        var dynamicStatements = 0

        // Second pass, one file at a time; the per-file maps below are rebuilt for each file, so
        // findings never carry over from one file to the next.
        for (xb in xmlFiles) {
            val rt = xb.rootTag ?: continue
            // The document of the XML file, used to turn offsets into 1-based lines; when it is
            // null every reported line is -1.
            val psiFile = documentManager.getDocument(xb)

            // ------------------
            // Referenced tables and their DB column types
            // ------------------
            val referencedTables = LinkedHashSet<String>()
            // Scans the raw file text, XML included, so any name after from/join/into/update
            // anywhere in the file decides which tables' column types are loaded.
            collectReferencedTables(rt.text, referencedTables)
            // Skips the data-source query when no tables are known, leaving the jdbcType
            // comparison in validateResultMap with nothing to compare.
            val dbTypeMap: Map<String, String> = if (knownDbTables == null) emptyMap() else collectDbColumnTypes(project, referencedTables)

            // ------------------
            // 1. Cross-check namespace for the FILE currently being processed
            // ------------------
            val fileNs = MapperXmlLocator.namespaceOf(xb)
            // Every file is compared against the interface; two files with differing namespaces
            // each produce their own global error.
            if (mapperClass != null && !fileNs.isNullOrBlank()) {
                if (mapperClass.qualifiedName != null && mapperClass.qualifiedName != fileNs) {
                    globalErrors.add("XML namespace '$fileNs' does not match Java interface '${mapperClass.qualifiedName}'")
                }
            } else if (mapperClass == null && !fileNs.isNullOrBlank() && xb == xmlFile) {
                globalWarnings.add("Could not resolve Java interface for namespace '$fileNs'")
            }

            // ------------------
            // Inspection Run
            // ------------------
            val rmErrors = mutableMapOf<String, MutableList<String>>()
            // Per-file maps keyed by the id of the enclosing statement or resultMap; the
            // inspection passes below fill them and the validation calls further down copy from
            // them, so the passes must run first.
            val rmWarnings = mutableMapOf<String, MutableList<String>>()
            val stmtErrors = mutableMapOf<String, MutableList<String>>()
            val stmtWarnings = mutableMapOf<String, MutableList<String>>()

            // PSI parse errors of the XML itself; each is filed under its enclosing statement or
            // resultMap, otherwise it becomes a global error.
            val xmlErrors = PsiTreeUtil.findChildrenOfType(xb, PsiErrorElement::class.java)
            for (err in xmlErrors) {
                // Converts the 0-based document line to 1-based; -1 when no document is available.
                val line = psiFile?.let { it.getLineNumber(err.textOffset) + 1 } ?: -1
                val desc = err.errorDescription
                val container = findContainingStatementOrResultMap(err, xb)
                val contId = container?.getAttributeValue("id")
                val contType = container?.name?.lowercase()

                val msg = "XML syntax error (line $line): $desc"
                // The container also needs a non-blank id, since the maps are keyed by id; errors
                // inside an id-less statement go global.
                if (contType != null && statementTypes.contains(contType) && !contId.isNullOrBlank()) {
                    stmtErrors.getOrPut(contId) { mutableListOf() }.add(msg)
                } else if (contType == "resultmap" && !contId.isNullOrBlank()) {
                    rmErrors.getOrPut(contId) { mutableListOf() }.add(msg)
                } else {
                    globalErrors.add(msg)
                }
            }

            // All three passes must finish before resultMaps and statements are built below,
            // because those copy the recorded messages by id.
            runDomInspection(project, xb, allDefinedResultMaps, allDefinedSqlIds, rmErrors, rmWarnings, stmtErrors, stmtWarnings, globalErrors, globalWarnings)
            runInjectedLanguageInspections(project, xb, mapperClass, inspectionManager, psiFile, stmtErrors, stmtWarnings, globalErrors, globalWarnings)
            runColumnDuplicateInspection(xb, inspectionManager, rmWarnings)

            // Validate resultMaps
            rt.findSubTags("resultMap").forEach { rTag ->
                resultMapResults.add(
                    validateResultMap(
                        project, xb, rTag,
                        rmErrors, rmWarnings, dbTypeMap,
                    )
                )
            }

            // Validate statements
            val stmtTags = mutableListOf<XmlTag>()
            // Statements are gathered one type at a time in the order of statementTypes, so
            // results are grouped by type rather than by position in the file.
            statementTypes.forEach { type ->
                MapperXmlLocator.findStatements(rt, type).forEach { stmtTags.add(it) }
            }

            for (t in stmtTags) {
                val id = t.getAttributeValue("id") ?: continue
                // With a statementId, other statements are skipped entirely, while resultMaps are
                // still validated in full.
                if (!statementId.isNullOrBlank() && id != statementId) continue

                // Matched by simple name; with overloaded methods the first one in the class's
                // method array is used.
                val matchingMethod = methods.firstOrNull { it.name == id }
                val stmtRes = validateStatement(
                    project, xb, t, matchingMethod,
                    allDefinedResultMaps, allDefinedSqlIds, allDefinedSqlMap, psiFile,
                    stmtErrors, stmtWarnings, knownDbTables,
                )
                // validateStatement's hasDynamicSql flag decides which counter grows.
                val isDyn = stmtRes.get("hasDynamicSql")?.asBoolean == true
                if (isDyn) dynamicStatements++ else okStatements++
                statementResults.add(stmtRes)
            }
        }

        // Checked against ids from all files, so a statementId present in any of them suppresses
        // this error.
        if (!statementId.isNullOrBlank() && statementId !in allStatements) {
            globalErrors.add("Statement '$statementId' not found in mapper XML")
        }

        // Check if all java methods have corresponding xml statements
        if (statementId.isNullOrBlank() && mapperClass != null) {
            // Runs only in whole-mapper mode; methods for which hasMyBatisAnnotation is true get
            // no warning.
            for (m in methods) {
                if (m.name !in allStatements) {
                    val hasAnnot = hasMyBatisAnnotation(m)
                    if (!hasAnnot) {
                        globalWarnings.add("Interface method '${m.name}' has no corresponding statement in XML")
                    }
                }
            }
        }

        resultObj.add("resultMaps", resultMapResults)
        resultObj.add("statements", statementResults)
        resultObj.add("globalErrors", globalErrors)
        resultObj.add("globalWarnings", globalWarnings)

        // Summary computation
        var totalErrors = globalErrors.size()
        // Totals are the global arrays plus each statement's and resultMap's own arrays; per-id
        // findings count only through the item they were copied into.
        var totalWarnings = globalWarnings.size()

        for ((index, _) in statementResults.withIndex()) {
            val sr = statementResults[index].asJsonObject
            totalErrors += sr.getAsJsonArray("errors")?.size() ?: 0
            totalWarnings += sr.getAsJsonArray("warnings")?.size() ?: 0
        }
        for ((index, _) in resultMapResults.withIndex()) {
            val rm = resultMapResults[index].asJsonObject
            totalErrors += rm.getAsJsonArray("errors")?.size() ?: 0
            totalWarnings += rm.getAsJsonArray("warnings")?.size() ?: 0
        }

        // totalStatements equals staticStatements plus dynamicStatements.
        val summary = JsonObject().apply {
            addProperty("totalStatements", statementResults.size())
            addProperty("staticStatements", okStatements)
            addProperty("dynamicStatements", dynamicStatements)
            addProperty("totalErrors", totalErrors)
            addProperty("totalWarnings", totalWarnings)
            if (dynamicStatements > 0) {
                addProperty("dynamicSqlNotice", "Statement(s) contain dynamic SQL tags (<if>, <choose>, etc.) or \${...} substitutions. Static analysis cannot guarantee runtime SQL correctness across all branch permutations. Use 'run_mybatis_sql' to render and test dynamic SQL branches.")
            }
            // Data-source checks are listed as executed only when knownDbTables is non-null, the
            // same condition that enables them in validateStatement and, through dbTypeMap, in
            // validateResultMap.
            val executed = JsonArray().apply {
                add("xmlSyntax")
                add("resultMapPropertyContract (DOM)")
                add("parameterBinding (#{...} vs @Param/POJO properties)")
                add("ognlTestExpressions (references + grammar)")
                add("includeReferences (local + cross-namespace)")
                add("javaXmlContract (namespace + method/statement pairing)")
                add("staticSqlGrammar (IntelliJ SQL parser, statically-rendered SQL)")
                if (knownDbTables != null) {
                    add("tableColumnResolution (against IDE data source)")
                    add("jdbcTypeVsDbType")
                }
            }
            add("checksExecuted", executed)
            // Empty when a data source exists and no statement is dynamic.
            val skipped = JsonArray().apply {
                if (knownDbTables == null) {
                    add("tableColumnResolution + jdbcTypeVsDbType: no database data source introspected in the IDE; 'valid' reflects only the executed checks; schema errors can still exist.")
                }
                if (dynamicStatements > 0) {
                    add("dynamic SQL branch enumeration: $dynamicStatements statement(s) contain dynamic tags; static analysis covers fragments only — use 'run_mybatis_sql' to test rendered branches.")
                }
            }
            add("checksSkipped", skipped)
        }
        resultObj.add("summary", summary)
        // Validity depends on errors only; warnings never make the report invalid.
        val isValid = totalErrors == 0
        resultObj.addProperty("valid", isValid)

        // Actionable, evidence-anchored advice. No numeric confidence: a number invites
        // over-trust beyond what the executed checks actually cover.
        var signalWarnings = 0
        // Signal warnings exclude data-source notices, so a report whose only warnings carry 'No
        // Database data source configured' still reaches ALL_STATIC_PASSED.
        for ((i, _) in statementResults.withIndex()) {
            signalWarnings += countSignalWarnings(statementResults[i].asJsonObject.getAsJsonArray("warnings"))
        }
        for ((i, _) in resultMapResults.withIndex()) {
            signalWarnings += countSignalWarnings(resultMapResults[i].asJsonObject.getAsJsonArray("warnings"))
        }
        val schemaNote = if (knownDbTables == null)
            " Note: schema-level checks (table/column existence) were skipped — no IDE data source; consider run_mybatis_sql for full verification."
        else ""
        // Cases are tried in order: errors, then dynamic SQL, then signal warnings. E.g. a mapper
        // with one dynamic statement and two typo warnings reports
        // STATIC_CHECKS_PASSED_WITH_DYNAMIC_SQL.
        resultObj.addProperty(
            "recommendation",
            when {
                !isValid -> "ERRORS_FOUND: Found $totalErrors error(s) in mapper. Please fix the reported issues before proceeding."
                dynamicStatements > 0 -> "STATIC_CHECKS_PASSED_WITH_DYNAMIC_SQL: Static contracts verified, but $dynamicStatements statement(s) contain dynamic tags (<if>, <choose>, <foreach>, etc.). Recommend generating and running a testcase with branch permutations to verify runtime behavior."
                signalWarnings > 0 -> "PASSED_WITH_WARNINGS: Static contracts verified, but $signalWarnings warning(s) may indicate real defects (typos, mismatched types). Review them before skipping testcase execution."
                else -> "ALL_STATIC_PASSED: All $okStatements statement(s) are pure static SQL and passed the static contract checks that were executed (see summary.checksSkipped if any). This does not certify runtime correctness beyond those checks.$schemaNote"
            }
        )

        return GsonBuilder().setPrettyPrinting().create().toJson(resultObj)
    }

    // ------------------
    // DomElementsInspection
    // ------------------
    private fun runDomInspection(
        project: Project,
        xmlFile: XmlFile,
        definedResultMapIds: Set<String>,
        definedSqlIds: Set<String>,
        rmErrors: MutableMap<String, MutableList<String>>,
        rmWarnings: MutableMap<String, MutableList<String>>,
        stmtErrors: MutableMap<String, MutableList<String>>,
        stmtWarnings: MutableMap<String, MutableList<String>>,
        globalErrors: JsonArray,
        globalWarnings: JsonArray,
    ) {
        // Any exception stops the remaining DOM findings silently; whatever was already filed
        // stays in the maps.
        try {
            val domManager = DomManager.getDomManager(project)
            val fileElement = domManager.getFileElement(xmlFile, Mapper::class.java) ?: return
            val dea = DomElementAnnotationsManager.getInstance(project)
            val ins = MapperInspection()
            // Only MapperInspection runs against the DOM model. A file that does not map to
            // Mapper returns early with no DOM findings.
            val descriptors = dea.checkFileElement(fileElement, ins, false)

            for (desc in descriptors) {
                val domElem = desc.domElement
                val xmlElem = domElem.xmlElement

                val container = findContainingStatementOrResultMap(xmlElem, xmlFile)
                val containerType = container?.name?.lowercase()
                val containerId = container?.getAttributeValue("id")

                val template = desc.descriptionTemplate
                // An error when the severity is ERROR or the highlight type is one of the
                // error-like kinds listed; everything else is a warning.
                val isError = desc.highlightSeverity == HighlightSeverity.ERROR ||
                    desc.highlightType == ProblemHighlightType.ERROR ||
                    desc.highlightType == ProblemHighlightType.GENERIC_ERROR ||
                    desc.highlightType == ProblemHighlightType.LIKE_UNKNOWN_SYMBOL

                // Messages are rewritten by formatDomProblem before routing, so they collapse with
                // findings from other passes only when the rewritten text matches exactly.
                val enhancedMsg = formatDomProblem(template, xmlElem, container, project, xmlFile, definedResultMapIds, definedSqlIds)

                // resultMap or statement containers with an id go to the per-id maps; problems
                // inside a <sql> fragment always become prefixed global warnings, even when marked
                // as errors; the rest go global by severity.
                if (containerType == "resultmap" && !containerId.isNullOrBlank()) {
                    if (isError) rmErrors.getOrPut(containerId) { mutableListOf() }.add(enhancedMsg)
                    else rmWarnings.getOrPut(containerId) { mutableListOf() }.add(enhancedMsg)
                } else if (containerType != null && statementTypes.contains(containerType) && !containerId.isNullOrBlank()) {
                    if (isError) stmtErrors.getOrPut(containerId) { mutableListOf() }.add(enhancedMsg)
                    else stmtWarnings.getOrPut(containerId) { mutableListOf() }.add(enhancedMsg)
                } else if (containerType == "sql" && !containerId.isNullOrBlank()) {
                    // Fragment issue: map to global
                    globalWarnings.add("<sql id=\"$containerId\">: $enhancedMsg")
                } else {
                    if (isError) globalErrors.add(enhancedMsg)
                    else globalWarnings.add(enhancedMsg)
                }
            }
        } catch (e: Throwable) {
            // Ignore non-fatal DOM errors
        }
    }

    /**
     * Turns a DOM problem template into a specific message using the enclosing tag and, for names,
     * a closest-match hint; unrecognised templates are returned unchanged.
     */
    private fun formatDomProblem(
        desc: String,
        xmlEl: PsiElement?,
        tag: XmlTag?,
        project: Project,
        xmlFile: XmlFile,
        definedResultMapIds: Set<String>,
        definedSqlIds: Set<String>,
    ): String {
        val tagName = tag?.name?.lowercase()
        // Takes the text between the first two apostrophes: "Cannot resolve symbol 'usrName'"
        // gives usrName; with no apostrophe it is empty.
        val quoted = if (desc.contains("'")) desc.substringAfter("'").substringBefore("'") else ""

        if (tag != null && tagName == "resultmap") {
            val resultMapId = tag.getAttributeValue("id") ?: "<unnamed>"
            // 'type' is read first, then 'resultType', the same order as validateResultMap, so
            // both report against the same class.
            val typeAttr = tag.getAttributeValue("type") ?: tag.getAttributeValue("resultType")
            val clazz = typeAttr.takeIf { !it.isNullOrBlank() }?.let { resolveClass(project, xmlFile, it) }

            // Both capitalisations are tested because the match uses case-sensitive contains.
            if (desc.contains("Cannot resolve class") || desc.contains("cannot resolve class")) {
                return "Cannot resolve domain class '$quoted' for resultMap '$resultMapId'"
            }
            if (desc.contains("Cannot resolve symbol") || desc.contains("cannot resolve symbol")) {
                // Only the name of the attribute owning the value tells jdbcType and javaType
                // problems apart from property problems; any other element falls through to the
                // property message.
                val parentAttr = (xmlEl as? XmlAttributeValue)?.parent as? XmlAttribute
                val attrName = parentAttr?.name?.lowercase()
                if (attrName == "jdbctype") {
                    return "Invalid jdbcType '$quoted' in resultMap '$resultMapId': not a known MyBatis JdbcType constant"
                }
                if (attrName == "javatype") {
                    return "Cannot resolve javaType '$quoted' in resultMap '$resultMapId'"
                }
                // Suggestions come from the resolved class's properties; if the type does not
                // resolve the candidate set is empty and the message names an empty class.
                val availableProps = clazz?.let { getAvailablePropertiesMap(it) }?.values?.toSet() ?: emptySet()
                val closest = findClosestMatch(quoted, availableProps)
                val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                return "Property '$quoted' not found in class '${clazz?.qualifiedName ?: ""}'$suggestion"
            }
        } else if (tagName != null && statementTypes.contains(tagName)) {
            // Only resultMap, refid and resultType attributes get rewritten text here; other
            // unresolved symbols inside a statement keep the original template.
            if (desc.contains("Cannot resolve symbol") || desc.contains("cannot resolve symbol")) {
                val parentAttr = (xmlEl as? XmlAttributeValue)?.parent as? XmlAttribute
                val attrName = parentAttr?.name?.lowercase()
                if (attrName == "resultmap") {
                    val closest = findClosestMatch(quoted, definedResultMapIds)
                    val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                    return "Referenced resultMap '$quoted' is not defined in this XML file$suggestion"
                }
                if (attrName == "refid") {
                    val closest = findClosestMatch(quoted, definedSqlIds)
                    val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                    return "Referenced <include refid='$quoted'> is not defined in this XML file$suggestion"
                }
                if (attrName == "resulttype") {
                    return "Cannot resolve resultType '$quoted'"
                }
            }
        }

        return desc
    }

    // ------------------
    // Injected Inspections
    // ------------------
    private fun runInjectedLanguageInspections(
        project: Project,
        xmlFile: XmlFile,
        mapperClass: PsiClass?,
        inspectionManager: InspectionManager,
        psiFile: Document?,
        stmtErrors: MutableMap<String, MutableList<String>>,
        stmtWarnings: MutableMap<String, MutableList<String>>,
        globalErrors: JsonArray,
        globalWarnings: JsonArray,
    ) {
        // Failures are logged and stop the remaining injected files; findings already filed are
        // kept.
        try {
            val injectedLangManager = InjectedLanguageManager.getInstance(project)
            val injectedFiles = mutableSetOf<PsiFile>()
            // Per injected file: the host start offset and the host ranges that make up its text,
            // read by hostLineOf to map offsets back.
            val injectedFileToEncapsulated = mutableMapOf<PsiFile, Pair<Int, MutableList<TextRange>>>()
            // The visitor receives both collections and fills them while walking the XML; the loop
            // below only reads them.
            xmlFile.accept(
                ValidateMybatisMapperToolRunInjectedLanguageInspectionsClosure(
                    injectedLangManager,
                    injectedFiles,
                    injectedFileToEncapsulated,
                )
            )

            // Maps an offset inside an injected file back to a 1-based line of the host document
            fun hostLineOf(injected: PsiFile, host: PsiLanguageInjectionHost, offset: Int): Int {
                // Walks the injected pieces in host order, consuming each piece's length until the
                // offset falls inside one. E.g. pieces of length 5 and 10 with offset 7 land 2
                // characters into the second piece, at hostStart plus that piece's start plus 2.
                val (hostStart, places) = injectedFileToEncapsulated[injected] ?: return -1
                var consumed = 0
                for (range in places.sortedBy { it.startOffset }) {
                    // Empty pieces are skipped so they never absorb an offset.
                    if (range.length > 0) {
                        if (offset < consumed + range.length) {
                            val hostOffset = hostStart + range.startOffset + (offset - consumed)
                            // Clamped to the host's end offset before the line lookup.
                            return psiFile?.let { it.getLineNumber(hostOffset.coerceAtMost(host.textRange.endOffset)) + 1 } ?: -1
                        }
                        consumed += range.length
                    }
                }
                // Offsets past every piece, or files with no recorded places, give -1, which
                // callers leave out of messages.
                return -1
            }

            // Load our inspection classes
            val ognlParamInspection = MybatisParamInspection()
            val ognlGrammarInspection = MybatisOgnlInspection()
            val ognlAssignInspection = com.intellij.lang.a.d.b()

            // Try to find com.intellij.sql.inspections.SqlResolveInspection
            val sqlResolveInsp: LocalInspectionTool? = try {
                // Looked up under two short names in the current profile; if neither yields a
                // LocalInspectionTool the class is instantiated by reflection, and any failure
                // leaves null, which disables the resolve pass below.
                val profileImpl = InspectionProfileManager.getInstance(project).currentProfile
                val tool = profileImpl.getInspectionTool("SqlResolve", project)
                    ?: profileImpl.getInspectionTool("SqlResolveInspection", project)
                val obj = tool?.tool
                if (obj is LocalInspectionTool) obj else {
                    val clazz = Class.forName("com.intellij.sql.inspections.SqlResolveInspection")
                    clazz.getDeclaredConstructor().newInstance() as? LocalInspectionTool
                }
            } catch (t: Throwable) {
                null
            }

            // Each injected file is attributed to the statement, resultMap or sql tag enclosing
            // its host in the XML.
            for (injectedFile in injectedFiles) {
                val host = injectedLangManager.getInjectionHost(injectedFile) ?: continue
                val container = findContainingStatementOrResultMap(host, xmlFile)
                val contId = container?.getAttributeValue("id")
                val contType = container?.name?.lowercase()

                // Requires a statement tag with a non-blank id, which keeps every contId!! below
                // non-null when isStatement is true.
                val isStatement = contType != null && statementTypes.contains(contType) && !contId.isNullOrBlank()
                // Findings inside a <sql> fragment become prefixed global warnings in most
                // branches below, whatever their severity elsewhere.
                val isSqlFragment = contType == "sql"

                // Dispatch by language id: 'Param' for #{...} content, the test-expression
                // language, and anything else handled as SQL-like text.
                val langId = injectedFile.language.id
                // Null for resultMaps, sql fragments or a missing interface, in which case the
                // binding branches below have no signature to compare with.
                val matchingMethod = mapperClass?.methods?.firstOrNull { it.name == contId }

                if (langId == "Param") {
                    // Grammar check
                    val paramErrors = PsiTreeUtil.findChildrenOfType(injectedFile, PsiErrorElement::class.java)
                    for (err in paramErrors) {
                        // Parse errors inside #{...}: errors for statements, prefixed warnings for
                        // sql fragments, global errors otherwise.
                        val msg = "Parameter syntax error in '#{${injectedFile.text}}': ${err.errorDescription}"
                        if (isStatement) stmtErrors.getOrPut(contId!!) { mutableListOf() }.add(msg)
                        else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $msg")
                        else globalErrors.add(msg)
                    }

                    // Binding check via MybatisParamInspection
                    val paramDescriptors = runToolOnPsi(ognlParamInspection, injectedFile, inspectionManager)
                    // The enclosing method decides the wording and severity of each descriptor
                    // reported by MybatisParamInspection.
                    for (desc in paramDescriptors) {
                        val expr = desc.psiElement.text

                        // Recomputed per descriptor from the enclosing method; an empty set means
                        // no parameter carries @Param.
                        val annotationParams = matchingMethod?.parameterList?.parameters?.mapNotNull { findParamAnnotationValue(it) }?.toSet() ?: emptySet()
                        if (annotationParams.isNotEmpty()) {
                            // Only the part before the first dot or bracket is compared:
                            // 'user.name' and 'ids[0]' are checked as user and ids.
                            val head = expr.split('.', '[').first()
                            val closest = findClosestMatch(head, annotationParams)
                            val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                            // With @Param present every descriptor becomes an error, and the
                            // message lists all declared names.
                            val errMsg = "Parameter '#{$expr}' does not match any @Param declared on method '${matchingMethod?.name ?: ""}' (declared: ${annotationParams.joinToString()})$suggestion"
                            if (isStatement) stmtErrors.getOrPut(contId!!) { mutableListOf() }.add(errMsg)
                            else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $errMsg")
                            else globalErrors.add(errMsg)
                        } else {
                            // POJO property check warning
                            val params = matchingMethod?.parameterList?.parameters
                            val firstParam = params?.firstOrNull()
                            val singleParamClass = firstParam?.let { PsiTypesUtil.getPsiClass(it.type) }
                            // The property check applies only to a single parameter whose class
                            // resolves outside java.*; in every other case the descriptor produces
                            // no message.
                            if (params?.size == 1 && firstParam != null && singleParamClass != null && !singleParamClass.qualifiedName.orEmpty().startsWith("java.")) {
                                val props = getAvailablePropertiesMap(singleParamClass)
                                val paramName = firstParam.name
                                // The parameter's own name is accepted alongside properties, so
                                // '#{user}' is valid for a method taking (User user).
                                val allValid = props + (paramName.lowercase() to paramName)
                                val head = expr.split('.', '[').first()
                                // Property keys are lower-cased, so '#{UserName}' matches a
                                // getUserName getter.
                                if (!allValid.containsKey(head.lowercase())) {
                                    val closest = findClosestMatch(head, allValid.values.toSet())
                                    val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                                    val warnMsg = "Property '#{$expr}' may not exist in parameter class '${singleParamClass.qualifiedName ?: ""}'$suggestion"
                                    if (isStatement) stmtWarnings.getOrPut(contId!!) { mutableListOf() }.add(warnMsg)
                                    else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $warnMsg")
                                    else globalWarnings.add(warnMsg)
                                }
                            }
                        }
                    }
                } else if (langId == com.intellij.lang.parsing.ColorSettingNames.LANGUAGE.id) {
                    // Test expressions arrive as an attribute value whose grandparent is the
                    // owning tag; 'if' is assumed when that tag cannot be found.
                    val parentTag = (host as? XmlAttributeValue)?.parent?.parent as? XmlTag
                    // The attribute's unquoted value when available, otherwise the host text with
                    // surrounding quotes trimmed.
                    val testStr = (host as? XmlAttributeValue)?.value ?: host.text.trim('"', '\'')
                    val tagName = parentTag?.name ?: "if"

                    // OGNL syntax check
                    val ognlErrors = PsiTreeUtil.findChildrenOfType(injectedFile, PsiErrorElement::class.java)
                    for (err in ognlErrors) {
                        val desc = err.errorDescription
                        // A parse error is re-labelled as a misused assignment when its text is
                        // '=', its description mentions got '=', or the expression holds a lone
                        // '=' not part of ==, !=, <=, >=, &= or |=. E.g. 'status = 1' matches;
                        // 'status == 1' and 'a != b' do not.
                        val isGrammar = err.text != "=" && !desc.contains("got '='") && !"(?<![=!<>&|])=(?![=])".toRegex().containsMatchIn(testStr)
                        val msg = if (isGrammar) {
                            "OGNL grammar error in <$tagName test=\"$testStr\">: $desc"
                        } else {
                            "OGNL syntax error in <$tagName test=\"$testStr\">: assignment operator '=' used instead of comparison '=='"
                        }
                        if (isStatement) stmtErrors.getOrPut(contId!!) { mutableListOf() }.add(msg)
                        else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $msg")
                        else globalErrors.add(msg)
                    }

                    // MybatisOgnlInspection
                    val grammarDescriptors = runToolOnPsi(ognlGrammarInspection, injectedFile, inspectionManager)
                    for (desc in grammarDescriptors) {
                        val name = desc.psiElement.text
                        // Descriptors whose element text is an OGNL keyword are skipped.
                        if (name in ognlKeywords) continue

                        val annotationParams = matchingMethod?.parameterList?.parameters?.mapNotNull { findParamAnnotationValue(it) }?.toSet() ?: emptySet()
                        // With @Param names, the unknown name is a warning listing them; without,
                        // suggestions come from the first parameter's class properties when it
                        // lies outside java.*.
                        if (annotationParams.isNotEmpty()) {
                            val closest = findClosestMatch(name, annotationParams)
                            val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                            val warnMsg = "Unknown parameter '$name' in <$tagName test=\"$testStr\"> (declared @Param: ${annotationParams.joinToString()})$suggestion"
                            if (isStatement) stmtWarnings.getOrPut(contId!!) { mutableListOf() }.add(warnMsg)
                            else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $warnMsg")
                            else globalWarnings.add(warnMsg)
                        } else {
                            val firstParam = matchingMethod?.parameterList?.parameters?.firstOrNull()
                            val firstParamClass = firstParam?.let { PsiTypesUtil.getPsiClass(it.type) }

                            // Unlike the #{...} branch, this uses the first parameter even when
                            // the method has several, and still warns when no properties are
                            // available, just without a suggestion.
                            val allProps = if (firstParamClass != null && !firstParamClass.qualifiedName.orEmpty().startsWith("java.")) {
                                getAvailablePropertiesMap(firstParamClass)
                            } else emptyMap()

                            val closest = findClosestMatch(name, allProps.values.toSet())
                            val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                            val warnMsg = "Unknown property '$name' in <$tagName test=\"$testStr\">$suggestion"
                            if (isStatement) stmtWarnings.getOrPut(contId!!) { mutableListOf() }.add(warnMsg)
                            else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $warnMsg")
                            else globalWarnings.add(warnMsg)
                        }
                    }

                    // Assignment and char-literal inspection
                    val assignDescriptors = runToolOnPsi(ognlAssignInspection, injectedFile, inspectionManager)
                    // Findings are sorted by description text: assignment misuse becomes an error,
                    // the single-quoted comparison becomes a char-literal warning, and any other
                    // template passes through as a warning.
                    for (desc in assignDescriptors) {
                        val template = desc.descriptionTemplate
                        if (template.contains("Use == instead of =")) {
                            val msg = "OGNL syntax error in <$tagName test=\"$testStr\">: assignment operator '=' used instead of comparison '=='"
                            if (isStatement) stmtErrors.getOrPut(contId!!) { mutableListOf() }.add(msg)
                            else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $msg")
                            else globalErrors.add(msg)
                        } else if (template.contains("Compare single string")) {
                            // The quoted character is recovered by trimming apostrophes from the
                            // flagged element's text, so 'A' gives A.
                            val evalValue = desc.psiElement.text.trim('\'')
                            val msg = "OGNL char literal trap in <$tagName test=\"$testStr\">: comparing with single-quoted '${evalValue}' evaluates to Character in OGNL. Use double quotes or numeric literal."
                            if (isStatement) stmtWarnings.getOrPut(contId!!) { mutableListOf() }.add(msg)
                            else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $msg")
                            else globalWarnings.add(msg)
                        } else {
                            if (isStatement) stmtWarnings.getOrPut(contId!!) { mutableListOf() }.add(template)
                            else if (isSqlFragment && !contId.isNullOrBlank()) globalWarnings.add("<sql id=\"$contId\">: $template")
                            else globalWarnings.add(template)
                        }
                    }
                } else {
                    // Syntax check of any other injected language (organic PSI syntax errors)
                    val isDynamic = container != null && hasDynamicTagsOrDollar(container)

                    // Parse errors of other languages are notices for sql fragments, warnings for
                    // dynamic statements and errors for static ones.
                    val sqlErrors = PsiTreeUtil.findChildrenOfType(injectedFile, PsiErrorElement::class.java)
                    for (err in sqlErrors) {
                        val desc = err.errorDescription
                        // Host line from hostLineOf; -1 leaves the line suffix out of the message.
                        val elemLine = hostLineOf(injectedFile, host, err.textOffset)

                        if (isSqlFragment) {
                            val fragmentId = contId ?: "<unnamed>"
                            globalWarnings.add("<sql id=\"$fragmentId\">: SQL syntax notice: $desc" + (if (elemLine > 0) " (line $elemLine)" else ""))
                        } else if (isDynamic) {
                            // For a statement containing dynamic tags or ${...}, parse errors are
                            // downgraded to warnings carrying the run_mybatis_sql notice.
                            val msg = "${injectedFile.language.displayName} syntax warning: $desc (Notice: Statement contains dynamic SQL elements; static fragment parsing may be inaccurate. Use 'run_mybatis_sql' to evaluate rendered SQL.)"
                            if (isStatement) stmtWarnings.getOrPut(contId!!) { mutableListOf() }.add(msg)
                            else globalWarnings.add(msg)
                        } else {
                            val msg = "${injectedFile.language.displayName} syntax error: $desc" + (if (elemLine > 0) " (line $elemLine)" else "")
                            if (isStatement) stmtErrors.getOrPut(contId!!) { mutableListOf() }.add(msg)
                            else globalErrors.add(msg)
                        }
                    }

                    // A language counts as SQL when its id or display name contains SQL in any
                    // case; only those get the resolve pass.
                    val isSqlLanguage = injectedFile.language.id.contains("SQL", ignoreCase = true) ||
                        injectedFile.language.displayName.contains("SQL", ignoreCase = true)

                    // SQL table/column resolve check via SqlResolveInspection if available
                    if (isSqlLanguage && sqlResolveInsp != null) {
                        val resolveDescriptors = runToolOnPsi(sqlResolveInsp, injectedFile, inspectionManager)
                        // Evaluated per injected file; with no data sources, schema findings
                        // become notice-tagged warnings instead of errors.
                        val hasDataSource = try {
                            val dataSources = DbPsiFacade.getInstance(project)?.dataSources
                            !dataSources.isNullOrEmpty()
                        } catch (e: Throwable) {
                            false
                        }

                        for (desc in resolveDescriptors) {
                            val template = desc.descriptionTemplate
                            val elemLine = desc.psiElement?.let { hostLineOf(injectedFile, host, it.textOffset) } ?: -1

                            val fullMsg = if (elemLine > 0) "$template (line $elemLine)" else template

                            // Classified by keywords in the template; a message mentioning column,
                            // table or schema is treated as a schema problem.
                            val isTableOrColumn = template.contains("column", ignoreCase = true) ||
                                template.contains("table", ignoreCase = true) ||
                                template.contains("schema", ignoreCase = true)

                            if (isSqlFragment) {
                                // For fragments the first quoted name decides: dotted names are
                                // dropped, as are symbol messages not about tables, columns or
                                // schemas. E.g. "Unable to resolve column 'name'" is kept, "Unable
                                // to resolve symbol 'u.id'" is dropped.
                                val defName = if (template.contains("'")) template.substringAfter("'").substringBefore("'") else ""
                                if (!defName.contains('.') && (!template.contains("symbol", ignoreCase = true) || isTableOrColumn)) {
                                    val fragmentId = contId
                                    val prefix = if (!fragmentId.isNullOrBlank()) "<sql id=\"$fragmentId\">: " else "<sql>: "

                                    if (!hasDataSource && isTableOrColumn) {
                                        globalWarnings.add(prefix + fullMsg + " (Notice: No Database data source configured in IDE)")
                                    } else {
                                        globalWarnings.add(prefix + fullMsg)
                                    }
                                }
                            } else {
                                // Outside fragments, schema problems are errors only when a data
                                // source exists, otherwise notice-tagged warnings; other resolve
                                // problems are always warnings.
                                if (isTableOrColumn) {
                                    if (hasDataSource) {
                                        val msg = fullMsg
                                        if (isStatement) stmtErrors.getOrPut(contId!!) { mutableListOf() }.add(msg)
                                        else globalErrors.add(msg)
                                    } else {
                                        val msg = "$fullMsg (Notice: No Database data source configured in IDE)"
                                        if (isStatement) stmtWarnings.getOrPut(contId!!) { mutableListOf() }.add(msg)
                                        else globalWarnings.add(msg)
                                    }
                                } else {
                                    val msg = fullMsg
                                    if (isStatement) stmtWarnings.getOrPut(contId!!) { mutableListOf() }.add(msg)
                                    else globalWarnings.add(msg)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.getInstance(ValidateMybatisMapperTool::class.java).warn("runInjectedLanguageInspections error", e)
        }
    }

    // ------------------
    // Column Duplicate Check Inspection
    // ------------------
    private fun runColumnDuplicateInspection(
        xmlFile: XmlFile,
        inspectionManager: InspectionManager,
        rmWarnings: MutableMap<String, MutableList<String>>,
    ) {
        // Runs ResultMapDuplicateColumnInspection over the whole XML file and files each finding
        // as a warning under the enclosing tag's id, or '<unnamed>' when there is none; exceptions
        // are ignored.
        try {
            val inspection = ResultMapDuplicateColumnInspection()
            val descriptors = runToolOnPsi(inspection, xmlFile, inspectionManager)
            for (desc in descriptors) {
                val psiElement = desc.psiElement
                val container = findContainingStatementOrResultMap(psiElement, xmlFile)
                val contId = container?.getAttributeValue("id") ?: "<unnamed>"
                val colVal = (psiElement as? XmlAttributeValue)?.value ?: psiElement.text.trim('"', '\'')
                // Same wording as the duplicate check in validateResultMap, so when both produce
                // identical text the warnSet there keeps one copy.
                rmWarnings.getOrPut(contId) { mutableListOf() }.add("Duplicate column mapping for column '$colVal' in resultMap '$contId'")
            }
        } catch (e: Throwable) {
            // Ignore
        }
    }

    /**
     * Collects an inspection's problems for one file: checkFile first, and only if that returns
     * nothing or throws, a visitor pass into a ProblemsHolder. Exceptions in either attempt are
     * swallowed, so the result may be empty.
     */
    private fun runToolOnPsi(
        inspection: LocalInspectionTool,
        psiFile: PsiFile,
        inspectionManager: InspectionManager,
    ): List<ProblemDescriptor> {
        val descriptors = mutableListOf<ProblemDescriptor>()
        try {
            val fileDescriptors = inspection.checkFile(psiFile, inspectionManager, false)
            if (!fileDescriptors.isNullOrEmpty()) {
                descriptors.addAll(fileDescriptors)
            }
        } catch (t: Throwable) {
            // ignore
        }
        if (descriptors.isEmpty()) {
            try {
                val holder = ProblemsHolder(inspectionManager, psiFile, false)
                val visitor = inspection.buildVisitor(holder, false)
                // psiFile.accept drives the wrapped visitor; the holder's results are read once
                // the walk returns.
                psiFile.accept(ValidateMybatisMapperToolRunToolOnPsiClosure(visitor))
                descriptors.addAll(holder.results)
            } catch (t: Throwable) {
                // ignore
            }
        }
        return descriptors
    }

    /**
     * Walks parents from the element up to the file and returns the nearest select, insert,
     * update, delete, resultMap or sql tag by lower-cased name; null when none encloses it. For
     * injected text, callers pass the host so the walk stays in the XML tree.
     */
    private fun findContainingStatementOrResultMap(element: PsiElement?, hostFile: XmlFile): XmlTag? {
        var e = element
        while (e != null && e != hostFile) {
            if (e is XmlTag) {
                val n = e.name.lowercase()
                if (n in statementTypes || n == "resultmap" || n == "sql") return e
            }
            e = e.parent
        }
        return null
    }

    /**
     * True when any descendant tag is dynamic or the tag's text contains '${'; tag.text includes
     * descendants, so the top-level check already covers nested substitutions.
     */
    private fun hasDynamicTagsOrDollar(tag: XmlTag): Boolean {
        for (child in tag.subTags) {
            val name = child.name.lowercase()
            if (name in dynamicTagNames) return true
            if (hasDynamicTagsOrDollar(child)) return true
        }
        return tag.text.contains("\${")
    }

    // ------------------
    // Validation Helpers
    // ------------------

    private fun validateResultMap(
        project: Project,
        xmlFile: XmlFile,
        rmTag: XmlTag,
        rmErrors: Map<String, List<String>>,
        rmWarnings: Map<String, List<String>>,
        dbColumnTypes: Map<String, String>,
    ): JsonObject {
        // Builds the JSON entry for one resultMap: copies recorded findings by id, then checks the
        // type attribute, each mapping's property and column, and jdbcType against DB types.
        // errSet and warnSet drop exact duplicate messages.
        val res = JsonObject()
        val id = rmTag.getAttributeValue("id") ?: "<unnamed>"
        val type = rmTag.getAttributeValue("type") ?: rmTag.getAttributeValue("resultType")

        res.addProperty("id", id)
        res.addProperty("type", type)

        val errors = JsonArray()
        val warnings = JsonArray()
        val errSet = mutableSetOf<String>()
        val warnSet = mutableSetOf<String>()

        fun addErr(msg: String) {
            if (errSet.add(msg)) errors.add(msg)
        }
        fun addWarn(msg: String) {
            if (warnSet.add(msg)) warnings.add(msg)
        }

        // Findings from the inspection passes come first; resultMaps sharing an id in one file
        // each receive all of them.
        rmErrors[id]?.forEach(::addErr)
        rmWarnings[id]?.forEach(::addWarn)

        if (type.isNullOrBlank()) {
            addErr("ResultMap '$id' is missing 'type' attribute")
        }

        // Only direct result and id children are checked; constructor, association and collection
        // mappings are not visited.
        val mappings = rmTag.findSubTags("result") + rmTag.findSubTags("id")
        val mappedColumns = mutableSetOf<String>()

        val domain = if (!type.isNullOrBlank()) resolveClass(project, xmlFile, type) else null
        // Empty when the type is missing or unresolvable, which disables the per-property check.
        val availableProps = domain?.let { getAvailablePropertiesMap(it) } ?: emptyMap()

        for (m in mappings) {
            val prop = m.getAttributeValue("property")
            val col = m.getAttributeValue("column")

            if (prop.isNullOrBlank()) {
                addErr("Mapping in resultMap '$id' is missing 'property' attribute")
            } else if (errors.size() == 0 && availableProps.isNotEmpty()) {
                // Checked only while this resultMap has no error, copied ones included; only the
                // part before the first dot is looked up, so 'address.city' passes when the class
                // has address.
                if (!availableProps.containsKey(prop.substringBefore('.').lowercase())) {
                    val closest = findClosestMatch(prop, availableProps.values.toSet())
                    val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                    addErr("Property '$prop' not found in class '${domain?.qualifiedName ?: ""}'$suggestion")
                }
            }

            if (!col.isNullOrBlank()) {
                val normalizedCol = col.lowercase()
                // Columns are compared case-insensitively: 'ID' after 'id' counts as a duplicate.
                if (!mappedColumns.add(normalizedCol)) {
                    addWarn("Duplicate column mapping for column '$col' in resultMap '$id'")
                }

                // JDBC TYPE vs DB TYPE comparison
                val jdbcType = m.getAttributeValue("jdbcType")
                if (!jdbcType.isNullOrBlank()) {
                    // Backticks around the column are removed before lookup, so `user_name` finds
                    // the type of user_name.
                    val dbTypeSpec = dbColumnTypes[normalizedCol.removePrefix("`").removeSuffix("`")]
                    val jdbcCat = jdbcTypeCategory(jdbcType)
                    val dbCat = dbTypeSpec?.let { dbTypeCategory(it) }

                    // Warns only when both sides map to a known category and the categories
                    // differ. E.g. jdbcType INTEGER ('int') on a 'character varying(255)' column
                    // ('string') warns; VARCHAR on 'text' does not.
                    if (dbTypeSpec != null && jdbcCat != null && dbCat != null && jdbcCat != dbCat) {
                        addWarn("Column '$col' has DB type '$dbTypeSpec' but resultMap declares jdbcType='$jdbcType' — likely mismatch (verify against the real schema)")
                    }
                }
            }
        }

        if (domain == null) {
            // An unresolvable type is an error only for non-built-in names and only when no other
            // error is recorded, so a DOM 'Cannot resolve domain class' message is not repeated.
            if (!type.isNullOrBlank() && !isBuiltInType(type)) {
                if (errors.size() == 0) {
                    addErr("Cannot resolve domain class '$type' for resultMap '$id'")
                }
            }
        }

        res.add("errors", errors)
        res.add("warnings", warnings)
        res.addProperty("valid", errors.size() == 0)
        return res
    }

    /**
     * Builds the JSON entry for one statement in numbered steps; inspection findings are copied
     * first, then each step appends through addErr and addWarn, which drop exact duplicates.
     */
    private fun validateStatement(
        project: Project,
        xmlFile: XmlFile,
        tag: XmlTag,
        matchingMethod: PsiMethod?,
        definedResultMapIds: Set<String>,
        definedSqlIds: Set<String>,
        definedSqlMap: Map<String, String>,
        psiFile: Document?,
        stmtErrors: Map<String, List<String>>,
        stmtWarnings: Map<String, List<String>>,
        knownDbTables: Set<String>?,
    ): JsonObject {
        val res = JsonObject()
        val id = tag.getAttributeValue("id") ?: "<unnamed>"
        val type = tag.name
        res.addProperty("id", id)
        res.addProperty("type", type)
        // 1-based line of the tag's start; -1 without a document.
        res.addProperty("line", psiFile?.getLineNumber(tag.textOffset)?.plus(1) ?: -1)

        val errors = JsonArray()
        val warnings = JsonArray()
        val errSet = mutableSetOf<String>()
        val warnSet = mutableSetOf<String>()

        fun addErr(msg: String) {
            if (errSet.add(msg)) errors.add(msg)
        }
        fun addWarn(msg: String) {
            if (warnSet.add(msg)) warnings.add(msg)
        }

        stmtErrors[id]?.forEach(::addErr)
        stmtWarnings[id]?.forEach(::addWarn)

        // An XML statement without a Java method is only ever a warning here.
        if (matchingMethod == null) {
            addWarn("Statement '$id' has no corresponding method in the Java interface")
        }

        val resultMap = tag.getAttributeValue("resultMap")
        val resultType = tag.getAttributeValue("resultType")

        // 1. result resolution
        if (type == "select") {
            // A select needs resultMap or resultType; insert, update and delete are not required
            // to have either.
            if (resultMap.isNullOrBlank()) {
                if (resultType.isNullOrBlank()) {
                    addErr("Select statement '$id' must specify either 'resultType' or 'resultMap'")
                }
            }
        }

        if (!resultMap.isNullOrBlank()) {
            // A reference containing a dot is treated as belonging to another namespace and left
            // unchecked; only plain ids are looked up in the pooled set.
            val refName = resultMap.substringAfterLast('.')
            if (refName !in definedResultMapIds && !resultMap.contains('.')) {
                val closest = findClosestMatch(refName, definedResultMapIds)
                val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                addErr("Referenced resultMap '$resultMap' is not defined in this XML file$suggestion")
            }
        }

        // Built-in names skip resolution; anything else must resolve through resolveClass.
        if (!resultType.isNullOrBlank() && !isBuiltInType(resultType)) {
            val resolved = resolveClass(project, xmlFile, resultType)
            if (resolved == null) {
                addErr("Cannot resolve resultType '$resultType'")
            }
        }

        // 2. Include resolution
        checkIncludeTags(definedSqlIds, xmlFile, ::addErr, tag)

        // 3. Dynamic nodes and Dollar Variables
        val dynamicTags = mutableListOf<String>()
        // Dynamic tags and ${...} variables share one list, so a statement whose only dynamic part
        // is ${table} still counts as dynamic.
        collectDynamicTags(tag, dynamicTags)
        val fullText = tag.text
        val dollarVars = findDollarVariables(fullText)
        for (dv in dollarVars) {
            dynamicTags.add("\${$dv} (String substitution / SQL injection risk)")
        }

        val hasDynamic = dynamicTags.isNotEmpty()
        res.addProperty("hasDynamicSql", hasDynamic)
        res.add("dynamicTags", JsonArray().apply { dynamicTags.forEach { add(it) } })

        if (hasDynamic) {
            res.addProperty("sqlAnalysisNotice", "Statement contains dynamic SQL tags (<if>, <choose>, etc.) or \${...} substitutions. Static analysis cannot guarantee runtime SQL validity across all branch permutations. Use 'run_mybatis_sql' tool to evaluate rendered SQL branches or execute a targeted testcase.")
        }

        // 4. Parameter binding
        val foreachVariables = collectForeachBindingNames(tag)
        val paramErrors = JsonArray()
        val paramWarnings = JsonArray()

        // Strip XML comments <!-- ... --> before scanning for OGNL parameters
        val xmlText = tag.text
        // Commented-out #{...} would otherwise be checked as bindings; the reluctant (?s) pattern
        // removes each comment separately, across lines.
        val strippedXmlText = xmlText.replace("(?s)<!--.*?-->".toRegex(), " ")
        // Binding checks need both a matching method and at least one #{...}.
        val hashParams = findHashParameters(strippedXmlText)
        if (matchingMethod != null && hashParams.isNotEmpty()) {
            checkParameterBindings(
                matchingMethod,
                hashParams,
                paramErrors,
                paramWarnings,
                foreachVariables,
            )
        }

        for (e in paramErrors) addErr(e.asString)
        for (w in paramWarnings) addWarn(w.asString)

        // 5. OGNL Tests
        val ognlErrors = JsonArray()
        val ognlWarnings = JsonArray()
        // Test expressions are checked even when no method matched; without one only parse and
        // literal checks can report.
        validateOgnlExpressions(tag, matchingMethod, ognlErrors, ognlWarnings, foreachVariables)
        for (e in ognlErrors) addErr(e.asString)
        for (w in ognlWarnings) addWarn(w.asString)

        // 6. Static SQL parse (If possible, i.e. if no dynamic tags and no statics error)
        if (!hasDynamic && errors.size() == 0) {
            // Only fully static statements with no errors so far are parsed as SQL; the parser
            // appends to errors directly, outside the duplicate filter.
            validateStaticSqlSyntax(project, tag, definedSqlMap, errors)
        }

        // 7. Table / column resolution
        if (knownDbTables != null) {
            // A rendering failure yields an empty string, which holds no table references.
            val cleanSql = try { extractCleanSqlText(tag, definedSqlMap) } catch (e: Throwable) { "" }
            for (m in tableRefRegex.findAll(cleanSql)) {
                // Backticks and double quotes are trimmed before lower-casing, so `T_User`
                // compares as t_user.
                val raw = m.groupValues[1].trim('`', '"').lowercase()
                // The dual pseudo table and empty names are skipped.
                if (raw.isEmpty() || raw in pseudoTables) continue
                val bare = raw.substringAfterLast('.')
                // Accepted when either the written form or the bare name is known; 'public.users'
                // passes if users or public.users was collected.
                if (raw in knownDbTables || bare in knownDbTables) continue
                // avoid duplicate error from SqlResolve (which may already report this table)
                val alreadyReported = errors.any { e ->
                    val s = e.asString
                    // The error is skipped when an existing error already mentions the bare name
                    // together with the word table, in any case.
                    s.contains(bare, ignoreCase = true) && s.contains("table", ignoreCase = true)
                }
                if (!alreadyReported) {
                    addErr("Unable to resolve table '${m.groupValues[1].trim('`', '"')}' in any configured data source (statement '$id')")
                }
            }
        }

        res.add("errors", errors)
        res.add("warnings", warnings)
        val isValid = errors.size() == 0
        res.addProperty("valid", isValid)

        val signalW = countSignalWarnings(warnings)
        // Checked in order: errors, then static with signal warnings, then static clean; any
        // dynamic statement without errors gets CONTAINS_DYNAMIC_TAGS whatever its warnings.
        res.addProperty("recommendation", when {
            !isValid -> "ERRORS_FOUND: Statement has ${errors.size()} error(s). Please fix before testing."
            !hasDynamic && signalW > 0 -> "PASSED_WITH_WARNINGS: Static SQL passed hard checks but has $signalW warning(s) that may indicate real defects. Review warnings before skipping testcase."
            !hasDynamic -> "ALL_CHECKS_PASSED: Static SQL passed the executed static checks (see summary.checksSkipped if any). This does not certify runtime correctness beyond those checks."
            else -> "CONTAINS_DYNAMIC_TAGS: Statement contains ${dynamicTags.size} dynamic element(s). Recommend generating and executing a testcase with branch permutations."
        })

        return res
    }

    // ------------------
    // Static SQL Syntax Parser
    // ------------------
    private fun validateStaticSqlSyntax(
        project: Project,
        tag: XmlTag,
        definedSqlMap: Map<String, String>,
        errors: JsonArray,
    ) {
        // Parses the rendered text as a throwaway SQL file and reports every PSI error; blank SQL
        // is not parsed and exceptions are ignored.
        val id = tag.getAttributeValue("id") ?: "<unnamed>"
        try {
            val sqlText = extractCleanSqlText(tag, definedSqlMap)
            if (sqlText.isBlank()) return

            // An in-memory PSI file built from the text, used only for its parse tree.
            val dummyFile = PsiFileFactory.getInstance(project).createFileFromText("dummy.sql", SqlFileType.INSTANCE, sqlText)
            val parseErrors = PsiTreeUtil.findChildrenOfType(dummyFile, PsiErrorElement::class.java)
            for (err in parseErrors) {
                errors.add("SQL syntax error in statement '$id': ${err.errorDescription}")
            }
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * Renders a statement's SQL from its direct children: text nodes are copied and <include> tags
     * are replaced by fragment text, while any other child tag, such as <if>, contributes nothing.
     */
    private fun extractCleanSqlText(tag: XmlTag, definedSqlMap: Map<String, String>): String {
        val sb = StringBuilder()
        for (child in tag.children) {
            when (child) {
                is XmlText -> sb.append(child.text).append(" ")
                is XmlTag -> {
                    val tagName = child.name.lowercase()
                    if (tagName == "include") {
                        val refId = child.getAttributeValue("refid")
                        // An include whose refid is missing or undefined contributes nothing. One
                        // written with a namespace prefix takes the fragment of that namespace's
                        // mapper XML.
                        val fragmentText = definedSqlMap[refId]
                            ?: refId?.let { MapperXmlLocator.findSqlFragment(tag.containingFile as XmlFile, it) }?.value?.trimmedText
                        if (fragmentText != null) {
                            sb.append(fragmentText).append(" ")
                        }
                    }
                }
            }
        }
        // Then #{id} becomes '?', ${col} becomes dummy_col and CDATA markers are removed. E.g.
        // 'select * from t where id = #{id}' becomes 'select * from t where id = ?'.
        var raw = sb.toString()

        // Replace #{...} with '?'
        raw = "#\\{[^}]+\\}".toRegex().replace(raw, "?")
        // Replace ${...} with literal dummy_col
        raw = "\\$\\{[^}]+\\}".toRegex().replace(raw, "dummy_col")
        // Clean CDATA
        raw = raw.replace("<![CDATA[", "").replace("]]>", "")

        return raw.trim()
    }

    /**
     * Appends a short description for each dynamic tag at any depth, e.g. <if test="name != null">
     * or <foreach collection="ids">; test is preferred over collection, and a tag with neither
     * appears as <where>.
     */
    private fun collectDynamicTags(tag: XmlTag, result: MutableList<String>) {
        for (child in tag.subTags) {
            val name = child.name.lowercase()
            if (name in dynamicTagNames) {
                val test = child.getAttributeValue("test")
                val collection = child.getAttributeValue("collection")
                val tagDesc = buildString {
                    append("<$name")
                    if (!test.isNullOrBlank()) append(" test=\"$test\"")
                    else if (!collection.isNullOrBlank()) append(" collection=\"$collection\"")
                    append(">")
                }
                result.add(tagDesc)
            }
            collectDynamicTags(child, result)
        }
    }

    /**
     * Distinct contents of ${...} occurrences, in first-seen order.
     */
    private fun findDollarVariables(text: String): List<String> {
        val regex = "\\$\\{([^}]+)\\}".toRegex()
        return regex.findAll(text).map(ValidateMybatisMapperToolFindDollarVariablesClosure).distinct().toList()
    }

    private fun findHashParameters(text: String): List<String> {
        // The capture stops at the first comma or closing brace, so #{id,jdbcType=INTEGER}
        // captures id.
        val regex = "#\\{([^},]+)".toRegex()
        return regex.findAll(text).map(ValidateMybatisMapperToolFindHashParametersClosure).distinct().toList()
    }

    /**
     * Names introduced by foreach item, index and collection and by bind name, at any depth
     * including the statement tag itself; both binding and test checks accept them.
     */
    private fun collectForeachBindingNames(tag: XmlTag): Set<String> {
        val names = mutableSetOf<String>()
        fun walk(t: XmlTag) {
            if (t.name.equals("foreach", ignoreCase = true)) {
                listOf("item", "index", "collection").forEach { attr ->
                    val value = t.getAttributeValue(attr)?.trim()
                    if (!value.isNullOrEmpty()) names.add(value)
                }
            }
            if (t.name.equals("bind", ignoreCase = true)) t.getAttributeValue("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { names.add(it) }
            t.subTags.forEach { walk(it) }
        }
        walk(tag)
        return names
    }

    private fun checkParameterBindings(
        method: PsiMethod,
        referencedParams: List<String>,
        errors: JsonArray,
        warnings: JsonArray,
        foreachNames: Set<String> = emptySet(),
    ) {
        val params = method.parameterList.parameters
        val annotatedParams = params.mapNotNull { findParamAnnotationValue(it) }.toSet()

        if (annotatedParams.isNotEmpty()) {
            // At least one argument has a @Param annotation
            for (ref in referencedParams) {
                // E.g. 'user.name' and 'ids[0]' are checked as user and ids.
                val head = ref.split('.', '[').first()
                if (head !in annotatedParams && head !in foreachNames && !genericParamName.matches(head)) {
                    val closest = findClosestMatch(head, annotatedParams)
                    val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                    errors.add("Parameter '#{$ref}' does not match any @Param declared on method '${method.name}' (declared: ${annotatedParams.joinToString()})$suggestion")
                }
            }
        } else {
            // No explicit @Param annotations
            if (params.size == 1) {
                val paramType = params.first().type
                val psiClass = PsiTypesUtil.getPsiClass(paramType)

                // A single java.* parameter such as String or Map gets no property check.
                if (psiClass != null && !psiClass.qualifiedName.orEmpty().startsWith("java.")) {
                    val allProps = getAvailablePropertiesMap(psiClass)
                    // Lower-cased parameter name, accepted as a valid head besides the class
                    // properties.
                    val paramName = params.first().name.lowercase()

                    for (ref in referencedParams) {
                        val head = ref.split('.', '[').first()
                        val headLow = head.lowercase()

                        if (head in foreachNames) continue
                        // Known property or the parameter's own name
                        if (headLow in allProps || headLow == paramName) continue

                        val closest = findClosestMatch(head, allProps.values.toSet())
                        val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                        warnings.add("Property '#{$ref}' may not exist in parameter class '${psiClass.qualifiedName ?: ""}'$suggestion")
                    }
                }
            }
        }
    }

    private fun validateOgnlExpressions(
        tag: XmlTag,
        matchingMethod: PsiMethod?,
        errors: JsonArray,
        warnings: JsonArray,
        foreachNames: Set<String> = emptySet(),
    ) {
        val testExpressions = mutableListOf<Pair<String, String>>()
        // Visits the statement tag itself and all nested tags.
        fun scanTests(t: XmlTag) {
            val testStr = t.getAttributeValue("test")
            if (!testStr.isNullOrBlank()) {
                testExpressions.add(t.name to testStr)
            }
            t.subTags.forEach { scanTests(it) }
        }
        scanTests(tag)

        val annotatedParams = matchingMethod?.parameterList?.parameters
            ?.mapNotNull { findParamAnnotationValue(it) }
            ?.toSet() ?: emptySet()

        // Fallback map for POJO single parameters
        var allProps = emptyMap<String, String>()
        val params = matchingMethod?.parameterList?.parameters
        // The property fallback applies only without @Param and with exactly one parameter outside
        // java.*; it also accepts the parameter's own name.
        if (annotatedParams.isEmpty() && params != null && params.size == 1) {
            val paramType = params.first().type
            val psiClass = PsiTypesUtil.getPsiClass(paramType)
            if (psiClass != null && !psiClass.qualifiedName.orEmpty().startsWith("java.")) {
                val props = getAvailablePropertiesMap(psiClass)
                val paramName = params.first().name.lowercase()
                allProps = props + (paramName to params.first().name)
            }
        }

        for ((tagName, testStr) in testExpressions) {
            val clean = testStr.trim()
            // Remembered so step 2 looks only at errors added for this expression.
            val errorsBefore = errors.size()

            // 1. Organic Parser syntax error check
            try {
                // The expression is wrapped in %{ } and parsed as a throwaway file in the
                // test-expression language; any failure skips this step.
                val dummyFile = PsiFileFactory.getInstance(tag.project).createFileFromText("dummy.ognl", com.intellij.lang.parsing.ColorSettingNames.LANGUAGE, "%{$clean}")
                val parseErrors = PsiTreeUtil.findChildrenOfType(dummyFile, PsiErrorElement::class.java)
                for (err in parseErrors) {
                    val desc = err.errorDescription
                    // Same assignment classification as in runInjectedLanguageInspections.
                    val isGrammar = err.text != "=" && !desc.contains("got '='") && !"(?<![=!<>&|])=(?![=])".toRegex().containsMatchIn(clean)
                    val msg = if (isGrammar) {
                        "OGNL grammar error in <$tagName test=\"$testStr\">: $desc"
                    } else {
                        "OGNL syntax error in <$tagName test=\"$testStr\">: assignment operator '=' used instead of comparison '=='"
                    }
                    errors.add(msg)
                }
            } catch (e: Throwable) {
                // ignore
            }

            // 2. Fallback check for a single '=' not already reported by the parser for this expression
            val hasParserAssignErr = errors.drop(errorsBefore).any { it.asString.contains("assignment operator '='") }
            // Adds the assignment error once per expression when the parser raised none for it, so
            // 'status = 1' is reported exactly once.
            if (!hasParserAssignErr && "(?<![=!<>&|])=(?![=])".toRegex().containsMatchIn(clean)) {
                errors.add("OGNL syntax error in <$tagName test=\"$testStr\">: assignment operator '=' used instead of comparison '=='")
            }

            // 3. Char literal trap check
            val charMatch = "==\\s*'([^'\\\\])'|'([^'\\\\])'\\s*==".toRegex().find(clean)
            // Matches one non-backslash character in single quotes on either side of ==: "type ==
            // 'A'" and "'A' == type" both report A.
            if (charMatch != null) {
                val charVal = charMatch.groupValues[1].ifEmpty { charMatch.groupValues[2] }
                warnings.add("OGNL char literal trap in <$tagName test=\"$testStr\">: comparing with single-quoted '$charVal' evaluates to Character in OGNL. Use double quotes or numeric literal.")
            }

            // 4. Variable references extraction and validation
            val stripped = clean.replace("'[^']*'".toRegex(), " ")
                                .replace("\"[^\"]*\"".toRegex(), " ")
                                .replace("@[\\w.$]+@\\w*".toRegex(), " ") // a static member, @java.util.Objects@nonNull
                                .replace("\\.\\s*[A-Za-z_][A-Za-z0-9_]*".toRegex(), " ")
                                .replace("[A-Za-z_][A-Za-z0-9_]*\\s*\\(".toRegex(), " ")

            // After removing quoted literals, @Class@member references, .member chains and call
            // names, the remaining identifiers are filtered; _frch-prefixed names and, with
            // @Param, paramN are skipped too. E.g. 'user.name != null and status == 1' leaves user
            // and status.
            val vars = "\\b([a-zA-Z_][a-zA-Z0-9_]*)\\b".toRegex()
                            .findAll(stripped)
                            .map(ValidateMybatisMapperToolValidateOgnlExpressionsIdentifiersClosure)
                            .filter { it !in ognlKeywords && it !in ognlImplicitVars && it !in foreachNames && !it.startsWith("_frch") && !(annotatedParams.isNotEmpty() && genericParamName.matches(it)) }
                            .distinct()
                            .toList()

            for (v in vars) {
                // Unknown names are warnings, never errors; with neither @Param nor properties
                // nothing is reported.
                if (annotatedParams.isNotEmpty()) {
                    if (v !in annotatedParams) {
                        val closest = findClosestMatch(v, annotatedParams)
                        val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                        warnings.add("Unknown parameter '$v' in <$tagName test=\"$testStr\"> (declared @Param: ${annotatedParams.joinToString()})$suggestion")
                    }
                } else if (allProps.isNotEmpty()) {
                    if (!allProps.containsKey(v.lowercase())) {
                        val closest = findClosestMatch(v, allProps.values.toSet())
                        val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                        warnings.add("Unknown property '$v' in <$tagName test=\"$testStr\">$suggestion")
                    }
                }
            }
        }
    }

    // ------------------
    // Utilities
    // ------------------

    private fun findParamAnnotationValue(param: PsiParameter): String? {
        // ClassResolver is consulted first. The annotation scan matches any annotation ending
        // in .Param or written as @Param.
        ClassResolver.getParamAnnotationValue(param)?.let { return it }
        val annot = param.modifierList?.annotations?.find {
            val fqn = it.qualifiedName.orEmpty()
            fqn == "org.apache.ibatis.annotations.Param" || fqn.endsWith(".Param") || it.text.startsWith("@Param")
        } ?: return null
        // Reads the value attribute or the default one and strips quotes from its source text, so
        // @Param("userId") gives userId.
        val value = annot.findAttributeValue("value") ?: annot.findAttributeValue(null)
        value?.text?.let { return it.trim('"', '\'') }
        return null
    }

    /**
     * Tries the trimmed name as a fully qualified class in all scopes, then
     * ClassResolver.findClassInScope with the XML file.
     */
    private fun resolveClass(project: Project, xmlFile: XmlFile, typeName: String): PsiClass? {
        val cleanName = typeName.trim()
        val facade = JavaPsiFacade.getInstance(project)
        val scope = GlobalSearchScope.allScope(project)
        facade.findClass(cleanName, scope)?.let { return it }
        return ClassResolver.findClassInScope(xmlFile, cleanName)
    }

    /**
     * Maps lower-cased property names to their spelling, from all fields and all get/set/is
     * methods, inherited ones included. E.g. getUserName adds username to userName, isActive adds
     * active; a later entry with the same key overwrites the earlier one.
     */
    private fun getAvailablePropertiesMap(psiClass: PsiClass): Map<String, String> {
        val map = mutableMapOf<String, String>()
        val fields = psiClass.allFields
        fields.forEach { map[it.name.lowercase()] = it.name }
        val methods = psiClass.allMethods
        methods.forEach { method ->
            val name = method.name
            if ((name.startsWith("get") || name.startsWith("set")) && name.length > 3) {
                val prop = name.substring(3).let { s -> s.replaceFirstChar { it.lowercase() } }
                map[prop.lowercase()] = prop
            } else if (name.startsWith("is") && name.length > 2) {
                val prop = name.substring(2).let { s -> s.replaceFirstChar { it.lowercase() } }
                map[prop.lowercase()] = prop
            }
        }
        return map
    }

    private fun countSignalWarnings(warnings: JsonArray?): Int {
        if (warnings == null) return 0
        // Counts warnings not carrying the data-source notice; a null array counts as 0.
        return warnings.count { !it.asString.contains("No Database data source configured") }
    }

    private fun isBuiltInType(type: String): Boolean = type.lowercase().trim().substringAfterLast('.') in builtInTypes
    /**
     * True when any annotation's qualified name lies in the org.apache.ibatis.annotations package.
     */
    private fun hasMyBatisAnnotation(method: PsiMethod): Boolean =
        method.modifierList.annotations.any { (it.qualifiedName ?: "").startsWith("org.apache.ibatis.annotations.") }

    /**
     * Compact JSON with the message and valid=false; no summary or recommendation is included.
     */
    private fun error(msg: String): String {
        val obj = JsonObject().apply {
            addProperty("error", msg)
            addProperty("valid", false)
        }
        return Gson().toJson(obj)
    }

    // --- Table / column schema resolution ---
    /** SQL pseudo-tables that are not real data-source tables (skip them). */
    private val pseudoTables: Set<String> = setOf("dual")
    /**
     * Captures the name after from, join, into or update, allowing backticks and dots: 'select *
     * from public.users u' captures public.users.
     */
    private val tableRefRegex = Regex("""\b(?:from|join|into|update)\s+([`\w.]+)""", RegexOption.IGNORE_CASE)
    /** Table reference written as `@Table <name>`. */
    private val atTableRegex = Regex("""@Table\s+([`\w.]+)""", RegexOption.IGNORE_CASE)

    /**
     * Both patterns run over the same text; addTableRef normalises every match.
     */
    private fun collectReferencedTables(fileText: String, into: MutableSet<String>) {
        tableRefRegex.findAll(fileText).forEach { addTableRef(into, it.groupValues[1]) }
        atTableRegex.findAll(fileText).forEach { addTableRef(into, it.groupValues[1]) }
    }

    /**
     * Adds the lower-cased name and its part after the last dot, so public.Users adds public.users
     * and users; empty names and dual are skipped.
     */
    private fun addTableRef(into: MutableSet<String>, raw: String) {
        val name = raw.trim('`', '"').lowercase()
        if (name.isEmpty() || name in pseudoTables) return
        into.add(name)
        into.add(name.substringAfterLast('.'))
    }

    /** All table names known to the IDE's database introspection, or null if no data source. */
    private fun collectKnownDbTables(project: Project): Set<String>? {
        // Null when there is no facade, no data source, no table or any exception, which callers
        // treat as schema checks skipped. Each table adds its bare name and, with a non-blank
        // schema, schema.name.
        return try {
            val f = DbPsiFacade.getInstance(project) ?: return null
            val dataSources = f.dataSources
            if (dataSources.isEmpty()) return null
            val names = LinkedHashSet<String>()
            for (ds in dataSources) {
                for (t in DasUtil.getTables(ds)) {
                    val n = t.name?.lowercase() ?: continue
                    names.add(n)
                    val schema = DasUtil.getSchema(t)
                    if (!schema.isBlank()) names.add("${schema.lowercase()}.$n")
                }
            }
            if (names.isEmpty()) null else names
        } catch (e: Throwable) {
            null
        }
    }

    /** columnName(lower) -> lowercase DB type spec, for columns of the referenced tables. */
    private fun collectDbColumnTypes(project: Project, referencedTables: Set<String>): Map<String, String> {
        // Only tables whose bare or qualified name was referenced are read; columns are keyed by
        // lower-cased name alone, so putIfAbsent keeps the first type when two tables share a
        // column name.
        if (referencedTables.isEmpty()) return emptyMap()
        val out = LinkedHashMap<String, String>()
        try {
            val f = DbPsiFacade.getInstance(project) ?: return out
            for (ds in f.dataSources) {
                for (t in DasUtil.getTables(ds)) {
                    val tn = t.name?.lowercase() ?: continue
                    val schema = DasUtil.getSchema(t)?.lowercase()
                    val qualified = if (!schema.isNullOrBlank()) "$schema.$tn" else tn
                    if (tn !in referencedTables && qualified !in referencedTables) continue
                    for (c in DasUtil.getColumns(t)) {
                        val cn = c.name?.lowercase() ?: continue
                        // Prefers the full specification, e.g. 'varchar(255)', over the bare type
                        // name; a failure leaves the column out.
                        val spec: String? = runCatching {
                            c.dasType.toDataType().let { it.specification ?: it.typeName }?.lowercase()
                        }.getOrNull()
                        if (!spec.isNullOrEmpty()) out.putIfAbsent(cn, spec)
                    }
                }
            }
        } catch (e: Throwable) { /* best effort */ }
        return out
    }

    /** Broad category for a JDBC TYPE name. */
    private fun jdbcTypeCategory(jdbcType: String): String? = when (jdbcType.trim().uppercase()) {
        "CHAR", "VARCHAR", "LONGVARCHAR", "NCHAR", "NVARCHAR", "LONGNVARCHAR", "CLOB", "NCLOB" -> "string"
        "INTEGER", "BIGINT", "SMALLINT", "TINYINT" -> "int"
        "DECIMAL", "NUMERIC" -> "decimal"
        "FLOAT", "DOUBLE", "REAL" -> "decimal"
        "BIT", "BOOLEAN" -> "bool"
        "DATE", "TIME", "TIMESTAMP", "TIME_WITH_TIMEZONE", "TIMESTAMP_WITH_TIMEZONE" -> "temporal"
        "BINARY", "VARBINARY", "LONGVARBINARY", "BLOB", "ARRAY" -> "binary"
        "JSON", "OTHER", "UUID" -> "string"
        else -> null
    }

    /** Broad category from a raw DB column type spec (e.g. "character varying(255)"). */
    private fun dbTypeCategory(spec: String): String? {
        val s = spec.lowercase()
        // The first matching rule wins: 'datetime' is temporal, 'decimal(10,2)' is decimal through
        // 'dec', and 'bigint' and 'tinyint(1)' are int. Unrecognised specs give null, which
        // suppresses the jdbcType comparison.
        return when {
            s.contains("timestamp") || s.contains("datetime") || s.contains("date") || s.contains("time") || s.contains("year") -> "temporal"
            s.contains("char") || s.contains("text") || s.contains("clob") || s.contains("string") || s.contains("enum") ||
                s.contains("uuid") || s.contains("json") || s.contains("xml") || s.contains("ntext") -> "string"
            s.contains("dec") || s.contains("numeric") || s.contains("float") || s.contains("double") ||
                s.contains("real") || s.contains("money") || s.contains("numeric(") -> "decimal"
            s.contains("bool") || s.startsWith("bit(") || s == "bit" -> "bool"
            s.contains("serial") || s.contains("int") || s.startsWith("number") || s == "smallint" -> "int"
            s.contains("binary") || s.contains("blob") || s.contains("bytea") || s.contains("varbinary") -> "binary"
            else -> null
        }
    }

    /**
     * Returns the candidate with the smallest case-insensitive edit distance, keeping the first on
     * ties, but only when that distance is at most 3. E.g. usrName against {userName, email} gives
     * userName at distance 1; an empty set gives null.
     */
    private fun findClosestMatch(target: String, candidates: Set<String>): String? {
        val normalizedTarget = target.lowercase()
        var best: String? = null
        var minDist = Int.MAX_VALUE
        for (c in candidates) {
            val dist = levenshtein(normalizedTarget, c.lowercase())
            if (best == null || dist < minDist) {
                minDist = dist
                best = c
            }
        }
        if (best != null && minDist <= 3) return best
        return null
    }

    /**
     * Two-row edit distance with unit insert, delete and substitute costs; memory grows with the
     * first string only. E.g. 'kitten' to 'sitting' is 3.
     */
    private fun levenshtein(lhs: CharSequence, rhs: CharSequence): Int {
        val lhsLength = lhs.length
        val rhsLength = rhs.length
        // Row for an empty prefix of rhs: turning the first j characters of lhs into it costs j.
        var cost = IntArray(lhsLength + 1) { it }
        var newCost = IntArray(lhsLength + 1)
        for (i in 1..rhsLength) {
            newCost[0] = i
            for (j in 1..lhsLength) {
                val match = if (lhs[j - 1] == rhs[i - 1]) 0 else 1
                val costReplace = cost[j - 1] + match
                val costInsert = cost[j] + 1
                val costDelete = newCost[j - 1] + 1
                newCost[j] = min(min(costInsert, costDelete), costReplace)
            }
            // Rows are swapped rather than copied; after the loop cost holds the last row, so
            // cost[lhsLength] is the distance, and equals lhsLength when rhs is empty.
            val swap = cost
            cost = newCost
            newCost = swap
        }
        return cost[lhsLength]
    }

    /**
     * Recursively checks every <include> at or below the tag. Plain refids must be in the pooled
     * sql ids; dotted ones go through MapperXmlLocator.findSqlFragment, and a lookup that throws
     * counts as resolved.
     */
    private fun checkIncludeTags(
        definedSqlIds: Set<String>,
        xmlFile: XmlFile,
        addErr: (String) -> Unit,
        tag: XmlTag
    ) {
        val tagName = tag.name.lowercase()
        if (tagName == "include") {
            val refId = tag.getAttributeValue("refid")
            if (!refId.isNullOrBlank()) {
                if (!refId.contains('.')) {
                    if (refId !in definedSqlIds) {
                        val closest = findClosestMatch(refId, definedSqlIds)
                        val suggestion = if (closest != null) " (Did you mean '$closest'?)" else ""
                        addErr("Referenced <include refid='$refId'> is not defined in this XML file$suggestion")
                    }
                } else {
                    // Cross-namespace reference: verify it resolves to an actual <sql> fragment.
                    val resolved = try { MapperXmlLocator.findSqlFragment(xmlFile, refId) != null } catch (e: Throwable) { true }
                    if (!resolved) {
                        addErr("Referenced <include refid='$refId'> does not resolve to any <sql> fragment in the referenced namespace")
                    }
                }
            }
        }
        // Recursion reaches includes nested inside dynamic tags as well.
        tag.subTags.forEach { checkIncludeTags(definedSqlIds, xmlFile, addErr, it) }
    }
}
