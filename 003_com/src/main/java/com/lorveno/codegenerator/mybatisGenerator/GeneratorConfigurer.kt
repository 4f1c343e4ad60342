/*
 * Turns the settings gathered in one GeneratorConfig for a single table into MyBatis Generator
 * configuration. It fills the model, XML-map, client and table configurations in place and appends
 * plugin and comment-generator configurations to the shared Context, one for each enabled flag.
 * configureGenerator is the entry point; unless isShowHints is set, it first calls
 * copySettingsToProfile to store the same choices in ProjectProfile and TableGenerateConfig, and
 * copyProfileToConfig copies the CRUD method flags back the other way. Property keys and many
 * property values come from decodeString, which reads the string table that the object's
 * initializer fills. Plugins are appended in a fixed order, and the context's comment generator
 * can be replaced several times, so the last assignment is the one the context keeps.
 */
package com.lorveno.codegenerator.mybatisGenerator

import com.lorveno.codegenerator.completion.NameUtil
import com.lorveno.codegenerator.completion3.DeepCloner
import com.lorveno.codegenerator.mybatisGenerator.merge.ContextProperties
import com.lorveno.codegenerator.mybatisGenerator.plugins.AddModelClassAnnotationPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BaseClassPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BatchInsertPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.ControllerPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.CustomzedMethodsPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.GenerateOpenApiDoc
import com.lorveno.codegenerator.mybatisGenerator.plugins.GenerateServicePlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.GenerateSwagger3Doc
import com.lorveno.codegenerator.mybatisGenerator.plugins.GeneratorSwagger2Doc
import com.lorveno.codegenerator.mybatisGenerator.plugins.JoinPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.LombokCustomizedPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.LombokDataPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.LombokGetterSetterPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MethodGenerateSqlPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyCommentGenerator
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyCommonMapperPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyMybatisPlusPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyTkMapperCommentGenerator
import com.lorveno.codegenerator.mybatisGenerator.plugins.MybatisPlusCommnetGenerator
import com.lorveno.codegenerator.mybatisGenerator.plugins.NotNullMaxLengthPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.P3CCommentPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpdateBatchPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpdateBatchSelectivePlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpsertPlugin
import com.lorveno.codegenerator.mybatisGenerator.source.TableSource
import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig
import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule
import com.google.common.base.Joiner
import com.intellij.openapi.project.Project
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile
import com.intellij.util.containers.isNullOrEmpty
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.config.CommentGeneratorConfiguration
import org.mybatis.generator.config.Context
import org.mybatis.generator.config.JavaClientGeneratorConfiguration
import org.mybatis.generator.config.JavaModelGeneratorConfiguration
import org.mybatis.generator.config.JavaTypeResolverConfiguration
import org.mybatis.generator.config.PluginConfiguration
import org.mybatis.generator.config.SqlMapGeneratorConfiguration
import org.mybatis.generator.config.TableConfiguration
import org.mybatis.generator.plugins.EqualsHashCodePlugin
import org.mybatis.generator.plugins.MapperAnnotationPlugin
import org.mybatis.generator.plugins.SerializablePlugin
import org.mybatis.generator.plugins.ToStringPlugin

/**
 * A Kotlin object runs its property initializers and its init block once, in declaration order, on
 * first use, so charMasks, keyTable and both arrays exist before unpackStrings runs.
 */
object GeneratorConfigurer {

    // per-position masks used when unpacking the encoded string table
    private val charMasks = intArrayOf(4, 126, 97, 20, 40, 29, 10)

    // key chosen by the first character of an encoded string
    private val keyTable = intArrayOf(
        74, 199, 176, 124, 225, 220, 58, 164, 45, 100,
        153, 158, 212, 254, 36, 60, 87, 141, 213, 170,
        61, 14, 15, 202, 197, 77, 37, 72, 201, 94,
        51, 219, 145, 231, 20, 93, 224, 195, 128, 46,
        151, 189, 215, 233, 137, 92, 70, 221, 104, 125,
        214, 123, 251, 66, 85, 28, 236, 43, 101, 26,
        107, 188, 34, 243, 115, 163, 106, 4, 223, 25,
        209, 126, 53, 19, 147, 239, 0, 157, 152, 191,
        111, 179, 90, 198, 237, 242, 161, 156, 135, 50,
        217, 32, 5, 48, 143, 235, 82, 12, 246, 208,
        175, 180, 140, 169, 116, 138, 166, 44, 205, 1,
        103, 71, 29, 249, 174, 167, 177, 182, 253, 97,
        42, 121, 241, 108, 133, 57, 102, 130, 62, 146,
        168, 38, 204, 154, 112, 68, 13, 73, 192, 190,
        75, 136, 210, 206, 95, 114, 39, 91, 252, 79,
        88, 113, 222, 59, 228, 17, 41, 247, 56, 216,
        185, 69, 207, 78, 49, 122, 117, 54, 16, 63,
        245, 80, 229, 240, 248, 132, 160, 129, 244, 230,
        211, 9, 86, 200, 24, 234, 203, 65, 31, 186,
        109, 21, 67, 96, 238, 33, 159, 165, 171, 255,
        22, 184, 193, 144, 10, 110, 35, 134, 150, 148,
        47, 226, 187, 83, 172, 2, 7, 76, 18, 84,
        218, 232, 127, 194, 162, 40, 149, 99, 105, 181,
        6, 30, 250, 183, 178, 89, 173, 120, 11, 52,
        131, 118, 64, 8, 119, 196, 155, 27, 227, 81,
        142, 3, 23, 98, 55, 139
    )

    /**
     * Holds the raw table entries written by unpackStrings; decodeString indexes it directly, so
     * every index it computes must fall within these 89 slots.
     */
    private val encodedStrings = arrayOfNulls<String>(89)

    /**
     * Lazily filled cache that runs parallel to encodedStrings; a null slot means that entry has
     * not been decoded yet.
     */
    private val decodedStrings = arrayOfNulls<String>(89)

    init {
        // unpackStrings returns the next free slot, so the second call appends its entries after
        // the first call's entries instead of overwriting them.
        val count = unpackStrings("", 18, 25, 0)
        unpackStrings("", 6, 53, count)
    }

    /**
     * Mutates the passed-in configuration objects and returns nothing; the order of the blocks
     * below matters because later blocks read the context's current comment generator and values
     * that earlier blocks may have changed.
     */
    fun configureGenerator(
        targetContext: Context,
        targetJavaModelConfig: JavaModelGeneratorConfiguration,
        targetSqlMapConfig: SqlMapGeneratorConfiguration,
        targetJavaClientConfig: JavaClientGeneratorConfiguration,
        targetTable: TableConfiguration,
        tableGenerateConfig: TableGenerateConfig,
        generatorConfig: GeneratorConfig,
        projectProfile: ProjectProfile,
        profile: Profile,
        source: TableSource,
        project: Project
    ) {
        // Persisting to the profile is skipped only when isShowHints is true; every branch below
        // reads generatorConfig directly, so configuration does not depend on this copy.
        if (!generatorConfig.isShowHints) {
            copySettingsToProfile(generatorConfig, projectProfile, tableGenerateConfig)
        }

        //modelConfig
        targetJavaModelConfig.targetPackage = generatorConfig.modelPackage
        // The model's target project is taken from mapperPackage, the same field that
        // copySettingsToProfile stores as javaModelPath.
        targetJavaModelConfig.targetProject = generatorConfig.mapperPackage
        // This property is added only when isUseExample is set; the decoded value used here is the
        // same value that marks most on/off properties in this method.
        if (generatorConfig.isUseExample) {
            targetJavaModelConfig.addProperty(decodeString(-23055, -6320), decodeString(-23049, 16022))
        }
        /**
         * xmlConfig
         */
        targetSqlMapConfig.targetPackage = generatorConfig.daoPackage
        // tableName holds the XML target project (stored as xmlMapperPath), and hasXmlFile below
        // receives it too.
        targetSqlMapConfig.targetProject = generatorConfig.tableName
        /** * clientConfig*/
        targetJavaClientConfig.configurationType = decodeString(-23126, 24137)
        targetJavaClientConfig.targetPackage = generatorConfig.domainName
        // primaryKey supplies the client target project, mirrored as javaMapperPath in
        // copySettingsToProfile.
        targetJavaClientConfig.targetProject = generatorConfig.primaryKey
        // java8
        if (profile.usejava8LocalDateTimeEct) {
            val javaTypeResolverConfiguration = JavaTypeResolverConfiguration()
            javaTypeResolverConfiguration.addProperty(
                decodeString(-23118, 8349),
                decodeString(-23049, 16022)
            )
            targetContext.javaTypeResolverConfiguration = javaTypeResolverConfiguration
        }
        // The schema is set from the live source only when isEnableCount is set (stored as
        // addSchemaName); otherwise the table's schema is left unchanged.
        if (generatorConfig.isEnableCount) targetTable.schema = source.getDatabaseName()
        // Uses the shared ContextProperties.schemaNameKey, so any plugin reading that key sees
        // this flag when isUseSilent is set.
        if (generatorConfig.isUseSilent) targetContext.addProperty(ContextProperties.schemaNameKey, decodeString(-23049, 16022))

        val domainObjectName = targetTable.domainObjectName
        // password holds the mapper suffix (saved as mybatisGeneratorMapperSuffix); for a domain
        // name "UserDO" with model suffix "DO" and suffix "Mapper", the result is "UserMapper".
        val mapperName = replaceModelSuffix(
            domainObjectName, profile,
            generatorConfig.password
        )
        targetTable.mapperName = mapperName

        // schemaName holds the XML mapper suffix; when it is blank, setXmlMapperName is never
        // called and the table keeps its existing XML mapper name.
        val mybatisXmlSuffix = generatorConfig.schemaName
        if (StringUtils.isNotBlank(mybatisXmlSuffix)) {
            targetTable.setXmlMapperName(replaceModelSuffix(domainObjectName, profile, mybatisXmlSuffix))
        }

        // The four by-example statements are switched off only when isEnableSelective is false;
        // when it is true, the table's defaults stay in effect.
        val tempByExample = !generatorConfig.isEnableSelective
        if (tempByExample) targetTable.setCountByExampleStatementEnabled(false)
        if (tempByExample) targetTable.setSelectByExampleStatementEnabled(false)
        if (tempByExample) targetTable.setUpdateByExampleStatementEnabled(false)
        if (tempByExample) targetTable.setDeleteByExampleStatementEnabled(false)

        /** * 如果有xml文件,那么 */
        var boo = hasXmlFile(generatorConfig.tableName, generatorConfig.daoPackage, mapperName, project)
        // JoinPlugin is added only when hasXmlFile finds an existing mapper XML for this
        // mapperName, so the plugin can work against that file.
        if (boo) {
            val joinPlugin = PluginConfiguration()
            joinPlugin.setConfigurationType(JoinPlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(joinPlugin)
        }
        /** * commentGenerator */
        val commentGeneratorConfiguration = CommentGeneratorConfiguration()
        // This default comment generator may be replaced further down by the common-mapper or
        // mybatis-plus branches.
        commentGeneratorConfiguration.setConfigurationType(MyCommentGenerator::class.java.canonicalName)
        targetContext.commentGeneratorConfiguration = commentGeneratorConfiguration

        /** * 也就是lombok @Data的Annotation. */
        val lom = generatorConfig.isUseCompress

        /** * gettersetter */
        val getSet = generatorConfig.isUseFlatten
        // At most one plugin comes from this block: LombokDataPlugin wins when both lom and getSet
        // are true, and the encoding property is attached only to the data variant.
        if (lom || getSet) {
            val lombok = PluginConfiguration()
            if (lom) {
                lombok.setConfigurationType(LombokDataPlugin::class.java.canonicalName)
                if (StringUtils.isNotBlank(generatorConfig.encoding)) {
                    lombok.addProperty(decodeString(-23097, 30026), decodeString(-23049, 16022))
                }
            } else {
                lombok.setConfigurationType(LombokGetterSetterPlugin::class.java.canonicalName)
            }
            targetContext.addPluginConfiguration(lombok)
        }

        // Added independently of the block above, so this customized plugin can sit next to a data
        // or getter/setter plugin; comment supplies its value.
        if (generatorConfig.isUseStrict) {
            val lombok = PluginConfiguration()
            lombok.setConfigurationType(LombokCustomizedPlugin::class.java.canonicalName)
            lombok.addProperty(decodeString(-23060, 30927), generatorConfig.comment)
            targetContext.addPluginConfiguration(lombok)
        }

        // value joins up to three decoded fragments in a fixed order, one for each flag that is
        // set; when none is set, the string stays empty and no plugin is added.
        var value = ""
        /** * builder */
        if (generatorConfig.isUseOverride) {
            value += decodeString(-23115, 21028)
        }
        /** * allargs */
        if (generatorConfig.isUseSeparateFiles) {
            value += decodeString(-23125, 7548)
        }
        /** noArgs */
        if (generatorConfig.isUseStrictMode) {
            value += decodeString(-23088, 8375)
        }
        if (StringUtils.isNotBlank(value)) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.setConfigurationType(AddModelClassAnnotationPlugin::class.java.canonicalName)
            // The annotation list is stored on the context, not on the plugin configuration, which
            // is added with no properties of its own.
            targetContext.addProperty(decodeString(-23046, 4248), value)
            targetContext.addPluginConfiguration(pluginConfiguration)
        }

        // The swagger2, swagger3 and OpenAPI documentation plugins are checked independently, so
        // more than one of them can be added for the same run.
        val col = generatorConfig.isEnableLimit
        if (col) {
            val doc = PluginConfiguration()
            doc.setConfigurationType(GeneratorSwagger2Doc::class.java.canonicalName)
            targetContext.addPluginConfiguration(doc)
        }

        val del = generatorConfig.isEnableDelete
        if (del) {
            val doc3 = PluginConfiguration()
            doc3.setConfigurationType(GenerateSwagger3Doc::class.java.canonicalName)
            targetContext.addPluginConfiguration(doc3)
        }

        val updata = generatorConfig.isEnableUpdate
        if (updata) {
            val op = PluginConfiguration()
            op.setConfigurationType(GenerateOpenApiDoc::class.java.canonicalName)
            targetContext.addPluginConfiguration(op)
        }
        val includedTables = generatorConfig.includedTables
        if (!includedTables.isNullOrEmpty()) {
            val methodGenerateSqlPlugin = PluginConfiguration()
            methodGenerateSqlPlugin.setConfigurationType(MethodGenerateSqlPlugin::class.java.canonicalName)
            methodGenerateSqlPlugin.addProperty(
                MethodGenerateSqlPlugin.methodName,
                Joiner.on("").join(generatorConfig.includedTables)
            )
            // The database type is passed along so the plugin can produce SQL for the connected
            // database.
            methodGenerateSqlPlugin.addProperty(MethodGenerateSqlPlugin.database, source.getDatabaseType())
            targetContext.addPluginConfiguration(methodGenerateSqlPlugin)
        }

        val insert = generatorConfig.isEnableInsert
        // ToStringPlugin and, below, EqualsHashCodePlugin are added only when neither Lombok
        // plugin from the block above was configured.
        if (insert && !(lom || getSet)) {
            val toStringPlugin = PluginConfiguration()
            toStringPlugin.setConfigurationType(ToStringPlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(toStringPlugin)
        }

        val select = generatorConfig.isEnableSelect
        if (select && !(lom || getSet)) {
            val equalHashCodePlugin = PluginConfiguration()
            equalHashCodePlugin.setConfigurationType(EqualsHashCodePlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(equalHashCodePlugin)
        }

        // isUseComment also decides an extra property on the common-mapper plugin further down.
        if (generatorConfig.isUseComment) {
            val mapperComment = PluginConfiguration()
            mapperComment.setConfigurationType(MapperAnnotationPlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(mapperComment)
        }

        if (generatorConfig.isUseLombok) {
            val ser = PluginConfiguration()
            ser.setConfigurationType(SerializablePlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(ser)
        }

        // Common-mapper mode adds its plugin and swaps the comment generator for
        // MyTkMapperCommentGenerator.
        if (generatorConfig.isUseFilter) {
            val myCommonMapperPlugin = PluginConfiguration()
            myCommonMapperPlugin.setConfigurationType(MyCommonMapperPlugin::class.java.canonicalName)
            // The delimiters are deep-cloned before they are changed, so assigning the fallback
            // below never alters the object returned by Delimiters.forDatabase.
            var nameAffix = DeepCloner.getCloner().deepClone(Delimiters.forDatabase(source.getDatabaseType())) as Delimiters
            // When the database has no begin delimiter, both delimiters are set to the same
            // decoded fallback.
            if (nameAffix.beginDelimiter == "") {
                nameAffix.beginDelimiter = decodeString(-23070, 5599)
                nameAffix.endDelimiter = decodeString(-23070, 5599)
            }
            myCommonMapperPlugin.addProperty(decodeString(-23069, 13333), nameAffix.beginDelimiter)
            myCommonMapperPlugin.addProperty(decodeString(-23062, 19620), nameAffix.endDelimiter)
            // xmlFileName supplies the common-mapper base class (stored as commonMapperBaseClass
            // when isUseFilter is set).
            myCommonMapperPlugin.addProperty(decodeString(-23089, -4127), generatorConfig.xmlFileName)
            if (generatorConfig.isUseComment) {
                myCommonMapperPlugin.addProperty(decodeString(-23064, -28499), decodeString(-23049, 16022))
            }
            if (source.isDatabaseInfoMissing) {
                myCommonMapperPlugin.addProperty(decodeString(-23068, 5554), decodeString(-23049, 16022))
            }
            targetContext.addPluginConfiguration(myCommonMapperPlugin)

            val commentGeneratorConfiguration = CommentGeneratorConfiguration()
            commentGeneratorConfiguration.setConfigurationType(MyTkMapperCommentGenerator::class.java.canonicalName)
            targetContext.commentGeneratorConfiguration = commentGeneratorConfiguration
        }

        // Mybatis-plus mode is entered for either flag; when isUseFilter is also set, the comment
        // generator assigned here replaces the common-mapper one because it comes later.
        if (generatorConfig.isUseXmlLocale || generatorConfig.isUseGroupBy) {

            val mybatisPlusPlugin = PluginConfiguration()
            mybatisPlusPlugin.setConfigurationType(MyMybatisPlusPlugin::class.java.canonicalName)
            var nameAffix = DeepCloner.getCloner().deepClone(Delimiters.forDatabase(source.getDatabaseType())) as Delimiters
            if (nameAffix.beginDelimiter == "") {
                nameAffix.beginDelimiter = decodeString(-23070, 5599)
                nameAffix.endDelimiter = decodeString(-23070, 5599)
            }
            if (StringUtils.isNotBlank(generatorConfig.entityPackage)) {
                mybatisPlusPlugin.addProperty(decodeString(-23111, 27228), generatorConfig.entityPackage)
            }
            mybatisPlusPlugin.addProperty(decodeString(-23069, 13333), nameAffix.beginDelimiter)
            mybatisPlusPlugin.addProperty(decodeString(-23062, 19620), nameAffix.endDelimiter)

            // With isUseXmlLocale, a default base class is set only when projectPath is blank, and
            // a context property is added; with only isUseGroupBy, the same key receives a
            // different decoded value.
            if (generatorConfig.isUseXmlLocale) {
                if (StringUtils.isBlank(generatorConfig.projectPath)) {
                    mybatisPlusPlugin.addProperty(
                        decodeString(-23089, -4127), decodeString(-23050, 12629)
                    )
                }
                targetContext.addProperty(decodeString(-23093, 6980), decodeString(-23049, 16022))
            } else {
                mybatisPlusPlugin.addProperty(decodeString(-23089, -4127), decodeString(-23045, 420))
            }
            if (generatorConfig.isUseMultiDb) targetContext.addProperty(decodeString(-23113, -10184), decodeString(-23049, 16022))
            if (generatorConfig.isUseDebug) mybatisPlusPlugin.addProperty(decodeString(-23090, -24260), decodeString(-23049, 16022))
            if (source.isDatabaseInfoMissing) mybatisPlusPlugin.addProperty(decodeString(-23068, 5554), decodeString(-23049, 16022))
            targetContext.addPluginConfiguration(mybatisPlusPlugin)

            val commentGeneratorConfiguration = CommentGeneratorConfiguration()
            commentGeneratorConfiguration.setConfigurationType(MybatisPlusCommnetGenerator::class.java.canonicalName)
            targetContext.commentGeneratorConfiguration = commentGeneratorConfiguration
            // The getter returns the generator just assigned, so dbUrl (stored as
            // mybatisPlusIdType) lands on MybatisPlusCommnetGenerator.
            val commentGeneratorConfiguration1 = targetContext.commentGeneratorConfiguration
            commentGeneratorConfiguration1.addProperty(decodeString(-23121, -20166), generatorConfig.dbUrl)
        }

        val bat = generatorConfig.isEnableBatch

        // This is whichever comment generator was assigned last above, so the properties below go
        // to MyCommentGenerator, MyTkMapperCommentGenerator or MybatisPlusCommnetGenerator,
        // depending on the branches taken.
        val currentCommentGenerator = targetContext.commentGeneratorConfiguration
        // isEnableBatch (saved as genComment) adds two properties when true, and a single
        // different property when false.
        if (bat) {
            currentCommentGenerator.addProperty(decodeString(-23053, -27973), decodeString(-23049, 16022))
            currentCommentGenerator.addProperty(decodeString(-23085, -20526), decodeString(-23049, 16022))
        } else currentCommentGenerator.addProperty(decodeString(-23102, 2540), decodeString(-23049, 16022))

        // UpdateBatchPlugin, UpdateBatchSelectivePlugin and BatchInsertPlugin each depend only on
        // their own flag: isUseSwagger, isUseCache and isUseAnnotations.
        if (generatorConfig.isUseSwagger) {
            val updateBatch = PluginConfiguration()
            updateBatch.setConfigurationType(UpdateBatchPlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(updateBatch)
        }

        if (generatorConfig.isUseCache) {
            val updateBatchSelective = PluginConfiguration()
            updateBatchSelective.setConfigurationType(UpdateBatchSelectivePlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(updateBatchSelective)
        }

        if (generatorConfig.isUseAnnotations) {
            val batchInsert = PluginConfiguration()
            batchInsert.setConfigurationType(BatchInsertPlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(batchInsert)
        }

        // isSkipView corresponds to the profile's noJdbcType setting and is passed as a context
        // property, not as a plugin.
        if (generatorConfig.isSkipView) {
            targetContext.addProperty(decodeString(-23071, -4753), decodeString(-23049, 16022))
        }

        if (generatorConfig.isShowPreview) {
            // The controller is skipped only when isShowHints is true and isUseVerbose is false;
            // for example, hints=false adds it, and hints=true with verbose=true also adds it.
            if (!((generatorConfig.isShowHints) && (!generatorConfig.isUseVerbose))) {
                val controller = PluginConfiguration()
                controller.setConfigurationType(ControllerPlugin::class.java.canonicalName)
                controller.addProperty(decodeString(-23091, 8269), generatorConfig.prefixText)
                controller.addProperty(decodeString(-23124, 28501), generatorConfig.ignoredPrefix)
                controller.addProperty(decodeString(-23083, -1904), domainObjectName)
                controller.addProperty(decodeString(-23096, -19568), generatorConfig.modelPackage)
                controller.addProperty(decodeString(-23059, -382), generatorConfig.domainName)
                // A null exampleSuffix or pagePackage is replaced with "" on generatorConfig
                // itself, so the service block below also reads "" for these fields.
                if (generatorConfig.exampleSuffix == null) generatorConfig.setExampleSuffix("")
                controller.addProperty(decodeString(-23044, -21837), generatorConfig.exampleSuffix)
                if (generatorConfig.pagePackage == null) generatorConfig.setPagePackage("")
                controller.addProperty(decodeString(-23095, -5022), generatorConfig.pagePackage)
                controller.addProperty(decodeString(-23081, -10367), generatorConfig.suffixText)
                // The controller receives the mapper name derived from the password suffix above.
                controller.addProperty(decodeString(-23057, 12304), mapperName)
                targetContext.addPluginConfiguration(controller)
            }
        }

        if (generatorConfig.isUseCustomTemplate) targetContext.addProperty(decodeString(-23082, -22240), decodeString(-23049, 16022))

        // UpsertPlugin follows isUseJsr, which copySettingsToProfile stores as
        // insertOnDuplicateKey.
        if (generatorConfig.isUseJsr) {
            val pg = PluginConfiguration()
            pg.setConfigurationType(UpsertPlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(pg)
        }

        if (generatorConfig.isUseFluent) {
            // Uses the same gate as the controller: hints=true together with verbose=false
            // suppresses the service plugin.
            if (!((generatorConfig.isShowHints) && (!generatorConfig.isUseVerbose))) {
                val servicePlugin = PluginConfiguration()
                servicePlugin.setConfigurationType(GenerateServicePlugin::class.java.canonicalName)
                servicePlugin.addProperty(decodeString(-23041, 5486), generatorConfig.exampleSuffix)
                servicePlugin.addProperty(decodeString(-23077, 28425), generatorConfig.mapperSuffix)
                // A non-blank databaseType is treated as an OGNL expression evaluated against the
                // domain name; a null result throws, which stops configuration before the plugins
                // that follow are added.
                if (StringUtils.isNotBlank(generatorConfig.databaseType)) {
                    val ognl = NameUtil.evaluateOgnl(domainObjectName, generatorConfig.databaseType) ?: throw RuntimeException(
                        decodeString(-23100, -29341)
                    )
                    servicePlugin.addProperty(decodeString(-23076, -31712), ognl)
                } else {
                    // Without an expression, the service name is the domain name with its model
                    // suffix replaced by one of two decoded suffixes, chosen by isOverwriteXml
                    // (stored as generateServiceInterface).
                    if (generatorConfig.isOverwriteXml) {
                        val suffixedName = replaceModelSuffix(domainObjectName, profile, decodeString(-23105, 31543))
                        servicePlugin.addProperty(decodeString(-23076, -31712), suffixedName)
                    } else {
                        val suffixedName = replaceModelSuffix(domainObjectName, profile, decodeString(-23120, -16639))
                        servicePlugin.addProperty(decodeString(-23076, -31712), suffixedName)
                    }
                }
                // Tells the service plugin that one of the mybatis-plus modes is active.
                if (generatorConfig.isUseXmlLocale || generatorConfig.isUseGroupBy) {
                    servicePlugin.addProperty(decodeString(-23114, 21102), decodeString(-23049, 16022))
                }
                // The interface package, interface path and interface name are supplied only when
                // isOverwriteXml is set; the interface name always uses the second decoded suffix.
                if (generatorConfig.isOverwriteXml) {
                    servicePlugin.addProperty(decodeString(-23043, 12107), decodeString(-23129, 10407))
                    servicePlugin.addProperty(decodeString(-23103, 22997), generatorConfig.pagePackage)
                    servicePlugin.addProperty(decodeString(-23058, -1947), generatorConfig.rootDir)
                    val suffixedName =
                        replaceModelSuffix(domainObjectName, profile, decodeString(-23120, -16639))
                    servicePlugin.addProperty(decodeString(-23110, -19658), suffixedName)
                }
                targetContext.addPluginConfiguration(servicePlugin)
            }
        }

        // The check is for null, not blank, so an empty encoding or projectPath still adds
        // BaseClassPlugin; each property is added only when its own value is non-null.
        if (generatorConfig.encoding != null || generatorConfig.projectPath != null) {
            val basePlugin = PluginConfiguration()
            basePlugin.setConfigurationType(BaseClassPlugin::class.java.canonicalName)
            if (generatorConfig.encoding != null) basePlugin.addProperty(
                decodeString(-23054, 25704),
                generatorConfig.encoding
            )
            if (generatorConfig.projectPath != null) basePlugin.addProperty(
                decodeString(-23107, 9406),
                generatorConfig.projectPath
            )
            targetContext.addPluginConfiguration(basePlugin)
        }

        // P3CCommentPlugin follows isUseDatabaseComment, saved as p3CComment.
        if (generatorConfig.isUseDatabaseComment) {
            val p3cPlugin = PluginConfiguration()
            p3cPlugin.setConfigurationType(P3CCommentPlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(p3cPlugin)
        }

        // isUseCustomDao matches the profile's checkBlobColumn and becomes a context property.
        if (generatorConfig.isUseCustomDao) targetContext.addProperty(decodeString(-23123, 13024), decodeString(-23049, 16022))

        // NotNullMaxLengthPlugin follows isOverwrite, saved as javaxValidation.
        if (generatorConfig.isOverwrite) {
            val notNullMaxLengthPlugin = PluginConfiguration()
            notNullMaxLengthPlugin.setConfigurationType(NotNullMaxLengthPlugin::class.java.canonicalName)
            targetContext.addPluginConfiguration(notNullMaxLengthPlugin)
        }

        // Always added last, with six flags passed as the strings "true" or "false"; the
        // field-to-key pairing matches the one copySettingsToProfile uses for the method flags.
        val plugin = PluginConfiguration()
        plugin.setConfigurationType(CustomzedMethodsPlugin::class.java.canonicalName)
        plugin.addProperty(
            CustomzedMethodsPlugin.INSERTMETHODENABLED,
            generatorConfig.isInsertMethodEnabled.toString()
        )
        plugin.addProperty(
            CustomzedMethodsPlugin.INSERTSELECTIVEMETHODENABLED,
            generatorConfig.isUseTransaction.toString()
        )
        plugin.addProperty(
            CustomzedMethodsPlugin.DELETEBYPRIMARYKEYENABLED,
            generatorConfig.isGenerateAll.toString()
        )
        plugin.addProperty(
            CustomzedMethodsPlugin.SELECTBYPRIMARYKEYENABLED,
            generatorConfig.isUseIgnore.toString()
        )
        plugin.addProperty(
            CustomzedMethodsPlugin.UPDATEBYPRIMARYKEYENABLED,
            generatorConfig.isUpdateByPrimaryKeyEnabled.toString()
        )
        plugin.addProperty(
            CustomzedMethodsPlugin.UPDATEBYPRIMARYKEYSELECTIVEENABLED,
            generatorConfig.isUseLogging.toString()
        )
        targetContext.addPluginConfiguration(plugin)

        // The report is made after the whole configuration is built and does not stop generation.
        if (DomainObject.getCurrent() == null) {
            ContextHelper.report(decodeString(-23042, -6874))
        }
    }

    /**
     * Searches every file with the mapper name plus a decoded suffix in project and library scope,
     * and returns true once a matching XML tag with the expected content is found.
     */
    private fun hasXmlFile(tableName: String, daoPackage: String?, mapperName: String, project: Project): Boolean {
        val files = FilenameIndex.getFilesByName(
            project,
            mapperName + decodeString(-23098, -9503),
            GlobalSearchScope.allScope(project)
        )
        files.forEach {
            // Entries that are not XML PSI files, or that have no virtual file, are skipped.
            if (it !is XmlFile) return@forEach
            val virtualFile = it.virtualFile ?: return@forEach
            val path = virtualFile.path
            // daoPackage must be non-null once a candidate file exists, because of the `!!`; only
            // files whose path contains it are inspected.
            if (path.replace("", "").contains(daoPackage!!)) {
                // A matching file without a root tag ends the search with false, without checking
                // the remaining files.
                val rootTag = it.rootTag ?: return false
                rootTag.subTags.forEach {
                    // Tags lacking the decoded attribute are skipped; a tag counts only when its
                    // attribute equals one decoded value and its text contains another.
                    val attributeValue = it.getAttributeValue(decodeString(-23063, 30808)) ?: return@forEach
                    if (attributeValue == decodeString(-23122, 18920)) {
                        val text = it.text
                        if (text.contains(decodeString(-23127, -488))) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Replaces the model suffix with fix when target ends with it, and otherwise appends fix;
     * "UserDO" with suffix "DO" and fix "Service" gives "UserService", while "User" gives
     * "UserService". An empty model suffix always matches, so the result is target + fix.
     */
    fun replaceModelSuffix(target: String, profile: Profile, fix: String): String {
        val temp = target + fix
        if (target.endsWith(profile.mybatisGeneratorModelSuffix)) {
            return StringBuilder().append(target.substring(0, target.length - profile.mybatisGeneratorModelSuffix.length)).append(fix).toString()
        }
        return temp
    }

    /**
     * Persists the dialog's choices into the project profile and the table config using the same
     * field-to-setting pairing that configureGenerator uses to build the generator.
     */
    fun copySettingsToProfile(
        generatorConfig: GeneratorConfig,
        profile: ProjectProfile,
        config: TableGenerateConfig
    ) {
        profile.javaModelPackage = generatorConfig.modelPackage
        profile.javaModelPath = generatorConfig.mapperPackage
        profile.javaControllerPackage = generatorConfig.ignoredPrefix
        profile.javaModelTrimString = generatorConfig.isUseExample
        profile.xmlMapperPackage = generatorConfig.daoPackage
        profile.xmlMapperPath = generatorConfig.tableName
        profile.javaMapperPackage = generatorConfig.domainName
        profile.javaMapperPath = generatorConfig.primaryKey

        profile.addSchemaName = generatorConfig.isEnableCount
        profile.useExample = generatorConfig.isEnableSelective
        profile.genComment = generatorConfig.isEnableBatch
        profile.useSwagger = generatorConfig.isEnableLimit

        profile.mapperAnnotaion = generatorConfig.isUseComment
        profile.useSwagger3 = generatorConfig.isEnableDelete
        profile.useOpenApi = generatorConfig.isEnableUpdate
        profile.lombokDataAnnotation = generatorConfig.isUseCompress
        profile.customizedLombokAnnotation = generatorConfig.isUseStrict
        profile.customizedLombokValue = generatorConfig.comment
        profile.lombokGetterSetterAnnotation = generatorConfig.isUseFlatten
        profile.lombokBuilderAnnotation = generatorConfig.isUseOverride
        profile.lombokAllArgConstructor = generatorConfig.isUseSeparateFiles
        profile.lombokNoArgsConstructor = generatorConfig.isUseStrictMode
        profile.modelAddToString = generatorConfig.isEnableInsert
        profile.addSerializeUid = generatorConfig.isUseLombok
        profile.modelAddEqualHashCode = generatorConfig.isEnableSelect
        profile.serviceOgnlName = generatorConfig.databaseType
        profile.noJdbcType = generatorConfig.isSkipView
        profile.removeIsPrefix = generatorConfig.isNeedSerializable
        profile.regexString = generatorConfig.driverClass
        profile.replacement = generatorConfig.username
        profile.mybatisGeneratorMapperSuffix = generatorConfig.password
        profile.mybatisXmlSuffix = generatorConfig.schemaName
        profile.generateService = generatorConfig.isUseFluent
        profile.generateServiceInterface = generatorConfig.isOverwriteXml
        profile.useCommonMapper = generatorConfig.isUseFilter
        profile.useJakataAnnotation = generatorConfig.isUseSilent
        // commonMapperBaseClass is written only in common-mapper mode, so a value stored earlier
        // survives when isUseFilter is off.
        if (generatorConfig.isUseFilter) {
            profile.commonMapperBaseClass = generatorConfig.xmlFileName
        }
        // The excluded-tables field holds the method name list for this table.
        config.methodNameList = generatorConfig.excludedTables
        profile.userMybatisPlus = generatorConfig.isUseXmlLocale

        // sqlPrefix is the module name; its package/path entry replaces any earlier entry for the
        // same module and is remembered as the last module chosen.
        config.moduleName = generatorConfig.sqlPrefix
        val item = UserPackageAndPathInfoByModule()
        item.javaModelPacakge = generatorConfig.modelPackage
        item.javaModelPath = generatorConfig.mapperPackage
        item.javaMapperPackage = generatorConfig.domainName
        item.javaMapperPath = generatorConfig.primaryKey
        item.xmlPackage = generatorConfig.daoPackage
        item.xmlPath = generatorConfig.tableName
        item.javaServicePackage = generatorConfig.exampleSuffix
        item.javaServicePath = generatorConfig.mapperSuffix
        item.javaServiceInterfacePackage = generatorConfig.pagePackage
        item.javaServiceInterfacePath = generatorConfig.rootDir
        profile.moduleNameToPackageAndPathMap[generatorConfig.sqlPrefix] = item
        profile.lastDatabaseCrudChooseModuleName = generatorConfig.sqlPrefix

        profile.modelSuperClass = generatorConfig.encoding
        profile.mapperSuperClass = generatorConfig.projectPath
        profile.p3CComment = generatorConfig.isUseDatabaseComment

        // The table config receives nine method flags here; updateBatchSelective reaches it only
        // through copyProfileToConfig.
        config.insertMethodEnabled = generatorConfig.isInsertMethodEnabled
        config.insertSelectiveMethodEnabled = generatorConfig.isUseTransaction
        config.selectByPrimaryKeyEnabled = generatorConfig.isUseIgnore
        config.deleteByPrimayKeyEnabled = generatorConfig.isGenerateAll
        config.updateByPrimaryKeySelectiveEnabled = generatorConfig.isUseLogging
        config.updateByPrimaykeyEnabled = generatorConfig.isUpdateByPrimaryKeyEnabled
        config.batchInsert = generatorConfig.isUseAnnotations
        config.updateBatch = generatorConfig.isUseSwagger
        config.insertOnDuplicateKey = generatorConfig.isUseJsr

        // The profile receives all ten method flags, including updateBatchSelective from
        // isUseCache.
        profile.insertMethodEnabled = generatorConfig.isInsertMethodEnabled
        profile.insertSelectiveMethodEnabled = generatorConfig.isUseTransaction
        profile.selectByPrimaryKeyEnabled = generatorConfig.isUseIgnore
        profile.deleteByPrimayKeyEnabled = generatorConfig.isGenerateAll
        profile.updateByPrimaryKeySelectiveEnabled = generatorConfig.isUseLogging
        profile.updateByPrimaykeyEnabled = generatorConfig.isUpdateByPrimaryKeyEnabled
        profile.batchInsert = generatorConfig.isUseAnnotations
        profile.insertOnDuplicateKey = generatorConfig.isUseJsr
        profile.updateBatch = generatorConfig.isUseSwagger
        profile.updateBatchSelective = generatorConfig.isUseCache
        profile.checkBlobColumn = generatorConfig.isUseCustomDao
        profile.javaxValidation = generatorConfig.isOverwrite
        profile.useMybatisPlus2 = generatorConfig.isUseGroupBy

        profile.mybatisPlusStaticField = generatorConfig.isUseMultiDb
        profile.mybatisplusGenerateUpdateSelective = generatorConfig.isUseDebug
        profile.mybatisPlusIdType = generatorConfig.dbUrl

        profile.generateController = generatorConfig.isShowPreview
        profile.controllerFolderPath = generatorConfig.prefixText
        profile.javaControllerPackage = generatorConfig.ignoredPrefix
    }

    /**
     * Copies the ten CRUD method flags from the profile into the table config, the reverse of the
     * flag copy in copySettingsToProfile.
     */
    fun copyProfileToConfig(profile: ProjectProfile, config: TableGenerateConfig) {
        config.insertMethodEnabled = profile.insertMethodEnabled
        config.insertSelectiveMethodEnabled = profile.insertSelectiveMethodEnabled
        config.selectByPrimaryKeyEnabled = profile.selectByPrimaryKeyEnabled
        config.deleteByPrimayKeyEnabled = profile.deleteByPrimayKeyEnabled
        config.updateByPrimaryKeySelectiveEnabled = profile.updateByPrimaryKeySelectiveEnabled
        config.updateByPrimaykeyEnabled = profile.updateByPrimaykeyEnabled
        config.batchInsert = profile.batchInsert
        config.updateBatch = profile.updateBatch
        config.updateBatchSelective = profile.updateBatchSelective
        config.insertOnDuplicateKey = profile.insertOnDuplicateKey
    }

    // splits a length-prefixed blob into chunks and XORs each chunk with the given key
    private fun unpackStrings(blob: String, firstLength: Int, key: Int, start: Int): Int {
        // The first chunk has firstLength characters; after each chunk, the next character's code
        // gives the following chunk's length, and the loop ends when that position reaches the end
        // of the blob. For example, with firstLength 3 the first chunk is chars 0..2, char 3 holds
        // the next length, and the next chunk starts at 4.
        var count = start
        var length = firstLength
        // index starts at -1 because it is incremented before every read, which also skips the
        // length character after each chunk.
        var index = -1
        while (true) {
            index++
            val chars = blob.substring(index, index + length).toCharArray()
            var position = 0
            // The do-while touches chars[0] before checking the size, so every chunk must be at
            // least one character long.
            do {
                // The mask cycles every seven positions, and each mask is XORed with the chunk's
                // key.
                chars[position] = (chars[position].code xor (key xor charMasks[position % 7])).toChar()
                position++
            } while (position < chars.size)
            // Returns the next free slot, so the caller can continue filling the table from there.
            encodedStrings[count++] = String(chars).intern()
            index += length
            if (index >= blob.length) return count
            length = blob[index].code
        }
    }

    // decodes an entry of the string table once and caches the result
    private fun decodeString(id: Int, seed: Int): String {
        // The id becomes a slot index by XOR and a 16-bit mask; for example, -23055 is 0xFFFFA5F1,
        // and XOR with 0xFFFFA5FF gives 14.
        val index = (id xor 0xffffa5ff.toInt()) and 0xffff
        // Only the first call for a slot decodes it, and later calls return the cached text
        // whatever seed they pass, so each id must always be used with the same seed.
        if (decodedStrings[index] == null) {
            val chars = encodedStrings[index]!!.toCharArray()
            // The low byte of the entry's first character selects the base key from keyTable.
            val key = keyTable[chars[0].code and 0xff]
            // The seed's low byte keys even positions and its second byte keys odd positions; for
            // seed 16022 (0x3E96) these are 150 and 62, each minus the base key, with 256 added
            // when the result is negative.
            var evenKey = (seed and 0xff) - key
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((seed and 0xffff) ushr 8) - key
            if (oddKey < 0) {
                oddKey += 256
            }
            // Even and odd positions use separate key chains, so each decoded character affects
            // only the next character of the same parity.
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // After each character, its key is rotated right by three bits within a byte
                    // and XORed with the decoded character before the next use.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            decodedStrings[index] = String(chars).intern()
        }
        return decodedStrings[index]!!
    }
}
