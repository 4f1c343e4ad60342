/*
 * Turns one database table into a model class, a mapper interface, a mapper XML and, when switched
 * on, service files. generate first picks the data source and the table's exact spelling. It then
 * resolves every target location: explicit values first, then a reference mapper XML, then module
 * and project profiles, then defaults. From these it builds a single MyBatis Generator context,
 * each plugin chosen by an override or else the profile, runs the generator and reports the files
 * written plus warnings. With dryRun, every output root moves under a new temp directory and the
 * IDE's file system is not refreshed.
 */
package com.lorveno.codegenerator.mcp.tool

import com.lorveno.codegenerator.buildsetup.DatabaseType
import com.lorveno.codegenerator.datasource.DataSourceConfig
import com.lorveno.codegenerator.datasource.DataSourceReader
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.lorveno.codegenerator.mybatisGenerator.XmlMapperNamePlugin
import com.lorveno.codegenerator.mybatisGenerator.xmlMapperName
import com.lorveno.codegenerator.mybatisGenerator.plugins.AddModelClassAnnotationPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BatchInsertPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.GenerateServicePlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyCommonMapperPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MybatisFlexPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpdateBatchSelectivePlugin
import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.view.datasource.JetbrainsDbJdbcConstant
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import org.mybatis.generator.api.MyBatisGenerator
import org.mybatis.generator.config.CommentGeneratorConfiguration
import org.mybatis.generator.config.Configuration
import org.mybatis.generator.config.Context
import org.mybatis.generator.config.JDBCConnectionConfiguration
import org.mybatis.generator.config.JavaClientGeneratorConfiguration
import org.mybatis.generator.config.JavaModelGeneratorConfiguration
import org.mybatis.generator.config.ModelType
import org.mybatis.generator.config.PluginConfiguration
import org.mybatis.generator.config.SqlMapGeneratorConfiguration
import org.mybatis.generator.config.TableConfiguration
import org.mybatis.generator.internal.DefaultShellCallback
import org.mybatis.generator.internal.util.JavaBeansUtil
import org.mybatis.generator.plugins.MapperAnnotationPlugin
import java.io.File
import java.nio.file.Files
import java.sql.DriverManager

/**
 * Generates the CRUD files of one table for [GenerateCrudTool], without a dialog: it reads the table over
 * JDBC from an IDE data source (credentials as [DataSourceReader] finds them) and runs MyBatis Generator with
 * the project profile's locations, naming and switches, each overridable by the tool's arguments.
 */
class HeadlessCrudGenerator(private val project: Project) {

    /** Where each generated file goes; a null field is not given (explicit, then reference XML, then profile). */
    data class Location(
        val modelPackage: String? = null,
        val modelSrcRoot: String? = null,
        val mapperPackage: String? = null,
        val mapperSrcRoot: String? = null,
        val xmlPackage: String? = null,
        val xmlSrcRoot: String? = null,
        val servicePackage: String? = null,
        val serviceSrcRoot: String? = null,
        val serviceInterfacePackage: String? = null,
        val serviceInterfaceSrcRoot: String? = null,
    )

    /** Per-run switches; null keeps the project profile's setting. */
    data class StyleOverrides(
        val insertMethod: Boolean? = null,
        val insertSelective: Boolean? = null,
        val selectByPrimaryKey: Boolean? = null,
        val updateByPrimaryKey: Boolean? = null,
        val updateByPrimaryKeySelective: Boolean? = null,
        val deleteByPrimaryKey: Boolean? = null,
        val batchInsert: Boolean? = null,
        val updateBatch: Boolean? = null,
        val updateBatchSelective: Boolean? = null,
        val useLombok: Boolean? = null,
        val lombokGetterSetter: Boolean? = null,
        val lombokBuilder: Boolean? = null,
        val lombokAllArgs: Boolean? = null,
        val lombokNoArgs: Boolean? = null,
        val useCommonMapper: Boolean? = null,
        val mapperAnnotation: Boolean? = null,
        val mybatisFlex: Boolean? = null,
        val generateService: Boolean? = null,
        val generateServiceInterface: Boolean? = null,
        val addSchemaName: Boolean? = null,
        val generateComment: Boolean? = null,
        val useSwagger: Boolean? = null,
        val noJdbcType: Boolean? = null,
        val useMybatisPlus: Boolean? = null,
        val mybatisPlusStaticField: Boolean? = null,
        val mybatisPlusGenerateByPrimaryKey: Boolean? = null,
        val mybatisPlusGenerateUpdateAndInsertSelective: Boolean? = null,
        val mybatisPlusIdType: String? = null,
    )

    /**
     * The outcome of one run: the table as the database spells it, the model name, the temp
     * directory (null unless dryRun), the paths written, the warnings of both this class and
     * MyBatis Generator, and the resolved location rather than the one passed in.
     */
    class Result(
        val table: String,
        val modelName: String,
        val dryRun: Boolean,
        val tempDirectory: String?,
        val generatedFiles: List<String>,
        val warnings: List<String>,
        val location: Location,
    )

    /**
     * Throws IllegalArgumentException when it finds no data source, no such table, no model or
     * mapper package, or no service package while services are on. JDBC and generator exceptions
     * pass through unchanged.
     */
    fun generate(
        tableName: String,
        dataSourceName: String?,
        modelNameOverride: String?,
        referenceMapperXml: String?,
        location: Location,
        styleOverrides: StyleOverrides,
        dryRun: Boolean,
    ): Result {
        val profile = ProjectDatasourceService.getProfile(project)
        val dataSource = findDataSource(tableName, dataSourceName)
        // findDataSource may fall back to the first source even though no source holds the table;
        // this lookup then returns null, and the error names that source.
        val table = actualTableName(dataSource, tableName)
            ?: throw IllegalArgumentException("table '$tableName' not found in data source '${dataSource.name}'")
        // An override is used as given; otherwise, for example, prefix "Db" and table "user_order"
        // give "Db" + "UserOrder" = "DbUserOrder".
        val modelName = modelNameOverride ?: (profile.mybatisModelPrefix + JavaBeansUtil.getCamelCaseString(table, true))
        val resolved = resolveLocation(location, referenceMapperXml, profile)
        // Created only for a dry run, with a name beginning "mybatis-crud-".
        val tempDirectory = if (dryRun) Files.createTempDirectory("mybatis-crud-").toString() else null
        // A dry run writes each root under the temp directory, keeping the roots apart.
        fun root(path: String?): String = if (tempDirectory == null) path!! else File(tempDirectory, path!!.replace('\\', '/').replaceFirst(Regex("^[A-Za-z]:"), "").trimStart('/')).path
        // In a dry run, root turns C:\work\app\src\main\java into <temp>/work/app/src/main/java:
        // backslashes become slashes, then the drive letter and leading slashes are dropped.
        // resolveLocation always returns these three roots, so the !! in root cannot fail for
        // them.
        val modelRoot = root(resolved.modelSrcRoot)
        val mapperRoot = root(resolved.mapperSrcRoot)
        val xmlRoot = root(resolved.xmlSrcRoot)

        val s = styleOverrides
        // FLAT makes one model class per table, holding every column.
        val context = Context(ModelType.FLAT)
        context.id = "mcp"
        context.targetRuntime = "MyBatis3"
        context.addProperty("javaFileEncoding", "UTF-8")
        // as the project's generator does: the columns named by SQL keywords are delimited
        MybatisGeneratorUtils.configureDelimiters(context, JetbrainsDbJdbcConstant.identifyDatabaseType(dataSource.url))
        context.jdbcConnectionConfiguration = JDBCConnectionConfiguration().apply {
            // With no driver class on the data source, DriverManager is asked for a registered
            // driver that accepts the URL; it throws SQLException when there is none.
            driverClass = dataSource.driverClass ?: DriverManager.getDriver(dataSource.url).javaClass.name
            connectionURL = dataSource.url
            userId = dataSource.userName
            password = dataSource.password
            // without it MySQL's driver reports the tables of every catalog, not only of the connected database
            if (dataSource.databaseType == DatabaseType.MYSQL) addProperty("nullCatalogMeansCurrent", "true")
        }
        context.javaModelGeneratorConfiguration = JavaModelGeneratorConfiguration().apply {
            // resolveLocation has already rejected a blank model package.
            targetPackage = resolved.modelPackage
            targetProject = modelRoot
        }
        // resolveLocation never returns a null xmlPackage (a missing one comes back empty), so the
        // ifEmpty below is the only place "." is chosen.
        context.sqlMapGeneratorConfiguration = SqlMapGeneratorConfiguration().apply {
            // no xmlPackage puts the XML in the resources root; MyBatis Generator wants a package, and "." names that folder
            targetPackage = resolved.xmlPackage?.ifEmpty { "." }
            targetProject = xmlRoot
        }
        context.javaClientGeneratorConfiguration = JavaClientGeneratorConfiguration().apply {
            // XMLMAPPER makes a mapper interface whose SQL lives in the mapper XML.
            configurationType = "XMLMAPPER"
            targetPackage = resolved.mapperPackage
            targetProject = mapperRoot
        }
        // For example, generateComment false gives suppressAllComments "true" and
        // addRemarkComments "false"; true gives the reverse, so column remarks become comments.
        val comment = s.generateComment ?: profile.genComment
        context.commentGeneratorConfiguration = CommentGeneratorConfiguration().apply {
            // Without dates, regenerating an unchanged table gives the same comment text.
            addProperty("suppressDate", "true")
            addProperty("suppressAllComments", (!comment).toString())
            addProperty("addRemarkComments", comment.toString())
        }
        // MapperAnnotationPlugin, from MyBatis Generator itself, adds @Mapper to the mapper
        // interface.
        if (s.mapperAnnotation ?: profile.mapperAnnotaion) {
            context.addPluginConfiguration(PluginConfiguration().apply { configurationType = MapperAnnotationPlugin::class.java.name })
        }
        if (s.updateBatchSelective ?: profile.updateBatchSelective) {
            context.addPluginConfiguration(PluginConfiguration().apply { configurationType = UpdateBatchSelectivePlugin::class.java.name })
        }
        if (s.mybatisFlex ?: profile.mybatisFlexEnabled) {
            // the mapper extends MyBatis-Flex's BaseMapper<Model>; key type and active record as the profile sets them
            context.addPluginConfiguration(PluginConfiguration().apply {
                configurationType = MybatisFlexPlugin::class.java.name
                addProperty("mappers", "com.mybatisflex.core.BaseMapper")
                // Key type and active record come only from the profile; StyleOverrides has no
                // switch for them.
                addProperty("keyType", profile.mybatisFlexKeyType)
                addProperty("activeRecord", profile.mybatisFlexActiveRecord.toString())
            })
        }
        // The "dbType" property is set on the context only when batch insert is on.
        if (s.batchInsert ?: profile.batchInsert) {
            // BatchInsertPlugin picks its SQL form by the context's "dbType" ("Oracle": insert all)
            context.addProperty("dbType", JetbrainsDbJdbcConstant.identifyDatabaseType(dataSource.url) ?: "")
            context.addPluginConfiguration(PluginConfiguration().apply { configurationType = BatchInsertPlugin::class.java.name })
        }
        // Each name stays only when its switch, override first, is on; for example, builder and
        // no-args on give "lombok.Builder,lombok.NoArgsConstructor" in the property below.
        val lombokAnnotations = listOfNotNull(
            "lombok.Builder".takeIf { s.lombokBuilder ?: profile.lombokBuilderAnnotation },
            "lombok.AllArgsConstructor".takeIf { s.lombokAllArgs ?: profile.lombokAllArgConstructor },
            "lombok.NoArgsConstructor".takeIf { s.lombokNoArgs ?: profile.lombokNoArgsConstructor },
        )
        if (lombokAnnotations.isNotEmpty()) {
            context.addProperty(AddModelClassAnnotationPlugin.classAnnotationsKey, lombokAnnotations.joinToString(","))
            context.addPluginConfiguration(PluginConfiguration().apply { configurationType = AddModelClassAnnotationPlugin::class.java.name })
        }
        if (s.useCommonMapper ?: profile.useCommonMapper) {
            // A backtick delimiter is used for MySQL only; every other database type gets no
            // quote.
            val quote = if (dataSource.databaseType == DatabaseType.MYSQL) "`" else ""
            context.addPluginConfiguration(PluginConfiguration().apply {
                configurationType = MyCommonMapperPlugin::class.java.name
                addProperty("mappers", profile.commonMapperBaseClass)
                addProperty("beginningDelimiter", quote)
                addProperty("endingDelimiter", quote)
                // Passes the same mapper-annotation decision that chose MapperAnnotationPlugin
                // above.
                addProperty("hasMapperAnnotation", (s.mapperAnnotation ?: profile.mapperAnnotaion).toString())
            })
        }
        // GenerateServicePlugin writes the service (and its interface) from the bundled default templates
        val servicePlugin = s.generateService ?: profile.generateService
        // The interface is generated only when the service itself is.
        val serviceInterface = servicePlugin && (s.generateServiceInterface ?: profile.generateServiceInterface)
        val serviceFiles = mutableListOf<String>()
        if (servicePlugin) {
            // Fails when either package or root is blank; the root goes through root, so a dry run
            // moves service files under the temp directory too.
            fun target(pkg: String?, srcRoot: String?, name: String): Pair<String, String> {
                if (pkg.isNullOrBlank() || srcRoot.isNullOrBlank()) throw IllegalArgumentException("no ${name}Package: pass it or set it in the generator profile")
                return pkg to root(srcRoot)
            }
            val (servicePackage, serviceRoot) = target(resolved.servicePackage, resolved.serviceSrcRoot, "service")
            // With the interface on, model "UserOrder" gives class UserOrderServiceImpl and
            // interface UserOrderService; without it, the class is UserOrderService.
            val serviceName = modelName + if (serviceInterface) "ServiceImpl" else "Service"
            // Expected paths are recorded here and appended after the generator's own files, kept
            // only when the file exists once the run ends.
            serviceFiles += File(File(serviceRoot, servicePackage.replace('.', '/')), "$serviceName.java").path
            context.addPluginConfiguration(PluginConfiguration().apply {
                configurationType = GenerateServicePlugin::class.java.name
                addProperty(GenerateServicePlugin.SERVICE_PACKAGE_NAME_KEY, servicePackage)
                addProperty(GenerateServicePlugin.SERVICE_SRC_FOLDER_KEY, serviceRoot)
                addProperty(GenerateServicePlugin.SERVICE_NAME_KEY, serviceName)
                if (serviceInterface) {
                    // Throws inside apply, so the service plugin configuration is never added when
                    // the interface location is missing.
                    val (interfacePackage, interfaceRoot) = target(resolved.serviceInterfacePackage, resolved.serviceInterfaceSrcRoot, "service interface")
                    addProperty(GenerateServicePlugin.GENERATE_SERVICE_INTERFACE_KEY, "true")
                    addProperty(GenerateServicePlugin.SERVICE_INTERFACE_PACKAGE_NAME_KEY, interfacePackage)
                    addProperty(GenerateServicePlugin.SERVICE_INTERFACE_SRC_FOLDER_KEY, interfaceRoot)
                    addProperty(GenerateServicePlugin.SERVICE_INTERFACE_NAME_KEY, modelName + "Service")
                    serviceFiles += File(File(interfaceRoot, interfacePackage.replace('.', '/')), modelName + "Service.java").path
                }
            })
        }
        val tableConfig = TableConfiguration(context).apply {
            this.tableName = table
            domainObjectName = modelName
            // For example, mapper prefix "I" and suffix "Mapper" give "IUserOrderMapper".
            mapperName = profile.mybatisMapperPrefix + modelName + profile.mybatisGeneratorMapperSuffix
            // the profile's XML prefix and suffix name the mapper XML when a suffix is set, as in the project's generator
            if (profile.mybatisXmlSuffix.isNotBlank()) xmlMapperName = profile.mybatisXmlPrefix + modelName + profile.mybatisXmlSuffix
            // The schema is the data source's database name, which may be null.
            if (s.addSchemaName ?: profile.addSchemaName) schema = dataSource.databaseName
            // useExample turns all four Example statements on or off together and has no override.
            isCountByExampleStatementEnabled = profile.useExample
            isSelectByExampleStatementEnabled = profile.useExample
            isUpdateByExampleStatementEnabled = profile.useExample
            isDeleteByExampleStatementEnabled = profile.useExample
            // MyBatis Generator's single insert flag covers both insert and insertSelective, so
            // either switch turns on both.
            isInsertStatementEnabled = (s.insertMethod ?: profile.insertMethodEnabled) || (s.insertSelective ?: profile.insertSelectiveMethodEnabled)
            isSelectByPrimaryKeyStatementEnabled = s.selectByPrimaryKey ?: profile.selectByPrimaryKeyEnabled
            // Likewise one flag covers updateByPrimaryKey and its selective form.
            isUpdateByPrimaryKeyStatementEnabled = (s.updateByPrimaryKey ?: profile.updateByPrimaykeyEnabled) ||
                (s.updateByPrimaryKeySelective ?: profile.updateByPrimaryKeySelectiveEnabled)
            isDeleteByPrimaryKeyStatementEnabled = s.deleteByPrimaryKey ?: profile.deleteByPrimayKeyEnabled
        }
        context.addTableConfiguration(tableConfig)
        // The plugin is added only when the block above set an XML mapper name, that is, when the
        // profile's XML suffix is not blank.
        if (tableConfig.xmlMapperName != null) context.addPluginConfiguration(PluginConfiguration().apply { configurationType = XmlMapperNamePlugin::class.java.name })
        val configuration = Configuration().apply { addContext(context) }

        val warnings = mutableListOf<String>()
        // hidden and noPlugin list the switches that are on for this run but are not carried out;
        // each non-empty list adds one warning.
        val (hidden, noPlugin) = notApplied(s, profile)
        hidden.takeIf { it.isNotEmpty() }?.let {
            warnings += "not applied (their generator plugins hide their strings and fail at class load): ${it.joinToString()}"
        }
        noPlugin.takeIf { it.isNotEmpty() }?.let {
            warnings += "not applied (no built generator plugin leaves jdbcType out of the statements): ${it.joinToString()}"
        }
        // Only the model, mapper and XML roots are created here, before the generator writes into
        // them.
        listOf(modelRoot, mapperRoot, xmlRoot).forEach { File(it).mkdirs() }
        // DefaultShellCallback(true) overwrites existing files. The generator appends its own
        // warnings to this same list, so Result carries both kinds.
        val generator = MyBatisGenerator(configuration, DefaultShellCallback(true), warnings)
        // the project's plugins (the service templates) read it during generation, as the project's generator sets it
        ProjectHolder.currentProject.set(project)
        // Passing null means no progress callback; the generator connects over JDBC again to read
        // the table's columns.
        generator.generate(null)
        // one path form for both: an XML package "." (the resources root) must not leave a "//" in the path
        fun path(root: String, pkg: String, name: String) = File(root, pkg.replace('.', '/') + "/" + name).path
        // For example, root /p/src/main/resources, package "." and name UserOrderMapper.xml make
        // "//UserOrderMapper.xml", which File collapses to
        // /p/src/main/resources/UserOrderMapper.xml; package com.x.mapper makes
        // com/x/mapper/UserOrderMapper.xml.
        val files = generator.generatedJavaFiles.map { path(it.targetProject, it.targetPackage, it.fileName) } +
            generator.generatedXmlFiles.map { path(it.targetProject, it.targetPackage, it.fileName) } +
            serviceFiles.filter { File(it).isFile }
        // Outside a dry run, refreshing each written file lets the IDE see it at once; temp files
        // are left alone.
        if (tempDirectory == null) {
            files.forEach { LocalFileSystem.getInstance().refreshAndFindFileByIoFile(File(it)) }
        }
        return Result(table, modelName, dryRun, tempDirectory, files, warnings, resolved)
    }

    /** The named data source, else the first one whose database holds the table. */
    private fun findDataSource(tableName: String, dataSourceName: String?): DataSourceConfig {
        val sources = DataSourceReader.readDataSources(project)
        if (sources.isEmpty()) throw IllegalArgumentException("no data sources configured in the Database tool window")
        if (dataSourceName != null) {
            // Names match case-insensitively, and the first match wins.
            return sources.firstOrNull { it.name.equals(dataSourceName, ignoreCase = true) }
                ?: throw IllegalArgumentException("data source '$dataSourceName' not found; known: ${sources.joinToString { it.name }}")
        }
        // Each source is probed by opening a connection, and runCatching counts a failing source
        // as not holding the table; with no match, the first source is returned.
        return sources.firstOrNull { runCatching { actualTableName(it, tableName) }.getOrNull() != null } ?: sources.first()
    }

    /** The table's name as the database spells it, matched case-insensitively; null when it has none such. */
    private fun actualTableName(dataSource: DataSourceConfig, tableName: String): String? =
        DriverManager.getConnection(dataSource.url, dataSource.userName, dataSource.password).use { connection ->
            connection.metaData.getTables(connection.catalog, null, "%", arrayOf("TABLE", "VIEW")).use { rs ->
                generateSequence { if (rs.next()) rs.getString("TABLE_NAME") else null }
                    .firstOrNull { it.equals(tableName, ignoreCase = true) }
            }
        }

    /**
     * Explicit values first, then the layout of the reference mapper XML (its resources root and folder, and the
     * mapper package from its namespace), then the profile of the module last chosen, then the project profile.
     */
    private fun resolveLocation(explicit: Location, referenceMapperXml: String?, profile: ProjectProfile): Location {
        var xmlSrcRoot: String? = null
        var xmlPackage: String? = null
        var mapperPackage: String? = null
        var mapperSrcRoot: String? = null
        if (referenceMapperXml != null) {
            val xml = File(referenceMapperXml)
            // A path that is missing or names a folder fails at once.
            if (!xml.isFile) throw IllegalArgumentException("referenceMapperXml not found: $referenceMapperXml")
            val path = xml.parentFile.path.replace('\\', '/')
            // For example, a file in /p/app/src/main/resources/mapper/order gives the XML root
            // /p/app/src/main/resources, the package mapper.order and the mapper root
            // /p/app/src/main/java. The first "/resources" in the path decides the split; with
            // none, these three stay null and the later sources apply.
            val resources = path.indexOf("/resources")
            if (resources >= 0) {
                xmlSrcRoot = path.substring(0, resources + "/resources".length)
                xmlPackage = path.substring(xmlSrcRoot.length).trimStart('/').replace('/', '.')
                mapperSrcRoot = File(File(xmlSrcRoot).parentFile, "java").path
            }
            // Keeps the namespace up to its last dot, so namespace="com.x.mapper.OrderMapper"
            // gives com.x.mapper; a namespace with no dot doesn't match and gives null.
            mapperPackage = Regex("namespace\\s*=\\s*\"([\\w.]+)\\.\\w+\"").find(xml.readText())?.groupValues?.get(1)
        }
        // Null when no module was last chosen or the map has no entry for that name.
        val module = profile.lastDatabaseCrudChooseModuleName?.let { profile.moduleNameToPackageAndPathMap[it] }
        // Checked on every call, even when every root is given explicitly.
        val base = project.basePath ?: throw IllegalArgumentException("the project has no base path")
        val modelPackage = explicit.modelPackage ?: module?.javaModelPacakge ?: profile.javaModelPackage
        val modelSrcRoot = explicit.modelSrcRoot ?: module?.javaModelPath ?: profile.javaModelPath ?: "$base/src/main/java"
        // as generate_crud describes them: the service in a sibling "service" package of the model's, in the model's
        // source root; its interface in the service's package and source root
        val servicePackage = explicit.servicePackage ?: module?.javaServicePackage
            ?: modelPackage?.substringBeforeLast('.', "")?.let { if (it.isEmpty()) "service" else "$it.service" }
        // The package above comes from the model's: com.x.model gives com.x.service, and a package
        // with no dot, such as model, gives service. A null model package leaves it null.
        val serviceSrcRoot = explicit.serviceSrcRoot ?: module?.javaServicePath ?: modelSrcRoot
        // Each field takes its first non-null source; the reference XML has no say over the model
        // or service fields.
        val location = Location(
            modelPackage = modelPackage,
            modelSrcRoot = modelSrcRoot,
            mapperPackage = explicit.mapperPackage ?: mapperPackage ?: module?.javaMapperPackage ?: profile.javaMapperPackage,
            mapperSrcRoot = explicit.mapperSrcRoot ?: mapperSrcRoot ?: module?.javaMapperPath ?: profile.javaMapperPath ?: "$base/src/main/java",
            xmlPackage = explicit.xmlPackage ?: xmlPackage ?: module?.xmlPackage ?: profile.xmlMapperPackage,
            xmlSrcRoot = explicit.xmlSrcRoot ?: xmlSrcRoot ?: module?.xmlPath ?: profile.xmlMapperPath ?: "$base/src/main/resources",
            servicePackage = servicePackage,
            serviceSrcRoot = serviceSrcRoot,
            serviceInterfacePackage = explicit.serviceInterfacePackage ?: module?.javaServiceInterfacePackage ?: servicePackage,
            serviceInterfaceSrcRoot = explicit.serviceInterfaceSrcRoot ?: module?.javaServiceInterfacePath ?: serviceSrcRoot,
        )
        // Checked after the merge, so a blank value from any source fails. Service packages are
        // checked in generate, only when services are on.
        if (location.modelPackage.isNullOrBlank()) throw IllegalArgumentException("no modelPackage: pass it or set it in the generator profile")
        if (location.mapperPackage.isNullOrBlank()) throw IllegalArgumentException("no mapperPackage: pass it or set it in the generator profile")
        // A missing XML package becomes empty, which generate turns into "." for MyBatis
        // Generator.
        return location.copy(xmlPackage = location.xmlPackage ?: "")
    }

    /**
     * The switches that are on for this run but whose generator plugins can't run here: those whose plugins hide
     * their strings, and noJdbcType.
     */
    private fun notApplied(s: StyleOverrides, profile: ProjectProfile): Pair<List<String>, List<String>> = Pair(
        listOfNotNull(
            "updateBatch".takeIf { s.updateBatch ?: profile.updateBatch },
            "useLombok".takeIf { s.useLombok ?: profile.useLomBokOnModel },
            "lombokGetterSetter".takeIf { s.lombokGetterSetter ?: profile.lombokGetterSetterAnnotation },
            "useSwagger".takeIf { s.useSwagger ?: profile.useSwagger },
            "useMybatisPlus".takeIf { s.useMybatisPlus ?: profile.userMybatisPlus },
        ),
        listOfNotNull("noJdbcType".takeIf { s.noJdbcType ?: profile.noJdbcType }),
    )
}
