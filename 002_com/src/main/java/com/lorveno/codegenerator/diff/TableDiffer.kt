/*
 * Compares a database table's columns with the instance fields of its Java entity class and with
 * the column names used in its MyBatis mapper XML, and reports what each side lacks or has in
 * excess. diffTable starts from a table name and works forward: model class name, entity class,
 * mapper interface, then mapper XML. diffMapperFile starts from a mapper XML and works back:
 * namespace, mapper interface, entity from a method return type, then table name. Both paths end
 * in buildDiffResult, which compares normalized names and uses resultMap column-to-property pairs
 * so that renamed fields still match. The global and project settings are read once, when the
 * instance is built.
 */
package com.lorveno.codegenerator.diff

import com.lorveno.codegenerator.ai.MapperSupport
import com.lorveno.codegenerator.columns.IntellijColumnLoader
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.mybatisGenerator.GeneratorConfigurer
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.lorveno.codegenerator.settings2.SettingsProvider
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

class TableDiffer(private val project: Project) {
    /**
     * Captured at construction, so settings changed later are not seen by this instance.
     */
    private val profile = SettingsProvider.getProfile()
    private val projectProfile = ProjectDatasourceService.getProfile(project)
    private val log = Logger.getInstance(TableDiffer::class.java)

    /**
     * Every lookup step tolerates a miss. If no model name is found, the entity and XML lists come
     * back empty and their paths are null, but database columns are still loaded and reported as
     * missing.
     */
    fun diffTable(tableName: String): DiffResult {
        val dbColumns = findDbColumns(tableName)
        val modelName = findModelName(tableName)
        val modelClass = modelName?.let { findModelClass(it) }
        val entityFields = modelClass?.let { readEntityFields(it) } ?: emptyList()

        val mapperXml = findMapperXml(modelClass)
        val resultMapMappings = mapperXml?.let { readResultMapMappings(it) } ?: emptyList()
        // These XML columns are the resultMap columns followed by those from the sql fragments, so
        // they depend on the mappings read just above.
        val xmlColumns = mapperXml?.let { collectColumnNames(it, resultMapMappings) } ?: emptyList()

        return buildDiffResult(
            tableName = tableName,
            dbColumns = dbColumns,
            entityFields = entityFields,
            xmlColumns = xmlColumns,
            resultMapMappings = resultMapMappings,
            modelName = modelName,
            entityFilePath = modelClass?.containingFile?.virtualFile?.path,
            mapperFilePath = modelClass?.let { findMapperPath(it) },
            xmlFilePath = mapperXml?.virtualFile?.path
        )
    }

    /**
     * Starts from an open mapper XML, so the entity comes from the interface named in the XML
     * namespace, not from naming settings.
     */
    fun diffMapperFile(file: XmlFile): DiffResult {
        // When a table name resolves, its database columns are compared with this file; otherwise
        // database columns are empty and only the entity and XML are compared.
        val tableName = resolveTableName(file)
        val dbColumns = tableName?.let { findDbColumns(it) } ?: emptyList()

        val resultMapMappings = readResultMapMappings(file)
        val xmlColumns = collectColumnNames(file, resultMapMappings)
        val mapperClassName = file.rootTag?.getAttributeValue("namespace")
        val mapperClass = mapperClassName?.let { findClassByName(it) }
        // The entity is the first class in the project that a mapper method returns. A mapper
        // whose methods all return lists, primitives or library types gives no entity.
        val modelClass = findReturnedClass(mapperClass)
        val entityFields = modelClass?.let { readEntityFields(it) } ?: emptyList()
        // If no table resolves, the file name stands in as the label. For example, UserMapper.xml
        // is shown as "UserMapper" with no database columns.
        val tableNameValue = tableName ?: file.virtualFile?.nameWithoutExtension ?: "unknown"

        return buildDiffResult(
            tableName = tableNameValue,
            dbColumns = dbColumns,
            entityFields = entityFields,
            xmlColumns = xmlColumns,
            resultMapMappings = resultMapMappings,
            modelName = modelClass?.name,
            entityFilePath = modelClass?.containingFile?.virtualFile?.path,
            mapperFilePath = mapperClass?.containingFile?.virtualFile?.path,
            xmlFilePath = file.virtualFile?.path
        )
    }

    /**
     * The loaded map is searched by exact key, then by the lowercased name, then by a
     * case-insensitive scan. For "User_Info" with a stored key "user_info", the second lookup
     * hits.
     */
    private fun findDbColumns(tableName: String): List<ColumnDef> {
        return try {
            val columnsMap = IntellijColumnLoader().loadColumns(listOf(tableName), project, profile)
            val columns = columnsMap[tableName]
                ?: columnsMap[tableName.lowercase()]
                ?: columnsMap.entries.firstOrNull { it.key.equals(tableName, ignoreCase = true) }?.value
            columns?.map { ColumnDef(it.columnName, it.jdbcType) } ?: emptyList()
        } catch (e: ProcessCanceledException) {
            // Cancellation is rethrown so the platform can abort the operation. Any other failure
            // is logged and treated as a table with no columns.
            throw e
        } catch (e: Throwable) {
            log.warn("Failed to load columns for table $tableName", e)
            emptyList()
        }
    }

    /**
     * A failure here becomes null, which makes diffTable skip the entity and XML lookups.
     */
    private fun findModelName(tableName: String): String? {
        return try {
            MybatisGeneratorUtils.buildModelClassName(projectProfile, tableName, profile)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The name is tried with no prefix first, then with each prefix from the semicolon-separated
     * setting, and the first class found wins. With package com.a.model, prefixes "T;Db" and name
     * User, the order is com.a.model.User, com.a.model.TUser, com.a.model.DbUser.
     */
    private fun findModelClass(modelName: String): PsiClass? {
        val prefixes = projectProfile.mybatisModelPrefix
            .split(";")
            .filter { it.isNotBlank() }
        val prefixCandidates = listOf("") + prefixes
        val modelPackage = projectProfile.javaModelPackage

        for (prefix in prefixCandidates) {
            val className = if (modelPackage.isNullOrBlank()) {
                prefix + modelName
            } else {
                "$modelPackage.$prefix$modelName"
            }
            val psiClass = JavaPsiFacade.getInstance(project)
                .findClass(className, GlobalSearchScope.allScope(project))
            if (psiClass != null) {
                return psiClass
            }
        }
        return null
    }

    /**
     * psiClass.fields lists only fields declared on this class, not inherited ones. Static fields
     * are dropped. The type is its short display text, such as Long or List<String>.
     */
    private fun readEntityFields(psiClass: PsiClass): List<FieldDef> {
        return psiClass.fields
            .filterNot { it.hasModifierProperty(PsiModifier.STATIC) }
            .map { FieldDef(it.name, it.type.presentableText) }
    }

    /**
     * The XML is searched in three steps, each used only when the one before finds nothing. First
     * come the files MapperSupport links to a resolved mapper interface, then the configured
     * mapper folders, then the filename index, which prefers a namespace match.
     */
    private fun findMapperXml(modelClass: PsiClass?): XmlFile? {
        if (modelClass == null) {
            return null
        }
        val modelName = modelClass.name ?: return null
        val mapperClass = findMapperClass(modelClass)
        val mapperSimpleName = (mapperClass?.name ?: buildMapperName(modelName))!!
        val mapperFqn = mapperClass?.qualifiedName ?: qualifyMapperName(mapperSimpleName)
        val xmlBaseName = buildXmlName(modelName, mapperSimpleName)

        if (mapperClass != null && mapperFqn != null) {
            val xmlFiles = MapperSupport.findXmlFiles(mapperClass, project, mapperFqn)
            xmlFiles.firstOrNull()?.let { return it }
        }

        findXmlByPath(xmlBaseName)?.let { return it }
        return findXmlByFilename(xmlBaseName, mapperFqn)
    }

    private fun buildMapperName(modelName: String): String? {
        return GeneratorConfigurer.buildPrefixedName(
            modelName,
            profile,
            projectProfile.mybatisGeneratorMapperSuffix,
            projectProfile.mybatisMapperPrefix
        )
    }

    /**
     * Returns null when no mapper package is configured. findXmlByFilename then skips the
     * namespace check and takes the first mapper file with a matching name.
     */
    private fun qualifyMapperName(simpleName: String): String? {
        val mapperPackage = projectProfile.javaMapperPackage
        return if (mapperPackage.isNullOrBlank()) {
            null
        } else {
            "$mapperPackage.$simpleName"
        }
    }

    /**
     * A blank XML suffix means the XML shares the mapper's simple name, for example
     * UserMapper.xml.
     */
    private fun buildXmlName(modelName: String, mapperSimpleName: String): String? {
        val xmlSuffix = projectProfile.mybatisXmlSuffix
        return if (xmlSuffix.isBlank()) {
            mapperSimpleName
        } else {
            GeneratorConfigurer.buildPrefixedName(
                modelName,
                profile,
                xmlSuffix,
                projectProfile.mybatisXmlPrefix
            )
        }
    }

    /**
     * Each configured base folder is tried in order, with the XML package appended as directories
     * and repeated slashes collapsed. For example, base "/p/res/" with package "mapper.user" and
     * name UserMapper gives "/p/res/mapper/user/UserMapper.xml".
     */
    private fun findXmlByPath(xmlName: String?): XmlFile? {
        val basePaths = buildList {
            add(projectProfile.xmlMapperPath)
            add(projectProfile.genMapperXmlPath)
            add(projectProfile.mapperFilesFolder)
            addAll(projectProfile.mapperFilesFolderList)
        }.filterNotNull().filter { it.isNotBlank() }

        val packagePath = projectProfile.xmlMapperPackage
            ?.takeIf { it.isNotBlank() }
            ?.replace('.', '/')

        for (base in basePaths) {
            val path = listOfNotNull(base, packagePath, "$xmlName.xml")
                .joinToString("/")
                .replace(Regex("/+"), "/")
            // Only files that already exist on the local disk are considered.
            val virtualFile = LocalFileSystem.getInstance().findFileByPath(path) ?: continue
            val psiFile = PsiManager.getInstance(project).findFile(virtualFile)
            if (psiFile is XmlFile) {
                return psiFile
            }
        }
        return null
    }

    /**
     * Only files whose root tag is <mapper> count. The first of these is kept as a fallback, and a
     * file whose namespace equals the expected one is returned at once.
     */
    private fun findXmlByFilename(xmlName: String?, expectedNamespace: String?): XmlFile? {
        val filesByName = FilenameIndex.getVirtualFilesByName(
            "$xmlName.xml",
            GlobalSearchScope.allScope(project)
        )
        var fallback: XmlFile? = null
        for (virtualFile in filesByName) {
            val xmlFile = PsiManager.getInstance(project).findFile(virtualFile) as? XmlFile ?: continue
            val rootTag = xmlFile.rootTag ?: continue
            if (rootTag.name != "mapper") {
                continue
            }
            if (fallback == null) {
                fallback = xmlFile
            }
            if (expectedNamespace != null) {
                val namespace = rootTag.getAttributeValue("namespace")
                if (namespace == expectedNamespace) {
                    return xmlFile
                }
            }
        }
        return fallback
    }

    /**
     * A LinkedHashSet keeps first-seen order and drops exact repeats. A column spelled the same
     * way in a resultMap and in a sql fragment is listed once, but a repeat that differs only in
     * case is listed twice.
     */
    private fun collectColumnNames(file: XmlFile, resultMapMappings: List<ResultMapMapping>): List<String> {
        val rootTag = file.rootTag ?: return emptyList()
        val columns = LinkedHashSet<String>()

        resultMapMappings.forEach { columns.add(it.getColumnName()) }

        // <sql> fragments are read as comma separated column lists
        MapperSupport.findTagsByName(rootTag, "sql").forEach { sqlTag ->
            val text = sqlTag.value.children
                .filterIsInstance<XmlText>()
                .joinToString("") { it.value }
                .trim()
            // Each comma-separated piece is cleaned by stripQuotes, which drops blank pieces and
            // pieces with angle brackets. For example, "id, `user_name`, \"age\"" yields id,
            // user_name and age.
            text.split(",")
                .mapNotNull { stripQuotes(it) }
                .forEach { columns.add(it) }
        }

        return columns.toList()
    }

    /**
     * Mappings from every resultMap in the file go into one map keyed by the cleaned column text,
     * so when several resultMaps map the same column, the first one wins.
     */
    private fun readResultMapMappings(file: XmlFile): List<ResultMapMapping> {
        val mappings = LinkedHashMap<String, ResultMapMapping>()
        val rootTag = file.rootTag ?: return emptyList()
        MapperSupport.findTagsByName(rootTag, "resultMap").forEach { resultMap ->
            collectResultMappings(resultMap, mappings)
        }
        return mappings.values.toList()
    }

    /**
     * Recurses through all descendants, so columns inside nested tags such as association or
     * collection are included. A tag with a property but no column is skipped, and a blank
     * property is stored as null.
     */
    private fun collectResultMappings(tag: XmlTag, mappings: MutableMap<String, ResultMapMapping>) {
        tag.subTags.forEach { child ->
            val columnValue = child.getAttributeValue("column")?.let { stripQuotes(it) }
            val propertyValue = child.getAttributeValue("property")
                ?.trim()
                ?.takeIf { it.isNotBlank() }

            if (columnValue != null) {
                mappings.putIfAbsent(columnValue, ResultMapMapping(columnValue, propertyValue))
            }
            collectResultMappings(child, mappings)
        }
    }

    /**
     * Removes one layer of backticks, then of double quotes, then of square brackets. For example,
     * " `name` " gives name and "[Order]" gives Order.
     */
    private fun stripQuotes(value: String): String? {
        val trimmed = value.trim()
            .removeSurrounding("`")
            .removeSurrounding("\"")
            .removeSurrounding("[", "]")
        if (trimmed.isBlank() || trimmed.contains('<') || trimmed.contains('>')) {
            return null
        }
        return trimmed
    }

    // Tries the model's table annotation, then the table generate configs, then the mapper file itself
    private fun resolveTableName(file: XmlFile): String? {
        // Each source below needs the entity class. If the namespace, mapper interface or entity
        // cannot be resolved, null is returned before the configs or the file are tried.
        val rootTag = file.rootTag ?: return null
        val namespace = rootTag.getAttributeValue("namespace") ?: return null
        val mapperClass = findClassByName(namespace) ?: return null
        val modelClass = findReturnedClass(mapperClass) ?: return null
        val tableAnnotations = setOf(
            "com.baomidou.mybatisplus.annotation.TableName",
            "javax.persistence.Table",
            "jakarta.persistence.Table"
        )

        for (annotation in modelClass.annotations) {
            val qualifiedName = annotation.qualifiedName
            if (qualifiedName in tableAnnotations) {
                // The attribute's source text is taken with its quotes trimmed, so
                // @TableName("t_user") gives t_user. An attribute that is not a string literal
                // gives its expression text.
                val nameAttribute = (annotation.findAttributeValue("name") ?: annotation.findAttributeValue("value"))?.text?.trim('"')?.trim()
                if (!nameAttribute.isNullOrBlank()) {
                    return nameAttribute
                }
            }
        }

        // Config keys are split on ':' and the second part is used as the table name. For example,
        // "ds1:t_user" gives t_user, and a key with no colon is skipped.
        projectProfile.tableGenerateConfigs.forEach { (key, config) ->
            if (config.javaModelName == modelClass.name) {
                val parts = key.split(":")
                if (parts.size > 1) {
                    return parts[1]
                }
            }
        }

        return MapperSupport.resolveTableNameFromFiles(listOf(file))
    }

    /**
     * The model suffix is removed before the mapper name is built. With suffix Entity, prefix ""
     * and mapper suffix Mapper, UserEntity becomes User and then UserMapper.
     */
    private fun findMapperClass(modelClass: PsiClass): PsiClass? {
        val modelName = modelClass.name ?: return null
        var entityName = modelName
        val modelSuffix = SettingsProvider.getProfile().mybatisGeneratorModelSuffix
        if (modelSuffix.isNotBlank() && entityName.endsWith(modelSuffix)) {
            entityName = entityName.substring(0, entityName.length - modelSuffix.length)
        }

        val mapperSuffix = projectProfile.mybatisGeneratorMapperSuffix
        val mapperPrefix = projectProfile.mybatisMapperPrefix
        val mapperPackage = projectProfile.javaMapperPackage
        val mapperSimpleName = mapperPrefix + entityName + mapperSuffix

        if (!mapperPackage.isNullOrBlank()) {
            val mapperByPackage = findClassByName(mapperPackage + "." + mapperSimpleName)
            if (mapperByPackage != null) {
                return mapperByPackage
            }
        }

        // findClass expects a qualified name, so this bare-name attempt matches only a class in
        // the default package.
        return findClassByName(mapperSimpleName)
    }

    private fun findMapperPath(modelClass: PsiClass): String? {
        val mapperClass = findMapperClass(modelClass) ?: return null
        return mapperClass.containingFile?.virtualFile?.path
    }

    /**
     * Methods are checked in declaration order. A return type such as List<User> does not resolve,
     * because its canonical text includes the type arguments. Project scope leaves out JDK and
     * library types.
     */
    private fun findReturnedClass(mapperClass: PsiClass?): PsiClass? {
        if (mapperClass == null) {
            return null
        }
        for (method in mapperClass.methods) {
            val returnType = method.returnType ?: continue
            val returnClass = JavaPsiFacade.getInstance(project)
                .findClass(returnType.canonicalText, GlobalSearchScope.projectScope(project))
            if (returnClass != null) {
                return returnClass
            }
        }
        return null
    }

    private fun findClassByName(fqn: String): PsiClass? {
        return JavaPsiFacade.getInstance(project)
            .findClass(fqn, GlobalSearchScope.allScope(project))
    }

    /**
     * Worked case: database columns user_name and created_at, entity fields userName and
     * createTime, and a resultMap that maps created_at to createTime. Normalized, the database
     * names are {username, createdat} and the entity names are {username, createtime}, with the
     * mapping createdat→createtime. Nothing is reported as missing or extra.
     */
    private fun buildDiffResult(
        tableName: String,
        dbColumns: List<ColumnDef>,
        entityFields: List<FieldDef>,
        xmlColumns: List<String>,
        resultMapMappings: List<ResultMapMapping>,
        modelName: String?,
        entityFilePath: String?,
        mapperFilePath: String?,
        xmlFilePath: String?
    ): DiffResult {
        val dbNames = dbColumns.map { normalizeName(it.getColumnName()) }.toSet()
        val entityNames = entityFields.map { normalizeName(it.getFieldName()) }.toSet()
        val xmlNames = xmlColumns.map { normalizeName(it) }.toSet()
        // Mappings without a usable property are left out. If two columns normalize to the same
        // key, the later mapping overwrites the earlier one.
        val columnPropertyMap = resultMapMappings
            .mapNotNull { mapping ->
                val property = mapping.getPropertyName()
                val propertyName = property?.let { normalizeName(it) }
                if (propertyName.isNullOrBlank()) {
                    null
                } else {
                    normalizeName(mapping.getColumnName()) to propertyName
                }
            }
            .toMap()
        // Only properties mapped from real database columns excuse an entity field from being
        // reported as extra.
        val mappedPropertyNames = columnPropertyMap.filterKeys { it in dbNames }.values.toSet()

        val missingInEntity = dbColumns.filter { column ->
            val columnName = normalizeName(column.getColumnName())
            val mappedProperty = columnPropertyMap[columnName]
            columnName !in entityNames && mappedProperty !in entityNames
        }
        // The XML check uses column names alone; resultMap properties play no part in it.
        val missingInXml = dbColumns.filter { column -> normalizeName(column.getColumnName()) !in xmlNames }
        // Extras are reported only when database columns are known. diffMapperFile without a
        // resolved table therefore reports none.
        val extraInEntity = if (dbColumns.isEmpty()) emptyList() else entityFields.filter { field ->
            val fieldName = normalizeName(field.getFieldName())
            fieldName !in dbNames && fieldName !in mappedPropertyNames
        }
        val extraInXml = if (dbColumns.isEmpty()) emptyList() else xmlColumns.filter { column -> normalizeName(column) !in dbNames }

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
            entityPath = entityFilePath,
            mapperPath = mapperFilePath,
            xmlPath = xmlFilePath
        )
    }

    // Names are compared in lower case with underscores and dashes removed
    private fun normalizeName(value: String): String {
        // For example, "User_Name" and "username" both become "username", and "user-id" becomes
        // "userid". Names that differ only by separators or case are treated as equal.
        return value.lowercase().replace("_", "").replace("-", "")
    }

    data class ColumnDef(
        val name: String,
        val jdbcType: String? = null
    ) {
        fun getColumnName(): String = name

        fun getJdbcTypeName(): String? = jdbcType
    }

    data class FieldDef(
        val name: String,
        val type: String? = null
    ) {
        fun getFieldName(): String = name

        fun getTypeName(): String? = type
    }

    data class ResultMapMapping(
        val column: String,
        val property: String?
    ) {
        fun getColumnName(): String = column

        fun getPropertyName(): String? = property
    }

    /**
     * The missing lists hold database columns, while the extra lists hold entity fields or XML
     * column strings. All of them keep their original spelling; only the comparison is normalized.
     */
    data class DiffResult(
        val tableName: String,
        val dbColumns: List<ColumnDef>,
        val entityFields: List<FieldDef>,
        val xmlColumns: List<String>,
        val resultMapMappings: List<ResultMapMapping>,
        val missingInEntity: List<ColumnDef>,
        val missingInXml: List<ColumnDef>,
        val extraInEntity: List<FieldDef>,
        val extraInXml: List<String>,
        val modelName: String?,
        val entityPath: String?,
        val mapperPath: String?,
        val xmlPath: String?
    ) {
        fun getTableNameValue(): String = tableName

        fun getModelNameValue(): String? = modelName

        fun getEntityPathValue(): String? = entityPath

        fun getMapperPathValue(): String? = mapperPath

        fun getXmlPathValue(): String? = xmlPath

        fun getDbColumnList(): List<ColumnDef> = dbColumns

        fun getEntityFieldList(): List<FieldDef> = entityFields

        fun getXmlColumnList(): List<String> = xmlColumns

        fun getResultMapList(): List<ResultMapMapping> = resultMapMappings

        fun getMissingEntityList(): List<ColumnDef> = missingInEntity

        fun getMissingXmlList(): List<ColumnDef> = missingInXml

        fun getExtraEntityList(): List<FieldDef> = extraInEntity

        fun getExtraXmlList(): List<String> = extraInXml
    }
}
