package com.lorveno.codegenerator.mybatisGenerator

import com.lorveno.codegenerator.completion.OgnlExpressionChecker
import com.lorveno.codegenerator.ai.JsonCloner
import com.lorveno.codegenerator.mybatisGenerator.tablesource.TableInfoSource
import com.lorveno.codegenerator.mybatisGenerator.config.ConfigKeys
import com.lorveno.codegenerator.mybatisGenerator.plugins.AddModelClassAnnotationPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BaseClassPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BatchInsertOnDuplicatePlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BatchInsertPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.BatchInsertSelectiveUseDefaultForNull
import com.lorveno.codegenerator.mybatisGenerator.plugins.ControllerPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.CustomTypeAnnotationPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.CustomzedMethodsPlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.DeleteByPrimaryKeyInPlugin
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
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpdateBatchPlugin2UseMultiQueries
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpdateBatchSelectivePlugin
import com.lorveno.codegenerator.mybatisGenerator.plugins.UpsertPlugin
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.myconfigurable.ProjectProfile
import com.lorveno.codegenerator.myconfigurable.TableGenerateConfig
import com.lorveno.codegenerator.myconfigurable.UserPackageAndPathInfoByModule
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
import org.mybatis.generator.config.PropertyRegistry
import org.mybatis.generator.config.SqlMapGeneratorConfiguration
import org.mybatis.generator.config.TableConfiguration
import org.mybatis.generator.plugins.EqualsHashCodePlugin
import org.mybatis.generator.plugins.MapperAnnotationPlugin
import org.mybatis.generator.plugins.SerializablePlugin
import org.mybatis.generator.plugins.ToStringPlugin

object MybatisGeneratorConfigurer {

    fun configureGenerator(context: Context, javaModelConfiguration: JavaModelGeneratorConfiguration, sqlMapConfiguration: SqlMapGeneratorConfiguration,
                           javaClientConfiguration: JavaClientGeneratorConfiguration, tableConfiguration: TableConfiguration,
                           tableGenerateConfig: TableGenerateConfig, generatorConfig: GeneratorConfig, projectProfile: ProjectProfile, profile: Profile
                           ,generationSettings: TableInfoSource, project: Project) {
        if(!generatorConfig.isMultipleTables()){
            fillProfile(generatorConfig,projectProfile,tableGenerateConfig);
        }
        javaModelConfiguration!!.targetPackage = generatorConfig.getJavaModelPackage()
        javaModelConfiguration.targetProject = generatorConfig.getJavaModelPath()
        if(generatorConfig.isJavaModelTrimString()){
            javaModelConfiguration.addProperty(PropertyRegistry.MODEL_GENERATOR_TRIM_STRINGS, "true")
        }
        // mapper.xml generate package
        sqlMapConfiguration!!.targetPackage = generatorConfig.getXmlMapperPackage()
        sqlMapConfiguration.targetProject = generatorConfig.getXmlMapperPath()
        javaClientConfiguration!!.configurationType = "XMLMAPPER"
        javaClientConfiguration.targetPackage = generatorConfig.getJavaMapperPackage()
        javaClientConfiguration.targetProject = generatorConfig.getJavaMapperPath()

        if (profile.usejava8LocalDateTimeEct) {
            val javaTypeResolverConfiguration = JavaTypeResolverConfiguration()
            javaTypeResolverConfiguration.addProperty("useJSR310Types", "true")
            context!!.javaTypeResolverConfiguration = javaTypeResolverConfiguration
        }
        if(generatorConfig.isAddSchemaName()){
            tableConfiguration!!.schema = generationSettings.databaseName;
        }
        if(generatorConfig.isUseJakartaAnnotation()){
            context!!.addProperty(ConfigKeys.USE_JAKARTA,"true");
        }
        val domainObjectName = tableConfiguration!!.domainObjectName
        val mapperClassName = buildPrefixedName(domainObjectName!!, profile, generatorConfig.getMybatisGeneratorMapperSuffix(),generatorConfig.getMybatisMapperPrefix())
        tableConfiguration.mapperName = mapperClassName

        val mybatisXmlSuffix = generatorConfig.getMybatisXmlSuffix()
        if(StringUtils.isNotBlank(mybatisXmlSuffix)){
            tableConfiguration.xmlMapperName = buildPrefixedName(domainObjectName!!, profile, mybatisXmlSuffix!!,generatorConfig.getMybatisXmlPrefix())
            context!!.addPluginConfiguration(PluginConfiguration().apply { configurationType = XmlMapperNamePlugin::class.java.name })
        }
        if(!generatorConfig.isUseExample()){
            tableConfiguration.isCountByExampleStatementEnabled = false;
            tableConfiguration.isSelectByExampleStatementEnabled = false;
            tableConfiguration.isUpdateByExampleStatementEnabled = false;
            tableConfiguration.isDeleteByExampleStatementEnabled = false;
        }
        if(hasJoinColumnListMapper(generatorConfig.getXmlMapperPath(),generatorConfig.getXmlMapperPackage(),tableConfiguration.xmlMapperName ?: mapperClassName,project)){
            val configuration = PluginConfiguration()
            configuration.setConfigurationType(JoinPlugin::class.java!!.getCanonicalName())
            context!!.addPluginConfiguration(configuration)
        }
        val commentGeneratorConfiguration = CommentGeneratorConfiguration()
        commentGeneratorConfiguration.setConfigurationType(MyCommentGenerator::class.java!!.getCanonicalName())
        context!!.setCommentGeneratorConfiguration(commentGeneratorConfiguration)

        val useLombok = generatorConfig.isLombokDataAnnotation() || generatorConfig.isLombokGetterSetterAnnotation()
        // 如果使用lombok，则不tostring也不equal hashcode
        if (generatorConfig.isLombokDataAnnotation() || generatorConfig.isLombokGetterSetterAnnotation()) {
            val lombokPlugin = PluginConfiguration()
            if (generatorConfig.isLombokDataAnnotation()) {
                lombokPlugin.setConfigurationType(LombokDataPlugin::class.java.canonicalName)
                if(StringUtils.isNotBlank(generatorConfig.getModelSuperClass())){
                    lombokPlugin.addProperty("has_super","true");
                }
            }
            else{
                lombokPlugin.setConfigurationType(LombokGetterSetterPlugin::class.java.canonicalName)
            }
            context!!.addPluginConfiguration(lombokPlugin)
        }
        if(generatorConfig.isCustomizedLombokAnnotation()){
            val lombokPlugin = PluginConfiguration()
            lombokPlugin.setConfigurationType(LombokCustomizedPlugin::class.java.canonicalName)
            lombokPlugin.addProperty("thevalue",generatorConfig.getCustomizedLombokValue())
            context!!.addPluginConfiguration(lombokPlugin)
        }

        var datautil = "";
        if (generatorConfig.isLombokBuilderAnnotation()) {
            datautil += "lombok.Builder" + ","
        }
        if (generatorConfig.isLombokAllArgConstructor()) {
            datautil += "lombok.AllArgsConstructor" + ","
        }
        if (generatorConfig.isLombokNoArgsConstructor()) {
            datautil += "lombok.NoArgsConstructor" + ","
        }
        if(org.apache.commons.lang3.StringUtils.isNotBlank(datautil)){
            val addModelClassAnnotationPlugin = PluginConfiguration()
            addModelClassAnnotationPlugin.setConfigurationType(AddModelClassAnnotationPlugin::class.java.canonicalName)
            context!!.addProperty("classAnnotionsHeaders", datautil)
            context!!.addPluginConfiguration(addModelClassAnnotationPlugin)
        }
        if (generatorConfig.isUseSwagger()) {
            val swaggerPlugin = PluginConfiguration()
            swaggerPlugin.setConfigurationType(GeneratorSwagger2Doc::class.java.canonicalName)
            context!!.addPluginConfiguration(swaggerPlugin)
        }
        if(generatorConfig.isUseSwagger3()){
            val swagger3Plugin = PluginConfiguration()
            swagger3Plugin.setConfigurationType(GenerateSwagger3Doc::class.java.canonicalName)
            context!!.addPluginConfiguration(swagger3Plugin)
        }
        if (generatorConfig.isUseOpenApi()) {
            val openApiPlugin = PluginConfiguration()
            openApiPlugin.setConfigurationType(GenerateOpenApiDoc::class.java.canonicalName)
            context!!.addPluginConfiguration(openApiPlugin)
        }
        if (!generatorConfig.getSqlMethodNames().isNullOrEmpty()) {
            val generateSqlPluginConfiguration = PluginConfiguration()
            generateSqlPluginConfiguration.setConfigurationType(MethodGenerateSqlPlugin::class.java.canonicalName)
            generateSqlPluginConfiguration.addProperty(MethodGenerateSqlPlugin.getMETHOD_NAMES(), Joiner.on(",").join(generatorConfig.getSqlMethodNames()))
            generateSqlPluginConfiguration.addProperty(MethodGenerateSqlPlugin.getDATABASE(),generationSettings.databaseType)
            context!!.addPluginConfiguration(generateSqlPluginConfiguration)
        }
        if (generatorConfig.isModelAddToString() && !useLombok) {
            val stringConfig = PluginConfiguration()
            stringConfig.setConfigurationType(ToStringPlugin::class.java.canonicalName)
            context!!.addPluginConfiguration(stringConfig)
        }

        if (generatorConfig.isModelAddEqualHashCode() && !useLombok) {
            val equalsHashCodeConfig = PluginConfiguration()
            equalsHashCodeConfig.setConfigurationType(EqualsHashCodePlugin::class.java.canonicalName)
            context!!.addPluginConfiguration(equalsHashCodeConfig)
        }
        if(generatorConfig.isMapperAnnotation()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(MapperAnnotationPlugin::class.java!!.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }
        if(generatorConfig.isAddSerializeUid()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(SerializablePlugin::class.java!!.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }
        if(generatorConfig.isUseCommonMapper()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(MyCommonMapperPlugin::class.java!!.getCanonicalName())
            // a double-quote delimiter has to be escaped
            val del = JsonCloner.getInstance().deepClone(Delimiters.forDatabase(generationSettings.databaseType)) as Delimiters
            if(del.beginDelimiter.equals("\"")){
                del.beginDelimiter = "\\\""
                del.endDelimiter = "\\\""
            }
            plugin.addProperty("beginningDelimiter",del.beginDelimiter)
            plugin.addProperty("endingDelimiter",del.endDelimiter)
            plugin.addProperty("mappers",generatorConfig.getCommonMapperBaseClass())
            if(generatorConfig.isMapperAnnotation()){
                plugin.addProperty("hasMapperAnnotation","true")
            }
            if(generationSettings.isDatabaseInfoMissing){
                plugin.addProperty("useIntellijDatabase","true");
            }
            context!!.addPluginConfiguration(plugin)
            val generatorConfiguration = CommentGeneratorConfiguration()
            generatorConfiguration.setConfigurationType(MyTkMapperCommentGenerator::class.java!!.getCanonicalName())
            context!!.setCommentGeneratorConfiguration(generatorConfiguration)
        }

        if(generatorConfig.isUseMybatisPlus3() || generatorConfig.isUseMybatisPlus2()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(MyMybatisPlusPlugin::class.java!!.getCanonicalName())
            val del = JsonCloner.getInstance().deepClone(Delimiters.forDatabase(generationSettings.databaseType)) as Delimiters
            if(del.beginDelimiter.equals("\"")){
                del.beginDelimiter = "\\\""
                del.endDelimiter = "\\\""
            }
            if(org.apache.commons.lang3.StringUtils.isNotBlank(generatorConfig.getSequenceId())){
                plugin.addProperty("sequenceId",generatorConfig.getSequenceId())
            }
            plugin.addProperty("beginningDelimiter",del.beginDelimiter)
            plugin.addProperty("endingDelimiter",del.endDelimiter)
            if(generatorConfig.isUseMybatisPlus3()){
                if(StringUtils.isBlank(generatorConfig.getMapperSuperClass())){
                    plugin.addProperty("mappers","com.baomidou.mybatisplus.core.mapper.BaseMapper")
                }
                // this is a context property.
                context!!.addProperty("useMybatisPlus3","true")
                if(generatorConfig.isFieldFill()){
                    context!!.addProperty("FIELD_FILL","true")
                }
                else{
                    context!!.addProperty("FIELD_FILL","false")
                }
            }
            else{
                plugin.addProperty("mappers","com.baomidou.mybatisplus.mapper.BaseMapper")
            }
            if(generatorConfig.isMybatisPlusStaticField()){
                context!!.addProperty("MybatisPlusStaticField","true")
            }
            if(generatorConfig.isMybatisPlusGenerateUpdateSelective()){
                plugin.addProperty("generateUpdateSelectiveAndInsertSelective","true");
            }
            if(generatorConfig.isMybatisPlusGenerateByPrimaryKey()){
                plugin.addProperty("mybatisPlusGenerateByPrimaryKey","true");
            }
            if(generationSettings.isDatabaseInfoMissing){
                plugin.addProperty("useIntellijDatabase","true");
            }
            context!!.addPluginConfiguration(plugin)

            val generatorConfiguration = CommentGeneratorConfiguration()
            generatorConfiguration.setConfigurationType(MybatisPlusCommnetGenerator::class.java!!.getCanonicalName())
            context!!.setCommentGeneratorConfiguration(generatorConfiguration)
            context!!.getCommentGeneratorConfiguration().addProperty("mybatisplusIdType", generatorConfig.getMybatisPlusIdType());
            if(generatorConfig.isFieldFill()){
                context!!.getCommentGeneratorConfiguration().addProperty("FIELD_FILL", "true");
            }
            else{
                context!!.getCommentGeneratorConfiguration().addProperty("FIELD_FILL", "false");
            }
        }
        if(!generatorConfig.isGenComment()){
            context!!.commentGeneratorConfiguration.addProperty("suppressAllComments", "true")
        }
        else{
            context!!.commentGeneratorConfiguration.addProperty("suppressDate", "true")
            context!!.commentGeneratorConfiguration.addProperty("addRemarkComments", "true")
        }
        if (generatorConfig.isUpdateBatch()) {
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(UpdateBatchPlugin::class.java.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }

        if(generatorConfig.isUpdateBatchSelective()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(UpdateBatchSelectivePlugin::class.java.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }


        if(generatorConfig.isBatchInsert()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(BatchInsertPlugin::class.java.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }
        if(generatorConfig.isBatchInsertOnDuplicate()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(BatchInsertOnDuplicatePlugin::class.java.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }

        if(generatorConfig.isDeleteByPrimaryKeyIn()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(DeleteByPrimaryKeyInPlugin::class.java.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }

        if(generatorConfig.isUpdateBatchUseMultiQuery()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(UpdateBatchPlugin2UseMultiQueries::class.java.getCanonicalName())
            if(generatorConfig.isUpdateBatch()){
                plugin.addProperty("updateBatch","true")
            }
            context!!.addPluginConfiguration(plugin)
        }
        if(generatorConfig.isBatchInsertSelectiveUseDefaultForNull()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(BatchInsertSelectiveUseDefaultForNull::class.java.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }
        if(generatorConfig.isNoJdbcType()){
            context!!.addProperty("noJdbcType", "true")
        }
        if ((!generatorConfig.isMultipleTables() || generatorConfig.isGenerateControllerAndServiceForMultipleTables()) && generatorConfig.isGenerateController()) {
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(ControllerPlugin::class.java.getCanonicalName())
            plugin.addProperty("controllerPath", generatorConfig.getControllerFolderPath())
            plugin.addProperty("controllerPackage", generatorConfig.getJavaControllerPackage())
            plugin.addProperty("javaModelName", domainObjectName)
            plugin.addProperty("javaModelPackage", generatorConfig.getJavaModelPackage())
            plugin.addProperty("mapperPackage", generatorConfig.getJavaMapperPackage());
            if(generatorConfig.getJavaServicePackage() == null){
                generatorConfig.setJavaServicePackage("")
            }
            plugin.addProperty("servicePackage",generatorConfig.getJavaServicePackage());
            if(generatorConfig.getJavaServiceInterfacePackage() == null){
                generatorConfig.setJavaServiceInterfacePackage("");
            }
            plugin.addProperty("serviceInterfacePackage",generatorConfig.getJavaServiceInterfacePackage());
            plugin.addProperty("templateString",generatorConfig.getControllerTemplateString())
            var value = "false"
            if(generatorConfig.isGenerateServiceInterface()){
                value = "true"
            }
            plugin.addProperty("generateServiceInterface",value)
            plugin.addProperty("mapperClassName",mapperClassName)
            context!!.addPluginConfiguration(plugin)
        }

        if(generatorConfig.isCheckEmptyForString()){
            context!!.addProperty("checkEmptyForString", "true")
        }
        if(generatorConfig.isInsertOnDuplicateKey()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(UpsertPlugin::class.java.getCanonicalName())
            if(generatorConfig.isUseMybatisPlus3()){
                plugin.addProperty("useMybatisPlus3","true")
            }
            if(generatorConfig.isUseInsertOrUpdateAsMethodName()){
                plugin.addProperty("useOldName","true");
            }
            context!!.addPluginConfiguration(plugin)
        }
        if (generatorConfig.isGenerateService() && (!generatorConfig.isMultipleTables() || generatorConfig.isGenerateControllerAndServiceForMultipleTables())) {
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(GenerateServicePlugin::class.java.getCanonicalName())
            plugin.addProperty("servicePackageName", generatorConfig.getJavaServicePackage())
            plugin.addProperty("serviceSrcFolder",generatorConfig.getJavaServicePath())
            if (org.apache.commons.lang3.StringUtils.isNotBlank(generatorConfig.getServiceOgnlName())) {
                val serviceName = OgnlExpressionChecker.evaluateString(domainObjectName, generatorConfig.getServiceOgnlName())
                if (serviceName != null) {
                    plugin.addProperty("serviceName", serviceName)
                }else{
                    throw RuntimeException("service ognl name is not correct, please see from the example")
                }
            }else{
                if (generatorConfig.isGenerateServiceInterface()) {
                    plugin.addProperty("serviceName", buildEntityName(domainObjectName!!, profile, "ServiceImpl"))
                } else {
                    plugin.addProperty("serviceName", buildEntityName(domainObjectName!!, profile, "Service"))
                }
            }
            if(generatorConfig.isUseMybatisPlus3() || generatorConfig.isUseMybatisPlus2()){
                plugin.addProperty("useMybatisPlus","true");
            }
            if(generatorConfig.isGenerateServiceInterface()){
                plugin.addProperty("generateServiceInterface","TRUE")
                plugin.addProperty("serviceInterfacePackageName",generatorConfig.getJavaServiceInterfacePackage())
                plugin.addProperty("serviceInterfaceSrcFolder",generatorConfig!!.getJavaServiceInterfacePath())
                if (org.apache.commons.lang3.StringUtils.isNotBlank(generatorConfig.getServiceInterfaceOgnlName())) {
                    val serviceName = OgnlExpressionChecker.evaluateString(domainObjectName, generatorConfig.getServiceInterfaceOgnlName())
                    if (serviceName != null) {
                        plugin.addProperty("serviceInterfaceName", serviceName)
                    }else{
                        throw RuntimeException("service ognl name is not correct, please see from the example")
                    }
                }else{
                    plugin.addProperty("serviceInterfaceName", buildEntityName(domainObjectName!!, profile, "Service"))
                }
            }
            context!!.addPluginConfiguration(plugin)
        }
        if(generatorConfig.getModelSuperClass() != null || generatorConfig!!.getMapperSuperClass() != null){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(BaseClassPlugin::class.java.getCanonicalName())
            if(generatorConfig.getModelSuperClass() != null){
                plugin.addProperty("modelSuperClass",generatorConfig.getModelSuperClass())
            }

            if(generatorConfig.getMapperSuperClass() != null){
                plugin.addProperty("mapperSuperClass",generatorConfig.getMapperSuperClass())
            }
            context.addPluginConfiguration(plugin)
        }
        if(generatorConfig.isP3CComment()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(P3CCommentPlugin::class.java!!.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }
        if(generatorConfig.isCheckBlobColumn()){
            context!!.addProperty("checkBlob", "true")
        }

        if(generatorConfig.isJavaxValidation()){
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(NotNullMaxLengthPlugin::class.java!!.getCanonicalName())
            context!!.addPluginConfiguration(plugin)
        }
        if(generatorConfig.isUseCustomizedTypeAnnotation() && StringUtils.isNotBlank(generatorConfig.getCustomizedTypeAnnotationValue())) {
            val plugin = PluginConfiguration()
            plugin.setConfigurationType(CustomTypeAnnotationPlugin::class.java!!.getCanonicalName())
            plugin.addProperty("typeAnnotations",generatorConfig.getCustomizedTypeAnnotationValue())
            context!!.addPluginConfiguration(plugin)
        }
        val customPlugin = PluginConfiguration()
        customPlugin.setConfigurationType(CustomzedMethodsPlugin::class.java.getCanonicalName())
        customPlugin.addProperty(CustomzedMethodsPlugin.insertMethodKey,generatorConfig.isInsertMethodEnabled().toString())
        customPlugin.addProperty(CustomzedMethodsPlugin.insertSelectiveMethodKey,generatorConfig.isInsertSelectiveMethodEnabled().toString())
        customPlugin.addProperty(CustomzedMethodsPlugin.deleteMethodKey,generatorConfig.isDeleteByPrimaryKeyEnabled().toString())
        customPlugin.addProperty(CustomzedMethodsPlugin.selectByPrimaryKeyKey,generatorConfig.isSelectByPrimaryKeyEnabled().toString())
        customPlugin.addProperty(CustomzedMethodsPlugin.updateByPrimaryKeyKey,generatorConfig.isUpdateByPrimaryKeyEnabled().toString())
        customPlugin.addProperty(CustomzedMethodsPlugin.updateByPrimaryKeySelectiveKey,generatorConfig.isUpdateByPrimaryKeySelectiveEnabled().toString())
        context!!.addPluginConfiguration(customPlugin)
    }

    /**
     * checks whether an existing mapper xml in the given package contains a generated Join_Column_List sql fragment
     */
    private fun hasJoinColumnListMapper(xmlPath : String?, xmlPackage : String?, mapperName: String, project: Project): Boolean {
        val files = FilenameIndex.getFilesByName(project, mapperName + ".xml", GlobalSearchScope.allScope(project))
        files.forEach {
            if (it is XmlFile) {
                val virtualFile = it.virtualFile
                if (virtualFile != null) {
                    val path = virtualFile.path.replace("/", ".")
                    if (path.contains(xmlPackage!!)) {
                        val rootTag = it.getRootTag() ?: return false;
                        rootTag.subTags.forEach {
                            val id = it.getAttributeValue("id")
                            if(id != null && id == "Join_Column_List"){
                                val text = it.text
                                if(text!!.contains("@mbg.generated")){
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    fun buildEntityName(modelName: String, profile: Profile, suffix: String): String {
        var entityName = modelName + suffix

        if (modelName.endsWith(profile.mybatisGeneratorModelSuffix)) {
            val name = modelName.substring(0, modelName.length - profile.mybatisGeneratorModelSuffix.length)
            entityName = name + suffix
        }
        return entityName
    }

    fun buildPrefixedName(modelName: String, profile: Profile, suffix: String, prefix : String): String {
        var entityName = prefix + modelName + suffix
        if (modelName.endsWith(profile.mybatisGeneratorModelSuffix)) {
            val name = modelName.substring(0, modelName.length - profile.mybatisGeneratorModelSuffix.length)
            entityName = prefix + name + suffix
        }
        return entityName
    }


    fun fillProfile(generatorConfig: GeneratorConfig, projectProfile: ProjectProfile, tableGenerateConfig: TableGenerateConfig) {
        projectProfile.javaModelPackage= (generatorConfig.getJavaModelPackage())
        projectProfile.javaModelPath= (generatorConfig.getJavaModelPath())
        projectProfile.javaControllerPackage= (generatorConfig.getJavaControllerPackage())
        projectProfile.javaModelTrimString= (generatorConfig.isJavaModelTrimString())
        projectProfile.xmlMapperPackage= (generatorConfig.getXmlMapperPackage())
        projectProfile.xmlMapperPath= (generatorConfig.getXmlMapperPath())
        projectProfile.javaMapperPackage= (generatorConfig.getJavaMapperPackage())
        projectProfile.javaMapperPath= (generatorConfig.getJavaMapperPath())
        projectProfile.addSchemaName= (generatorConfig.isAddSchemaName())
        projectProfile.useExample= (generatorConfig.isUseExample())
        projectProfile.genComment= (generatorConfig.isGenComment())
        projectProfile.useSwagger= (generatorConfig.isUseSwagger())
        projectProfile.mapperAnnotaion= (generatorConfig.isMapperAnnotation())
        projectProfile.useSwagger3 = generatorConfig.isUseSwagger3()
        projectProfile.useOpenApi = generatorConfig.isUseOpenApi()
        projectProfile.lombokDataAnnotation= (generatorConfig.isLombokDataAnnotation())
        projectProfile.customizedLombokAnnotation = generatorConfig.isCustomizedLombokAnnotation()
        projectProfile.customizedLombokValue = generatorConfig.getCustomizedLombokValue()
        projectProfile.lombokGetterSetterAnnotation= (generatorConfig.isLombokGetterSetterAnnotation())
        projectProfile.lombokBuilderAnnotation= (generatorConfig.isLombokBuilderAnnotation())
        projectProfile.lombokAllArgConstructor= (generatorConfig.isLombokAllArgConstructor())
        projectProfile.lombokNoArgsConstructor= (generatorConfig.isLombokNoArgsConstructor())
        projectProfile.modelAddToString= (generatorConfig.isModelAddToString())
        projectProfile.addSerializeUid= (generatorConfig.isAddSerializeUid())
        projectProfile.modelAddEqualHashCode= (generatorConfig.isModelAddEqualHashCode())
        projectProfile.serviceOgnlName = (generatorConfig.getServiceOgnlName())
        projectProfile.serviceInterfaceOgnlName = (generatorConfig.getServiceInterfaceOgnlName())

        projectProfile.noJdbcType= (generatorConfig.isNoJdbcType())
        projectProfile.removeIsPrefix= (generatorConfig.isRemoveIsPrefix())
        projectProfile.regexString= (generatorConfig.getRegexString())
        projectProfile.replacement= (generatorConfig.getReplacement())
        projectProfile.mybatisGeneratorMapperSuffix= (generatorConfig.getMybatisGeneratorMapperSuffix())

        projectProfile.mybatisXmlSuffix = generatorConfig.getMybatisXmlSuffix()
        projectProfile.useInsertOrUpdateAsMethodNameWhenMybatisPlus3 = generatorConfig.isUseInsertOrUpdateAsMethodName()
        projectProfile.globalIgnoreColumns = generatorConfig.getGlobalIgnoreColumns()
        projectProfile.mybatisMapperPrefix = generatorConfig.getMybatisMapperPrefix()
        projectProfile.mybatisModelPrefix = generatorConfig.getMybatisModelPrefix()
        projectProfile.mybatisXmlPrefix = generatorConfig.getMybatisXmlPrefix()
        projectProfile.fieldFill = generatorConfig.isFieldFill()
        projectProfile.generateService = generatorConfig.isGenerateService()
        projectProfile.generateServiceInterface =generatorConfig.isGenerateServiceInterface()
        projectProfile.useCommonMapper = generatorConfig.isUseCommonMapper()
        projectProfile.useJakataAnnotation = generatorConfig.isUseJakartaAnnotation()
        if(generatorConfig.isUseCommonMapper()){
            projectProfile.commonMapperBaseClass = generatorConfig.getCommonMapperBaseClass()
        }
        val methodNameList = generatorConfig.getMethodNameList()
        tableGenerateConfig.methodNameList = methodNameList
        projectProfile.userMybatisPlus = generatorConfig.isUseMybatisPlus3()

        tableGenerateConfig.moduleName = generatorConfig.getModuleName()
        val packageAndPath = UserPackageAndPathInfoByModule();
        packageAndPath.javaModelPacakge = generatorConfig.getJavaModelPackage()
        packageAndPath.javaModelPath = generatorConfig.getJavaModelPath()
        packageAndPath.javaMapperPackage = generatorConfig.getJavaMapperPackage()
        packageAndPath.javaMapperPath = generatorConfig.getJavaMapperPath()
        packageAndPath.xmlPackage = generatorConfig.getXmlMapperPackage()
        packageAndPath.xmlPath = generatorConfig.getXmlMapperPath()
        packageAndPath.javaServicePackage = generatorConfig.getJavaServicePackage()
        packageAndPath.javaServicePath = generatorConfig.getJavaServicePath()
        packageAndPath.javaServiceInterfacePackage = generatorConfig.getJavaServiceInterfacePackage()
        packageAndPath.javaServiceInterfacePath = generatorConfig.getJavaServiceInterfacePath()
        projectProfile.moduleNameToPackageAndPathMap[generatorConfig.getModuleName()] = packageAndPath;

        projectProfile.lastDatabaseCrudChooseModuleName = generatorConfig.getModuleName()

        projectProfile.modelSuperClass = generatorConfig.getModelSuperClass()
        projectProfile.mapperSuperClass = generatorConfig.getMapperSuperClass()
        projectProfile.p3CComment = generatorConfig.isP3CComment()

        tableGenerateConfig.insertMethodEnabled = generatorConfig.isInsertMethodEnabled()
        tableGenerateConfig.insertSelectiveMethodEnabled= (generatorConfig.isInsertSelectiveMethodEnabled())
        tableGenerateConfig.selectByPrimaryKeyEnabled= (generatorConfig.isSelectByPrimaryKeyEnabled())
        tableGenerateConfig.deleteByPrimayKeyEnabled= (generatorConfig.isDeleteByPrimaryKeyEnabled())
        tableGenerateConfig.updateByPrimaryKeySelectiveEnabled= (generatorConfig.isUpdateByPrimaryKeySelectiveEnabled())
        tableGenerateConfig.updateByPrimaykeyEnabled= (generatorConfig.isUpdateByPrimaryKeyEnabled())
        tableGenerateConfig.batchInsert= (generatorConfig.isBatchInsert())
        tableGenerateConfig.deleteByPrimaryKeyIn= (generatorConfig.isDeleteByPrimaryKeyIn())
        tableGenerateConfig.updateBatchuseMultiQuery= (generatorConfig.isUpdateBatchUseMultiQuery())
        tableGenerateConfig.batchInsertSelectiveUseDefaultForNull= (generatorConfig.isBatchInsertSelectiveUseDefaultForNull())
        tableGenerateConfig.updateBatch= (generatorConfig.isUpdateBatch())
        tableGenerateConfig.updateBatchSelective= (generatorConfig.isUpdateBatchSelective())
        tableGenerateConfig.batchInsertOnDuplicate= generatorConfig.isBatchInsertOnDuplicate()
        tableGenerateConfig.insertOnDuplicateKey = generatorConfig.isInsertOnDuplicateKey()
        tableGenerateConfig.mybatisplusIdType = generatorConfig.getMybatisPlusIdType()

        projectProfile.insertMethodEnabled = generatorConfig.isInsertMethodEnabled()
        projectProfile.insertSelectiveMethodEnabled= (generatorConfig.isInsertSelectiveMethodEnabled())
        projectProfile.selectByPrimaryKeyEnabled= (generatorConfig.isSelectByPrimaryKeyEnabled())
        projectProfile.deleteByPrimayKeyEnabled= (generatorConfig.isDeleteByPrimaryKeyEnabled())
        projectProfile.updateByPrimaryKeySelectiveEnabled= (generatorConfig.isUpdateByPrimaryKeySelectiveEnabled())
        projectProfile.updateByPrimaykeyEnabled= (generatorConfig.isUpdateByPrimaryKeyEnabled())
        projectProfile.batchInsert= (generatorConfig.isBatchInsert())
        projectProfile.batchInsertOnDuplicate= generatorConfig.isBatchInsertOnDuplicate()
        projectProfile.deleteByPrimaryKeyIn= (generatorConfig.isDeleteByPrimaryKeyIn())
        projectProfile.updateBatchUseMultiQuery= (generatorConfig.isUpdateBatchUseMultiQuery())
        projectProfile.batchInsertSelectiveUseDefaultForNull= (generatorConfig.isBatchInsertSelectiveUseDefaultForNull())
        projectProfile.insertOnDuplicateKey = (generatorConfig.isInsertOnDuplicateKey())
        projectProfile.updateBatch= (generatorConfig.isUpdateBatch())
        projectProfile.updateBatchSelective= (generatorConfig.isUpdateBatchSelective())

        projectProfile.checkBlobColumn= (generatorConfig.isCheckBlobColumn())
        projectProfile.javaxValidation = generatorConfig.isJavaxValidation()
        projectProfile.useMybatisPlus2 = generatorConfig.isUseMybatisPlus2()
        projectProfile.mybatisPlusStaticField = generatorConfig.isMybatisPlusStaticField()
        projectProfile.mybatisplusGenerateUpdateSelective = generatorConfig.isMybatisPlusGenerateUpdateSelective()
        projectProfile.mybatisPlusGenerateByPrimaryKey = generatorConfig.isMybatisPlusGenerateByPrimaryKey()
        projectProfile.mybatisPlusIdType = generatorConfig.getMybatisPlusIdType()
        projectProfile.generateController = generatorConfig.isGenerateController()
        projectProfile.controllerFolderPath = generatorConfig.getControllerFolderPath()
        projectProfile.javaControllerPackage= generatorConfig.getJavaControllerPackage()

        projectProfile.useCustomizedTypeAnnotation = generatorConfig.isUseCustomizedTypeAnnotation()
        projectProfile.customizedTypeAnnotationValue = generatorConfig.getCustomizedTypeAnnotationValue()
    }
    /**
     * copies the method switches saved in the project profile into the table config.
     */
    fun copyProfileToConfig(projectProfile: ProjectProfile, tableGenerateConfig: TableGenerateConfig){
        tableGenerateConfig.insertMethodEnabled= (projectProfile.insertMethodEnabled)
        tableGenerateConfig.insertSelectiveMethodEnabled= (projectProfile.insertSelectiveMethodEnabled)
        tableGenerateConfig.selectByPrimaryKeyEnabled= (projectProfile.selectByPrimaryKeyEnabled)
        tableGenerateConfig.deleteByPrimayKeyEnabled= (projectProfile.deleteByPrimayKeyEnabled)
        tableGenerateConfig.updateByPrimaryKeySelectiveEnabled= (projectProfile.updateByPrimaryKeySelectiveEnabled)
        tableGenerateConfig.updateByPrimaykeyEnabled= (projectProfile.updateByPrimaykeyEnabled)
        tableGenerateConfig.batchInsert= (projectProfile.batchInsert)
        tableGenerateConfig.batchInsertOnDuplicate =projectProfile.batchInsertOnDuplicate
        tableGenerateConfig.deleteByPrimaryKeyIn= (projectProfile.deleteByPrimaryKeyIn)
        tableGenerateConfig.updateBatchuseMultiQuery= (projectProfile.updateBatchUseMultiQuery)
        tableGenerateConfig.batchInsertSelectiveUseDefaultForNull= (projectProfile.batchInsertSelectiveUseDefaultForNull)
        tableGenerateConfig.updateBatch= (projectProfile.updateBatch)
        tableGenerateConfig.batchInsertOnDuplicate = (projectProfile.batchInsertOnDuplicate)
        tableGenerateConfig.updateBatchSelective= (projectProfile.updateBatchSelective)
        tableGenerateConfig.insertOnDuplicateKey = projectProfile.insertOnDuplicateKey

    }

}
