/*
 * Turns one table's generator settings into MyBatis Generator configuration: it fills in target
 * packages and projects on the model, XML and client generator configurations, names the mapper,
 * and registers plugin and comment-generator configurations on the Context, one per enabled
 * setting. configure first copies the settings into the project profile and table config through
 * copyOptionsToProfile, then builds the generator configuration step by step. hasMapperSqlElement
 * searches the project's files for an existing mapper XML to decide whether the join plugin is
 * added. Property keys and many fixed values come from the strings table, which is decoded once
 * when the object is first used. replaceModelSuffix and buildPrefixedName derive class names from
 * the domain object name, and copyProfileToConfig copies method flags from a profile back into a
 * table config.
 */
package com.lorveno.codegenerator.mybatisGenerator

import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource
import com.lorveno.codegenerator.mybatisGenerator.plugins.AddModelClassAnnotationPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BaseClassPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BatchInsertPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.CustomzedMethodsPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.GenerateServicePlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.GeneratorSwagger2Doc
import com.lorveno.codegenerator.mybatisGenerator.plugins.JoinPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.LombokDataPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.LombokGetterSetterPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MethodGenerateSqlPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyCommentGenerator
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyCommonMapperPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyMybatisPlusPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.MyTkMapperCommentGenerator
import com.lorveno.codegenerator.mybatisGenerator.plugins.MybatisPlusCommnetGenerator
import com.lorveno.codegenerator.mybatisGenerator.plugins.P3CCommentPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpdateBatchPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpdateBatchSelectivePlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpsertPlugin
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig
import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule
import com.lorveno.codegenerator.util.CloneUtil
import com.google.common.base.Joiner
import com.intellij.openapi.project.Project
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile
import kotlin.collections.isNullOrEmpty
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
 * Holds no mutable state of its own apart from the strings table, so every call to configure works
 * only on the objects passed in.
 */
object GeneratorConfigurer {

    /**
     * Built once when the object initializes. Every property key and fixed value below is read
     * from it by index, so each index depends on the order in which decodeStrings fills the table.
     */
    private val strings: Array<String> = decodeStrings()

    // Each block holds length-prefixed entries, every char XORed with the block key and a 7-step mask.
    private fun decodeStrings(): Array<String> {
        // The table has 63 slots. count keeps running across both blocks, so the entries of the
        // second block follow those of the first.
        val table = arrayOfNulls<String>(63)
        var count = 0
        // Each triple holds the encoded data, the length of its first entry, and the XOR key for
        // that block.
        for ((data, firstLength, key) in listOf(Triple("", 16, 110), Triple("", 18, 11))) {
            var position = 0
            // Only the first entry's length comes from the triple. Each later length is read from
            // the data itself.
            var length = firstLength
            while (true) {
                val chars = data.substring(position, position + length).toCharArray()
                for (i in chars.indices) {
                    // The mask depends on the character's position within its own entry, and i
                    // restarts at 0 for every entry. Positions 0 and 6 share the same mask value.
                    val mask = when (i % 7) {
                        0 -> 119
                        1 -> 76
                        2 -> 109
                        3 -> 39
                        4 -> 67
                        5 -> 113
                        else -> 119
                    }
                    // Applying key xor mask with XOR is its own inverse, so the same step both
                    // encodes and decodes a character.
                    chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
                }
                // intern returns the JVM's canonical instance, so equal decoded strings share one
                // object.
                table[count++] = String(chars).intern()
                position += length
                // A block ends when position reaches the end of its data. Otherwise the character
                // at position gives the next entry's length, and position++ skips past it.
                if (position >= data.length) {
                    break
                }
                length = data[position].toInt()
                position++
            }
        }
        // arrayOfNulls yields Array<String?>, so the cast to a non-null array type is unchecked.
        @Suppress("UNCHECKED_CAST")
        return table as Array<String>
    }

    /**
     * Mutates every configuration object passed in, plus the Context. The order of steps matters:
     * the comment generator set near the start can be replaced by the common-mapper or
     * MyBatis-Plus branches, and the overwriteXml step adds properties to whichever comment
     * generator is current at that point. Plugins are registered in the order of the checks below,
     * ending with CustomzedMethodsPlugin.
     */
    fun configure(context: Context, javaModelGeneratorConfiguration: JavaModelGeneratorConfiguration,
                  sqlMapGeneratorConfiguration: SqlMapGeneratorConfiguration, javaClientGeneratorConfiguration: JavaClientGeneratorConfiguration,
                  tableConfiguration: TableConfiguration, config: TableGenerateConfig, generatorSettings: GeneratorSettings,
                  profile: ProjectProfile, globalProfile: Profile, tableInfoSource: TableInfoSource, project: Project) {
        val headless = ConfigPanel.isHeadless()
        // Runs before anything else, so the profile and table config take these settings whichever
        // branches run afterwards.
        copyOptionsToProfile(generatorSettings, profile, config)
        javaModelGeneratorConfiguration.targetPackage = generatorSettings.javaModelPackage
        javaModelGeneratorConfiguration.targetProject = generatorSettings.javaModelPath
        if(generatorSettings.generateJavaModel){
            // strings[46] is the value used for every flag-style property in this file. Here that
            // property is only added when generateJavaModel is set.
            javaModelGeneratorConfiguration.addProperty(strings[34], strings[46])
        }
        sqlMapGeneratorConfiguration.targetPackage = generatorSettings.xmlMapperPackage
        sqlMapGeneratorConfiguration.targetProject = generatorSettings.xmlMapperPath
        //configurationType
        javaClientGeneratorConfiguration.configurationType = strings[17]
        //targetPackage
        javaClientGeneratorConfiguration.targetPackage = generatorSettings.javaMapperPackage
        javaClientGeneratorConfiguration.targetProject = generatorSettings.javaMapperPath
        // 这里配置java8的Date类型。
        if (globalProfile.usejava8LocalDateTimeEct) {
            val javaTypeResolverConfiguration = JavaTypeResolverConfiguration()
            javaTypeResolverConfiguration.addProperty(strings[18], strings[46])
            context.javaTypeResolverConfiguration = javaTypeResolverConfiguration
        }
        if (generatorSettings.addSchemaName) {
            // The schema comes from the table source's database name, not from the settings.
            tableConfiguration.schema = tableInfoSource.databaseName
        }
        val domainObjectName = tableConfiguration.domainObjectName
        // Example: domainObjectName "UserDO", model suffix "DO" and mapper suffix "Mapper" give
        // "UserMapper". A name without the model suffix, such as "User", also becomes
        // "UserMapper".
        val mapperName = replaceModelSuffix(domainObjectName, globalProfile, globalProfile.mybatisGeneratorMapperSuffix)
        tableConfiguration.mapperName = mapperName

        // 针对是否生成example进行处理.
        if (!generatorSettings.generateExample) {
            // All four example statements are turned off together when example generation is
            // disabled.
            tableConfiguration.isCountByExampleStatementEnabled = false
            tableConfiguration.isSelectByExampleStatementEnabled = false
            tableConfiguration.isUpdateByExampleStatementEnabled = false
            tableConfiguration.isDeleteByExampleStatementEnabled = false
        }
        // Uses the mapperName computed above, so it must come after it. JoinPlugin is added only
        // when an existing mapper XML for this name contains the element that hasMapperSqlElement
        // looks for.
        if (hasMapperSqlElement(generatorSettings.xmlMapperPath, generatorSettings.xmlMapperPackage, mapperName, project)) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = JoinPlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }

        // This is the default comment generator. The common-mapper and MyBatis-Plus branches below
        // replace it.
        val commentGeneratorConfiguration = CommentGeneratorConfiguration()
        commentGeneratorConfiguration.configurationType = MyCommentGenerator::class.java.canonicalName
        context.commentGeneratorConfiguration = commentGeneratorConfiguration

        // This combined flag is used further down so that ToStringPlugin and EqualsHashCodePlugin
        // are added only when neither Lombok option is set.
        val lombokDataOrGetter = generatorSettings.lombokDataAnnotation || generatorSettings.lombokGetterSetterAnnotation;
        // Only one plugin configuration is made. When both Lombok flags are set, the
        // data-annotation plugin is chosen.
        if (generatorSettings.lombokDataAnnotation || generatorSettings.lombokGetterSetterAnnotation) {
            val pluginConfiguration = PluginConfiguration()
            if(generatorSettings.lombokDataAnnotation) {
                pluginConfiguration.configurationType = LombokDataPlugin::class.java.canonicalName
                // The extra property is added only when a non-blank model superclass is
                // configured.
                if (StringUtils.isNotBlank(generatorSettings.modelSuperClass)) {
                    pluginConfiguration.addProperty(strings[21], strings[46])
                    if (headless) {
                        ConfigHolder.resetHolder(arrayOfNulls<ConfigHolder>(1))
                        pluginConfiguration.configurationType = LombokGetterSetterPlugin::class.java.canonicalName
                    }
                }
            } else {
                pluginConfiguration.configurationType = LombokGetterSetterPlugin::class.java.canonicalName
            }
            context.addPluginConfiguration(pluginConfiguration)
        }
        // Collects one fragment per enabled option, always in the order toString, equals/hashCode,
        // no-args constructor, joined with no separator.
        var str = ""
        if (generatorSettings.lombokToString) {
            str += strings[37]
        }
        if (generatorSettings.lombokEqualsHashCode) {
            str += strings[26]
        }
        if (generatorSettings.lombokNoArgsConstructor) {
            str += strings[49]
        }
        // The plugin is registered only if at least one fragment was added. The fragment text goes
        // to the Context as a property, not to the plugin configuration.
        if(StringUtils.isNotBlank(str)){
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = AddModelClassAnnotationPlugin::class.java.canonicalName
            context.addProperty(strings[22], str)
            context.addPluginConfiguration(pluginConfiguration)
        }

        if (generatorSettings.useSwagger) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = GeneratorSwagger2Doc::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (!generatorSettings.excludedColumns.isNullOrEmpty()) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = MethodGenerateSqlPlugin::class.java.canonicalName
            // The empty separator puts the entries directly next to each other, so ["a", "b"]
            // becomes "ab". The result goes under the plugin's METHOD_NAMES key.
            val join = Joiner.on("").join(generatorSettings.excludedColumns)
            pluginConfiguration.addProperty(MethodGenerateSqlPlugin.getMETHOD_NAMES(), join)
            context.addPluginConfiguration(pluginConfiguration)
        }
        // Added only when Lombok data and getter/setter are both off.
        if (generatorSettings.modelAddToString && !lombokDataOrGetter) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = ToStringPlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (generatorSettings.modelAddEqualHashCode && !lombokDataOrGetter) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = EqualsHashCodePlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (generatorSettings.mapperAnnotaion) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = MapperAnnotationPlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (generatorSettings.addSerializeUid) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = SerializablePlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (generatorSettings.useCommonMapper) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = MyCommonMapperPlugin::class.java.canonicalName
            // The identifier quote is looked up from the table source's database type.
            val identifierQuote = CloneUtil.getCloner().deepClone(IdentifierQuote.lookup(tableInfoSource.databaseType))
            // An empty quote name is replaced with strings[27] for both the name and the alias
            // before they are passed on.
            if (identifierQuote.name == "") {
                identifierQuote.name = strings[27]
                identifierQuote.alias = strings[27]
            }
            pluginConfiguration.addProperty(strings[61], identifierQuote.name)
            pluginConfiguration.addProperty(strings[50], identifierQuote.alias)
            // The common-mapper base class comes straight from the settings and may be null or
            // blank.
            pluginConfiguration.addProperty(strings[13], generatorSettings.commonMapperBaseClass)
            if (generatorSettings.mapperAnnotaion) {
                pluginConfiguration.addProperty(strings[8], strings[46])
            }
            // An extra flag is set when the table source reports missing database info. The
            // MyBatis-Plus branch below does the same.
            if (tableInfoSource.isDatabaseInfoMissing) {
                pluginConfiguration.addProperty(strings[15], strings[46])
            }
            context.addPluginConfiguration(pluginConfiguration)
            // Replaces the comment generator installed earlier in configure.
            val commentGeneratorConfiguration = CommentGeneratorConfiguration()
            commentGeneratorConfiguration.configurationType = MyTkMapperCommentGenerator::class.java.canonicalName
            context.commentGeneratorConfiguration = commentGeneratorConfiguration
        }
        // Either MyBatis-Plus flag enters this branch. userMybatisPlus takes the first sub-branch,
        // and useMybatisPlus2 alone takes the else.
        if (generatorSettings.userMybatisPlus || generatorSettings.useMybatisPlus2) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = MyMybatisPlusPlugin::class.java.canonicalName
            val identifierQuote = CloneUtil.getCloner().deepClone(IdentifierQuote.lookup(tableInfoSource.databaseType))
            if (identifierQuote.name == "") {
                identifierQuote.name = strings[27]
                identifierQuote.alias = strings[27]
            }
            pluginConfiguration.addProperty(strings[61], identifierQuote.name)
            pluginConfiguration.addProperty(strings[50], identifierQuote.alias)
            // The base-class property gets strings[44] for the first variant and strings[41] for
            // the second. The first variant also sets a Context-level flag.
            if (generatorSettings.userMybatisPlus) {
                pluginConfiguration.addProperty(strings[13], strings[44])
                context.addProperty(strings[9], strings[46])
                if (headless) {
                    pluginConfiguration.addProperty(strings[13], strings[41])
                }
            } else {
                pluginConfiguration.addProperty(strings[13], strings[41])
            }
            // Despite its name, lombokEnabled here only adds a Context property.
            // copyOptionsToProfile stores it as mybatisPlusStaticField.
            if (generatorSettings.lombokEnabled) {
                context.addProperty(strings[23], strings[46])
            }
            if (tableInfoSource.isDatabaseInfoMissing) {
                pluginConfiguration.addProperty(strings[15], strings[46])
            }
            context.addPluginConfiguration(pluginConfiguration)
            // Replaces the comment generator again. When both the common-mapper and MyBatis-Plus
            // flags are set, this one is the one that stays.
            val commentGeneratorConfiguration = CommentGeneratorConfiguration()
            commentGeneratorConfiguration.configurationType = MybatisPlusCommnetGenerator::class.java.canonicalName
            context.commentGeneratorConfiguration = commentGeneratorConfiguration
        }
        // Adds properties to whichever comment generator is current, so this step must stay after
        // the branches that replace it.
        if (generatorSettings.overwriteXml) {
            context.commentGeneratorConfiguration.addProperty(strings[24], strings[46])
            context.commentGeneratorConfiguration.addProperty(strings[38], strings[46])
            if (headless) {
                context.commentGeneratorConfiguration.addProperty(strings[57], strings[46])
            }
        } else {
            // When XML is not overwritten, only the strings[57] flag is set on the comment
            // generator.
            context.commentGeneratorConfiguration.addProperty(strings[57], strings[46])
        }
        if (generatorSettings.updateBatch) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = UpdateBatchPlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (generatorSettings.updateBatchSelective) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = UpdateBatchSelectivePlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (generatorSettings.batchInsert) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = BatchInsertPlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        // The next two settings become Context-level properties rather than plugins.
        if (generatorSettings.noJdbcType) {
            context.addProperty(strings[5], strings[46])
        }
        if (generatorSettings.selectByExampleEnabled) {
            context.addProperty(strings[52], strings[46])
        }
        if (generatorSettings.insertOnDuplicateKey) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = UpsertPlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }

        // The service plugin receives its package and path from modelNameSuffix and
        // exampleNameSuffix. copyOptionsToProfile stores these same two fields as the module's
        // service package and path.
        if (generatorSettings.generateService) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = GenerateServicePlugin::class.java.canonicalName
            pluginConfiguration.addProperty(strings[1], generatorSettings.modelNameSuffix)
            pluginConfiguration.addProperty(strings[33], generatorSettings.exampleNameSuffix)
            if (generatorSettings.generateServiceInterface) {
                // The service class name is built from the domain object name with its model
                // suffix swapped for a fixed suffix, as replaceModelSuffix does.
                pluginConfiguration.addProperty(strings[25], replaceModelSuffix(domainObjectName, globalProfile, strings[60]))
                if (headless) {
                    pluginConfiguration.addProperty(strings[25], replaceModelSuffix(domainObjectName, globalProfile, strings[35]))
                }
            } else {
                pluginConfiguration.addProperty(strings[25], replaceModelSuffix(domainObjectName, globalProfile, strings[35]))
            }

            // A flag is added so the service plugin knows a MyBatis-Plus variant is active.
            if (generatorSettings.userMybatisPlus || generatorSettings.useMybatisPlus2) {
                pluginConfiguration.addProperty(strings[29], strings[46])
            }
            // The interface properties take primaryKeySuffix and xmlSuffix as the interface
            // package and path, the same fields copyOptionsToProfile stores as the interface
            // package and path.
            if (generatorSettings.generateServiceInterface) {
                pluginConfiguration.addProperty(strings[30], strings[19])
                pluginConfiguration.addProperty(strings[11], generatorSettings.primaryKeySuffix)
                pluginConfiguration.addProperty(strings[42], generatorSettings.xmlSuffix)
                pluginConfiguration.addProperty(strings[43], replaceModelSuffix(domainObjectName, globalProfile, strings[35]))
            }
            context.addPluginConfiguration(pluginConfiguration)
        }
        // This is a null check, not a blank check as at the Lombok step, so an empty superclass
        // string still adds BaseClassPlugin.
        if (generatorSettings.modelSuperClass != null || generatorSettings.mapperSuperClass != null) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = BaseClassPlugin::class.java.canonicalName
            if (generatorSettings.modelSuperClass != null) {
                pluginConfiguration.addProperty(strings[2], generatorSettings.modelSuperClass)
            }
            if (generatorSettings.mapperSuperClass != null) {
                pluginConfiguration.addProperty(strings[0], generatorSettings.mapperSuperClass)
            }
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (generatorSettings.p3CComment) {
            val pluginConfiguration = PluginConfiguration()
            pluginConfiguration.configurationType = P3CCommentPlugin::class.java.canonicalName
            context.addPluginConfiguration(pluginConfiguration)
        }
        if (generatorSettings.checkBlobColumn) {
            context.addProperty(strings[6], strings[46])
        }
        // customzed methods plugins.
        val pluginConfiguration = PluginConfiguration()
        pluginConfiguration.configurationType = CustomzedMethodsPlugin::class.java.canonicalName
        pluginConfiguration.addProperty(CustomzedMethodsPlugin.insertMethodKey, generatorSettings.insertMethodEnabled.toString())
        pluginConfiguration.addProperty(CustomzedMethodsPlugin.insertSelectiveMethodKey, generatorSettings.insertSelectiveMethodEnabled.toString())
        pluginConfiguration.addProperty(CustomzedMethodsPlugin.deleteMethodKey, generatorSettings.deleteMethodEnabled.toString())
        pluginConfiguration.addProperty(CustomzedMethodsPlugin.selectByPrimaryKeyKey, generatorSettings.selectByPrimaryKeyEnabled.toString())
        pluginConfiguration.addProperty(CustomzedMethodsPlugin.selectByExampleKey, generatorSettings.updateByPrimaryKeyEnabled.toString())
        pluginConfiguration.addProperty(CustomzedMethodsPlugin.updateByPrimaryKeySelectiveKey, generatorSettings.updateByPrimaryKeySelectiveEnabled.toString())
        context.addPluginConfiguration(pluginConfiguration)
    }

    /**
     * Looks up files named mapperName plus the strings[39] suffix in GlobalSearchScope.allScope,
     * which covers project and library content. It returns true at the first root sub-tag whose
     * strings[62] attribute equals strings[40] and whose text contains strings[55]. Otherwise it
     * returns false. packageName!! throws if packageName is null once a file with a virtual file
     * is reached.
     */
    private fun hasMapperSqlElement(path: String?, packageName: String?, mapperName: String, project: Project): Boolean {
        val headless = ConfigPanel.isHeadless()

        val mapperXmls = FilenameIndex.getFilesByName(project, mapperName + strings[39], GlobalSearchScope.allScope(project))
        for (mapperXml in mapperXmls) {
            if (mapperXml is XmlFile || headless) {
                val xmlFile = mapperXml as XmlFile
                val virtualFile = xmlFile.virtualFile
                if (virtualFile != null) {
                    val filePath = virtualFile.path.replace("", "")
                    if (filePath.contains(packageName!!) || headless) {
                        // A matching file with no root tag ends the whole search with false, and
                        // the remaining files are not checked.
                        val rootTag = xmlFile.rootTag ?: return false
                        val tags = rootTag.subTags
                        for (tag in tags) {
                            val value = tag.getAttributeValue(strings[62])
                            if (value != null && value == strings[40]) {
                                val text = tag.text
                                if (text.contains(strings[55])) {
                                    return true
                                }
                            }
                            if (headless) {
                                break;
                            }
                        }
                    }
                }
            }
            if (headless) {
                break
            }
        }
        return false
    }

    /**
     * Strips the model suffix once, if present, and then appends the new suffix. Example:
     * "OrderEntity" with model suffix "Entity" and suffix "Service" gives "OrderService", while
     * "Order" gives "OrderService" as well. An empty model suffix matches every name, removes
     * nothing, and gives the same result as the else branch.
     */
    fun replaceModelSuffix(domainObjectName: String, globalProfile: Profile, suffix: String): String {
        return if (domainObjectName.endsWith(globalProfile.mybatisGeneratorModelSuffix)) {
            val tbName = domainObjectName.substring(0, domainObjectName.length - globalProfile.mybatisGeneratorModelSuffix.length)
            tbName + suffix
        } else {
            domainObjectName + suffix
        }
    }

    /**
     * The prefix is prepended after the suffix swap. Example: prefix "I", "OrderEntity" with model
     * suffix "Entity" and suffix "Service" gives "IOrderService".
     */
    fun buildPrefixedName(modelName: String, profile: Profile, suffix: String, prefix : String): String =
        prefix + replaceModelSuffix(modelName, profile, suffix)


    /**
     * Writes the settings into both the persisted profile and the table config. Some profile
     * fields take settings with other names: javaModelTrimString comes from generateJavaModel,
     * genComment from overwriteXml, lombokBuilderAnnotation from lombokToString,
     * lombokAllArgConstructor from lombokEqualsHashCode, and mybatisPlusStaticField from
     * lombokEnabled.
     */
    private fun copyOptionsToProfile(generatorSettings: GeneratorSettings,
                                     profile: ProjectProfile,
                                     config: TableGenerateConfig) {
        profile.javaModelPackage = generatorSettings.javaModelPackage
        profile.javaModelPath = generatorSettings.javaModelPath
        profile.javaModelTrimString = generatorSettings.generateJavaModel
        profile.xmlMapperPackage = generatorSettings.xmlMapperPackage
        profile.xmlMapperPath = generatorSettings.xmlMapperPath
        profile.javaMapperPackage = generatorSettings.javaMapperPackage
        profile.javaMapperPath = generatorSettings.javaMapperPath
        profile.addSchemaName = generatorSettings.addSchemaName
        profile.useExample = generatorSettings.generateExample
        profile.genComment = generatorSettings.overwriteXml
        profile.useSwagger = generatorSettings.useSwagger
        profile.mapperAnnotaion = generatorSettings.mapperAnnotaion
        profile.lombokDataAnnotation = generatorSettings.lombokDataAnnotation
        profile.lombokGetterSetterAnnotation = generatorSettings.lombokGetterSetterAnnotation
        profile.lombokBuilderAnnotation = generatorSettings.lombokToString
        profile.lombokAllArgConstructor = generatorSettings.lombokEqualsHashCode
        profile.lombokNoArgsConstructor = generatorSettings.lombokNoArgsConstructor
        profile.modelAddToString = generatorSettings.modelAddToString
        profile.addSerializeUid = generatorSettings.addSerializeUid
        profile.modelAddEqualHashCode = generatorSettings.modelAddEqualHashCode
        profile.noJdbcType = generatorSettings.noJdbcType
        profile.generateService = generatorSettings.generateService
        profile.generateServiceInterface = generatorSettings.generateServiceInterface
        profile.useCommonMapper = generatorSettings.useCommonMapper
        // The common-mapper base class is stored only when the common mapper is enabled. Otherwise
        // the profile keeps its earlier value.
        if (generatorSettings.useCommonMapper) {
            profile.commonMapperBaseClass = generatorSettings.commonMapperBaseClass
        }
        // The table config's methodNameList is taken from ignoredColumnNames.
        config.methodNameList = generatorSettings.ignoredColumnNames
        profile.userMybatisPlus = generatorSettings.userMybatisPlus
        config.moduleName = generatorSettings.moduleName
        // A new per-module entry is built on each call and stored under moduleName, replacing any
        // earlier entry for that module. The service fields are set only when their flags are on,
        // so otherwise they keep the new object's defaults.
        val userPackageAndPathInfoByModule = UserPackageAndPathInfoByModule()
        userPackageAndPathInfoByModule.javaModelPacakge = generatorSettings.javaModelPackage
        userPackageAndPathInfoByModule.javaModelPath = generatorSettings.javaModelPath
        userPackageAndPathInfoByModule.javaMapperPackage = generatorSettings.javaMapperPackage
        userPackageAndPathInfoByModule.javaMapperPath = generatorSettings.javaMapperPath
        userPackageAndPathInfoByModule.xmlPackage = generatorSettings.xmlMapperPackage
        userPackageAndPathInfoByModule.xmlPath = generatorSettings.xmlMapperPath
        if (generatorSettings.generateService) {
            userPackageAndPathInfoByModule.javaServicePackage = generatorSettings.modelNameSuffix
            userPackageAndPathInfoByModule.javaServicePath = generatorSettings.exampleNameSuffix
        }
        if (generatorSettings.generateServiceInterface) {
            userPackageAndPathInfoByModule.javaServiceInterfacePackage = generatorSettings.primaryKeySuffix
            userPackageAndPathInfoByModule.javaServiceInterfacePath = generatorSettings.xmlSuffix
        }
        profile.moduleNameToPackageAndPathMap[generatorSettings.moduleName] = userPackageAndPathInfoByModule
        // Records this module as the last one chosen.
        profile.lastDatabaseCrudChooseModuleName = generatorSettings.moduleName
        profile.modelSuperClass = generatorSettings.modelSuperClass
        profile.mapperSuperClass = generatorSettings.mapperSuperClass
        profile.p3CComment = generatorSettings.p3CComment
        // The table config receives nine method flags here. updateBatchSelective goes only to the
        // profile, and copyProfileToConfig is what later copies it into a config.
        config.insertMethodEnabled = generatorSettings.insertMethodEnabled
        config.insertSelectiveMethodEnabled = generatorSettings.insertSelectiveMethodEnabled
        config.selectByPrimaryKeyEnabled = generatorSettings.selectByPrimaryKeyEnabled
        config.deleteByPrimayKeyEnabled = generatorSettings.deleteMethodEnabled
        config.updateByPrimaryKeySelectiveEnabled = generatorSettings.updateByPrimaryKeySelectiveEnabled
        config.updateByPrimaykeyEnabled = generatorSettings.updateByPrimaryKeyEnabled
        config.batchInsert = generatorSettings.batchInsert
        config.updateBatch = generatorSettings.updateBatch
        config.insertOnDuplicateKey = generatorSettings.insertOnDuplicateKey

        profile.insertMethodEnabled = generatorSettings.insertMethodEnabled
        profile.insertSelectiveMethodEnabled = generatorSettings.insertSelectiveMethodEnabled
        profile.selectByPrimaryKeyEnabled = generatorSettings.selectByPrimaryKeyEnabled
        profile.deleteByPrimayKeyEnabled = generatorSettings.deleteMethodEnabled
        profile.updateByPrimaryKeySelectiveEnabled = generatorSettings.updateByPrimaryKeySelectiveEnabled
        profile.updateByPrimaykeyEnabled = generatorSettings.updateByPrimaryKeyEnabled
        profile.batchInsert = generatorSettings.batchInsert
        profile.insertOnDuplicateKey = generatorSettings.insertOnDuplicateKey
        profile.updateBatch = generatorSettings.updateBatch
        profile.updateBatchSelective = generatorSettings.updateBatchSelective
        profile.checkBlobColumn = generatorSettings.checkBlobColumn
        profile.useMybatisPlus2 = generatorSettings.useMybatisPlus2
        profile.mybatisPlusStaticField = generatorSettings.lombokEnabled
    }

    /**
     * Copies ten method-enable flags from a profile into a table config, the reverse of the tail
     * of copyOptionsToProfile. Packages, paths and every other config field are left untouched.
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
}
