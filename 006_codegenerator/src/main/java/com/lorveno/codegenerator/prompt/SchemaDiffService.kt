/*
 * Compares a database table's columns with the non-static fields of a Java entity class and the
 * column names found in a MyBatis mapper XML, and reports what each side lacks or has extra.
 * diffByTable starts from a table name: it derives a model class name, finds the entity, then the
 * mapper interface and XML. diffByXml goes the other way: XML namespace to mapper interface,
 * mapper method return types to entity, and annotations, table configs or the locator to a table
 * name. Both pass their raw lists to buildResult, which compares names only after lowercasing them
 * and dropping underscores and hyphens. Lookups that fail give null or empty lists instead of
 * errors, so a partial result is still returned.
 */
package com.lorveno.codegenerator.prompt

import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.config.McpProfileHolder
import com.lorveno.codegenerator.mybatisGenerator.GeneratorConfigurer as MybatisGeneratorConfigurer
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.lorveno.codegenerator.columns.IntellijColumnLoader
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiModifier
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText

/**
 * Every lookup reads the two profiles captured in the fields below, plus the project's PSI and
 * file indexes.
 */
class SchemaDiffService(private val project: Project) {

    private val appProfile = McpProfileHolder.appProfile
    private val projectProfile = ProjectDatasourceService.getProfile(project)
    private val log = Logger.getInstance(SchemaDiffService::class.java)

    /**
     * The four diff lists keep the original spellings of names, while matching is done on
     * normalized forms. The two extra lists are empty whenever no DB columns were loaded. Any path
     * is null when that file could not be found.
     */
    data class DiffResult(
        val tableName: String,
        val dbColumns: List<ColumnDef>,
        val entityFields: List<FieldDef>,
        val xmlColumns: List<String>,
        val resultMapMappings: List<ResultMapMapping>,
        // Diff
        val missingInEntity: List<ColumnDef>,
        val missingInXml: List<ColumnDef>,
        val extraInEntity: List<FieldDef>,
        val extraInXml: List<String>,
        // Paths
        val modelName: String?,
        val entityPath: String?,
        val mapperPath: String?,
        val xmlPath: String?
    )

    /**
     * jdbcType is whatever the column loader reports and may be null.
     */
    data class ColumnDef(val name: String, val jdbcType: String? = null)
    data class FieldDef(val name: String, val type: String? = null)
    /**
     * property is null when the tag has no property attribute or it is blank.
     */
    data class ResultMapMapping(val column: String, val property: String?)

    // ── Entry: diff by table name ──────────────────────────────────────────

    fun diffByTable(tableName: String): DiffResult {
        // 1. DB columns
        val dbColumns = readDbColumns(tableName)

        // 2. Derive modelName from naming rules
        val modelName = computeModelName(tableName)

        // 3. Find entity PsiClass
        val entityClass = modelName?.let { findEntityClass(it) }
        // With no model name or no matching class, the field list is empty, so every DB column is
        // then reported as missing in the entity.
        val entityFields = entityClass?.let { readEntityFields(it) } ?: emptyList()

        // 4. Find XML file
        val xmlFile = findXmlFile(entityClass)
        // Result map mappings are parsed first because parseXmlColumns seeds its column list with
        // their column names.
        val resultMapMappings = xmlFile?.let { parseResultMapMappings(it) } ?: emptyList()
        val xmlColumns = xmlFile?.let { parseXmlColumns(it, resultMapMappings) } ?: emptyList()

        // 5. Paths
        val entityPath = entityClass?.containingFile?.virtualFile?.path
        // The mapper interface is looked up again here, separately from the lookup done inside
        // findXmlFile.
        val mapperPath = entityClass?.let { findMapperPath(it) }
        val xmlPath = xmlFile?.virtualFile?.path

        return buildResult(tableName, dbColumns, entityFields, xmlColumns, resultMapMappings,
            modelName, entityPath, mapperPath, xmlPath)
    }

    // ── Entry: diff by XML file ────────────────────────────────────────────

    fun diffByXml(xmlFile: XmlFile): DiffResult {
        // Resolve back to table name
        val tableName = resolveTableNameFromXml(xmlFile)
        // When a table name resolves, its DB columns are compared with this file; otherwise the
        // result is built from the XML alone.
        val dbColumns = tableName?.let { readDbColumns(it) } ?: emptyList()
        // Mappings are parsed before columns for the same seeding reason as in diffByTable.
        val resultMapMappings = parseResultMapMappings(xmlFile)
        val xmlColumns = parseXmlColumns(xmlFile, resultMapMappings)
        val namespace = xmlFile.rootTag?.getAttributeValue("namespace")
        val mapperClass = namespace?.let { resolveClass(it) }
        // The entity is taken from the first mapper method return type that names a project class,
        // not from the naming rules.
        val entityClass = resolveEntityFromMapper(mapperClass)
        val entityFields = entityClass?.let { readEntityFields(it) } ?: emptyList()

        return buildResult(
            tableName ?: xmlFile.virtualFile?.nameWithoutExtension ?: "unknown",
            dbColumns, entityFields, xmlColumns, resultMapMappings,
            entityClass?.name,
            entityClass?.containingFile?.virtualFile?.path,
            mapperClass?.containingFile?.virtualFile?.path,
            xmlFile.virtualFile?.path
        )
    }

    // ── DB columns (reuse IntellijColumnLoader) ────────────────────────────

    private fun readDbColumns(tableName: String): List<ColumnDef> {
        return try {
            val columnMap = IntellijColumnLoader().loadColumns(listOf(tableName), project, appProfile)
            // Three lookups are tried in turn: exact key, lowercased key, then a case-insensitive
            // scan. For example, asking for "T_User" from a map keyed "t_user" misses the first
            // and hits the second.
            val columns = columnMap[tableName]
                ?: columnMap[tableName.lowercase()]
                ?: columnMap.entries.find { it.key.equals(tableName, ignoreCase = true) }?.value
            columns?.map { ColumnDef(it.columnName, it.jdbcType) } ?: emptyList()
        } catch (e: ProcessCanceledException) {
            // Cancellation is rethrown so the IDE can abort the operation; any other failure is
            // logged and treated as a table with no columns.
            throw e
        } catch (e: Throwable) {
            log.warn("Failed to load columns for table $tableName", e)
            emptyList()
        }
    }

    // ── Naming resolution ──────────────────────────────────────────────────

    private fun computeModelName(tableName: String): String? {
        return try {
            // Any exception from name building yields null, which skips the entity lookup
            // entirely.
            MybatisGeneratorUtils.buildModelClassName(projectProfile, tableName, appProfile)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * The unprefixed name is tried first, then each non-blank ';'-separated model prefix, and the
     * first class found wins. With package com.x.model, prefixes "Db;Po" and model User, the order
     * is com.x.model.User, com.x.model.DbUser, com.x.model.PoUser.
     */
    private fun findEntityClass(modelName: String): PsiClass? {
        val prefixes = buildList {
            add("")
            addAll(projectProfile.mybatisModelPrefix.split(";").filter { it.isNotBlank() })
        }
        for (prefix in prefixes) {
            val fqn = if (projectProfile.javaModelPackage.isNullOrBlank()) {
                "$prefix$modelName"
            } else {
                "${projectProfile.javaModelPackage}.$prefix$modelName"
            }
            JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project))
                ?.let { return it }
        }
        return null
    }

    private fun readEntityFields(cls: PsiClass): List<FieldDef> {
        // Static fields are dropped so constants are not reported as extra fields. Types are kept
        // in their short presentable form.
        return cls.fields.filterNot { it.hasModifierProperty(PsiModifier.STATIC) }.map { FieldDef(it.name, it.type.presentableText) }
    }

    // ── XML resolution ─────────────────────────────────────────────────────

    private fun findXmlFile(entityClass: PsiClass?): XmlFile? {
        if (entityClass == null) return null
        val entityName = entityClass.name ?: return null
        val mapperClass = findMapperInterface(entityClass)
        // Names fall back to the configured naming rules only when no mapper interface was found.
        val mapperName = mapperClass?.name ?: computeMapperName(entityName)
        val mapperQualifiedName = mapperClass?.qualifiedName ?: computeMapperQualifiedName(mapperName)
        val xmlName = computeXmlName(entityName, mapperName)

        // The locator is tried only with a real mapper class; otherwise the search goes straight
        // to configured paths and the name index.
        if (mapperClass != null && mapperQualifiedName != null) {
            val xmlFile = MapperXmlLocator.findXmlFiles(mapperClass, project, mapperQualifiedName)
                .firstOrNull() as XmlFile?
            if (xmlFile != null) return xmlFile
        }

        findXmlFileFromConfiguredPath(xmlName)?.let { return it }
        return findXmlFileByNameAndNamespace(xmlName, mapperQualifiedName)
    }

    private fun computeMapperName(modelName: String): String {
        return MybatisGeneratorConfigurer.buildPrefixedName(
            modelName,
            appProfile,
            projectProfile.mybatisGeneratorMapperSuffix,
            projectProfile.mybatisMapperPrefix
        )
    }

    /**
     * Returns null without a configured mapper package, and then the name index search cannot
     * match on namespace.
     */
    private fun computeMapperQualifiedName(mapperName: String): String? {
        val mapperPkg = projectProfile.javaMapperPackage
        if (mapperPkg.isNullOrBlank()) return null
        return "$mapperPkg.$mapperName"
    }

    private fun computeXmlName(modelName: String, mapperName: String): String {
        val suffix = projectProfile.mybatisXmlSuffix
        // With a blank XML suffix, the XML file is expected to share the mapper's name, e.g.
        // UserMapper.xml.
        if (suffix.isBlank()) return mapperName
        return MybatisGeneratorConfigurer.buildPrefixedName(modelName, appProfile, suffix, projectProfile.mybatisXmlPrefix)
    }

    private fun findXmlFileFromConfiguredPath(xmlName: String): XmlFile? {
        val basePaths = mutableListOf<String?>()
        basePaths += projectProfile.xmlMapperPath
        basePaths += projectProfile.genMapperXmlPath
        basePaths += projectProfile.mapperFilesFolder
        basePaths += projectProfile.mapperFilesFolderList
        val packagePath = projectProfile.xmlMapperPackage
            ?.takeIf { it.isNotBlank() }
            ?.replace('.', '/')

        // Each configured base is tried in order, and the first path that resolves to an XML PSI
        // file is returned.
        for (base in basePaths.filterNotNull().filter { it.isNotBlank() }) {
            // Base, dotted package turned into folders, and file name are joined, then repeated
            // slashes are collapsed. Base "res/" with package "mapper.user" and name UserMapper
            // gives res/mapper/user/UserMapper.xml.
            val fullPath = listOf(base, packagePath, "$xmlName.xml")
                .filterNotNull()
                .joinToString("/")
                .replace(Regex("/+"), "/")
            val vf = LocalFileSystem.getInstance().findFileByPath(fullPath) ?: continue
            val psiFile = PsiManager.getInstance(project).findFile(vf)
            if (psiFile is XmlFile) return psiFile
        }
        return null
    }

    private fun findXmlFileByNameAndNamespace(
        preferredXmlName: String,
        mapperQualifiedName: String?
    ): XmlFile? {
        // The search covers the whole project and library scope, matching only the file name.
        val filesByName = FilenameIndex.getVirtualFilesByName(
            "$preferredXmlName.xml",
            GlobalSearchScope.allScope(project)
        )
        var fallbackMapperXml: XmlFile? = null
        for (vf in filesByName) {
            val xmlFile = PsiManager.getInstance(project).findFile(vf) as? XmlFile ?: continue
            val rootTag = xmlFile.rootTag ?: continue
            if (rootTag.name != "mapper") continue
            // The first file rooted at <mapper> is remembered in case no file's namespace matches.
            if (fallbackMapperXml == null) fallbackMapperXml = xmlFile
            // An exact namespace match is returned at once; otherwise the remembered first mapper
            // file is the result.
            if (mapperQualifiedName != null && rootTag.getAttributeValue("namespace") == mapperQualifiedName) {
                return xmlFile
            }
        }
        return fallbackMapperXml
    }

    // ── XML column parsing ─────────────────────────────────────────────────

    private fun parseXmlColumns(xmlFile: XmlFile, resultMapMappings: List<ResultMapMapping>): List<String> {
        val rootTag = xmlFile.rootTag ?: return emptyList()
        // A linked set keeps first-seen order and drops exact duplicates; result map columns come
        // first.
        val columns = linkedSetOf<String>()
        columns.addAll(resultMapMappings.map { it.column })
        val sqlTags = MapperXmlLocator.findStatements(rootTag, "sql")
        for (sqlTag in sqlTags) {
            // Only the direct text children of each <sql> fragment are joined; the content of
            // nested tags inside it is not read.
            val rawText = sqlTag.value.children
                .filterIsInstance<XmlText>()
                .joinToString("", transform = SchemaDiffServiceParseXmlColumnsTextClosure)
                .trim()
            // Text is split on commas. "id, `user_name`, [age]" gives id, user_name and age, while
            // a token holding tag text is dropped by the normalizer.
            rawText.split(",")
                .mapNotNull { normalizeXmlColumnToken(it) }
                .forEach { columns.add(it) }
        }
        return columns.toList()
    }

    private fun parseResultMapMappings(xmlFile: XmlFile): List<ResultMapMapping> {
        val rootTag = xmlFile.rootTag ?: return emptyList()
        // Mappings are keyed by column token, and putIfAbsent keeps the first mapping seen for a
        // column across all result maps.
        val mappings = linkedMapOf<String, ResultMapMapping>()
        val resultMaps = MapperXmlLocator.findStatements(rootTag, "resultMap")
        for (resultMap in resultMaps) {
            collectResultMapMappings(resultMap, mappings)
        }
        return mappings.values.toList()
    }

    /**
     * Recurses through nested tags at any depth, so every descendant with a column attribute is
     * collected, not only direct children.
     */
    private fun collectResultMapMappings(tag: XmlTag, mappings: MutableMap<String, ResultMapMapping>) {
        for (child in tag.subTags) {
            val column = child.getAttributeValue("column")?.let { normalizeXmlColumnToken(it) }
            val property = child.getAttributeValue("property")?.trim()?.takeIf { it.isNotBlank() }
            if (column != null) {
                mappings.putIfAbsent(column, ResultMapMapping(column, property))
            }
            collectResultMapMappings(child, mappings)
        }
    }

    private fun normalizeXmlColumnToken(rawToken: String): String? {
        // One layer of backtick, double-quote or bracket quoting is removed, each only when both
        // ends match; case is kept.
        val token = rawToken
            .trim()
            .removeSurrounding("`")
            .removeSurrounding("\"")
            .removeSurrounding("[", "]")
        if (token.isBlank()) return null
        // Skip tokens that still contain markup fragments.
        if (token.contains('<') || token.contains('>')) return null
        return token
    }

    // ── Reverse resolution: XML → table name ───────────────────────────────

    private fun resolveTableNameFromXml(xmlFile: XmlFile): String? {
        val rootTag = xmlFile.rootTag ?: return null
        val namespace = rootTag.getAttributeValue("namespace") ?: return null
        val mapperClass = resolveClass(namespace) ?: return null
        // Any missing link in the namespace, mapper, entity chain gives up with null before
        // annotations are read.
        val entityClass = resolveEntityFromMapper(mapperClass) ?: return null
        // Try @TableName / @Table annotations
        val tableNameAnnos = setOf(
            "com.baomidou.mybatisplus.annotation.TableName",
            "javax.persistence.Table",
            "jakarta.persistence.Table"
        )
        for (anno in entityClass.annotations) {
            if (anno.qualifiedName in tableNameAnnos) {
                // @Table's name or @TableName's value; the raw annotation text is read and its surrounding
                // quotes are trimmed, so @TableName("t_user") yields t_user.
                val value = (anno.findAttributeValue("name") ?: anno.findAttributeValue("value"))?.text?.trim('"')?.trim()
                if (!value.isNullOrBlank()) return value
            }
        }
        // Try reverse match from tableGenerateConfigs
        for ((key, tableConfig) in projectProfile.tableGenerateConfigs) {
            // For a config whose model name equals the entity's simple name, the text after the
            // first ':' in its key is used; "ds:t_user" yields t_user.
            if (tableConfig.javaModelName == entityClass.name) {
                val tokens = key.split(":")
                if (tokens.size > 1) return tokens[1]
            }
        }
        // Last fallback: the locator derives a name from the XML file itself.
        return MapperXmlLocator.tableNameFromFiles(listOf(xmlFile))
    }

    // ── Mapper resolution ──────────────────────────────────────────────────

    private fun findMapperInterface(entityClass: PsiClass): PsiClass? {
        val className = entityClass.name ?: return null
        var modelName = className
        val modelSuffix = McpProfileHolder.appProfile.mybatisGeneratorModelSuffix
        // A model suffix is stripped before building the mapper name, so with suffix Entity, class
        // UserEntity and mapper suffix Mapper, the name becomes UserMapper.
        if (!modelSuffix.isBlank() && modelName.endsWith(modelSuffix)) {
            modelName = modelName.substring(0, modelName.length - modelSuffix.length)
        }
        val mapperSuffix = projectProfile.mybatisGeneratorMapperSuffix
        val mapperPrefix = projectProfile.mybatisMapperPrefix
        val mapperPkg = projectProfile.javaMapperPackage
        val mapperName = "$mapperPrefix$modelName$mapperSuffix"

        // Try configured mapper package first
        if (!mapperPkg.isNullOrBlank()) {
            val fqn = "$mapperPkg.$mapperName"
            // A configured package is tried first; the bare name is the fallback.
            resolveClass(fqn)?.let { return it }
        }

        // Fallback: resolve the bare mapper name
        return resolveClass(mapperName)
    }

    private fun findMapperPath(entityClass: PsiClass): String? {
        return findMapperInterface(entityClass)?.containingFile?.virtualFile?.path
    }

    private fun resolveEntityFromMapper(mapperClass: PsiClass?): PsiClass? {
        if (mapperClass == null) return null
        // Use the first method return type that resolves to a class of the project
        for (method in mapperClass.methods) {
            val returnType = method.returnType?.canonicalText ?: continue
            // Methods are checked in declaration order, and the canonical text includes any type
            // arguments. So a generic return such as a List of entities does not resolve here, and
            // neither do void or primitive returns.
            JavaPsiFacade.getInstance(project).findClass(returnType, GlobalSearchScope.projectScope(project))?.let { return it }
        }
        return null
    }

    private fun resolveClass(fqn: String): PsiClass? {
        return JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project))
    }

    // ── Build result with diff ─────────────────────────────────────────────

    private fun buildResult(
        tableName: String,
        dbColumns: List<ColumnDef>,
        entityFields: List<FieldDef>,
        xmlColumns: List<String>,
        resultMapMappings: List<ResultMapMapping>,
        modelName: String?,
        entityPath: String?,
        mapperPath: String?,
        xmlPath: String?
    ): DiffResult {
        val dbColumnSet = dbColumns.map { normalizeForCompare(it.name) }.toSet()
        val entityFieldSet = entityFields.map { normalizeForCompare(it.name) }.toSet()
        val xmlColumnSet = xmlColumns.map { normalizeForCompare(it) }.toSet()
        // Builds a map from each normalized result map column to its normalized property, skipping
        // mappings without a property.
        val mappedPropertyByColumn = resultMapMappings
            .mapNotNull { mapping ->
                val value = mapping.property?.let { normalizeForCompare(it) }?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                val key = normalizeForCompare(mapping.column)
                key to value
            }
            .toMap()
        // These are the properties whose column exists in the DB. They count as covered, so entity
        // fields mapped that way are not reported as extra.
        val mappedDbColumns = mappedPropertyByColumn
            .filterKeys { it in dbColumnSet }
            .values
            .toSet()

        // A column counts as present if its own normalized name is a field or its mapped property
        // is. For example, column user_nm mapped to property userName gives "usernm", then
        // "username", which is found.
        val missingInEntity = dbColumns.filter {
            val col = normalizeForCompare(it.name)
            val mappedProperty = mappedPropertyByColumn[col]
            col !in entityFieldSet && (mappedProperty == null || mappedProperty !in entityFieldSet)
        }
        val missingInXml = dbColumns.filter { normalizeForCompare(it.name) !in xmlColumnSet }
        // With no DB columns, every field and XML column would look extra, so both extra lists are
        // left empty instead.
        val extraInEntity = if (dbColumns.isEmpty()) emptyList() else entityFields.filter {
            val name = normalizeForCompare(it.name)
            name !in dbColumnSet && name !in mappedDbColumns
        }
        val extraInXml = if (dbColumns.isEmpty()) emptyList() else xmlColumns.filter { normalizeForCompare(it) !in dbColumnSet }

        return DiffResult(
            tableName = tableName,
            dbColumns = dbColumns,
            entityFields = entityFields,
            xmlColumns = xmlColumns,
            resultMapMappings = resultMapMappings,
            missingInEntity = missingInEntity,
            missingInXml = missingInXml,
            extraInEntity = extraInEntity,
            extraInXml = extraInXml,
            modelName = modelName,
            entityPath = entityPath,
            mapperPath = mapperPath,
            xmlPath = xmlPath
        )
    }

    /**
     * "User_Name", "user-name" and "userName" all become "username", which is how snake_case
     * columns meet camelCase fields.
     */
    private fun normalizeForCompare(value: String): String {
        return value.lowercase().replace("_", "").replace("-", "")
    }
}
