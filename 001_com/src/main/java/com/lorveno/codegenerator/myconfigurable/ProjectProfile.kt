/*
 * Holds one project's code-generation settings as mutable properties with defaults. These cover
 * target packages and paths, which CRUD artifacts and mapper methods to emit, and Lombok, Swagger,
 * MyBatis-Plus and test options, plus string-keyed maps for per-table and per-module overrides.
 * Initializers run in declaration order when an instance is built, which fixes the values of the
 * derived Lombok flags. Copies come from clone, which hands the whole object to CloneUtil.
 */
package com.lorveno.codegenerator.myconfigurable

import com.lorveno.codegenerator.completion2.CloneUtil
import com.lorveno.codegenerator.typemapper.DollarMapper
import com.google.common.collect.Lists
import com.google.common.collect.Maps

@Suppress("PropertyName", "unused", "PrivatePropertyName", "DuplicatedCode")
class ProjectProfile : DomainObject(), Cloneable {
    var methodNameForProjectList = mutableListOf<String>()
    var javaModelPackage: String? = null
    var notifyDialect: Boolean = true
    var dontAddTableFieldAnnotation: Boolean = false
    var javaMapperPackage: String? = null
    /**
     * The property is typed as the read-only List interface even though it starts as a mutable
     * list, so code holding it through this type cannot add entries.
     */
    var dollarMappers: List<DollarMapper> = mutableListOf()
    var xmlMapperPackage: String? = null
    var fieldFill: Boolean = false
    var javaControllerPackage = "com.controller"

    var javaModelPath: String? = null
    var javaMapperPath: String? = null
    var xmlMapperPath: String? = null
    var supportIncludeWithBinds: Boolean = false
    var serviceOgnlName: String = ""
    var serviceInterfaceOgnlName: String = ""
    var globalIgnoreColumns: String = ""
    var useInsertOrUpdateAsMethodNameWhenMybatisPlus3 = false


    var genJavaMapperPath: String? = null
    var genMapperXmlPath: String? = null
    var genServiceInterfacePath: String? = null
    var genServicePath: String? = null
    var genSqlFilePath: String? = null

    var javaToCurdShouldGenerateSql = true
    var useJakataAnnotation: Boolean = false
    var javaToCurdShouldGenerateMapperXml: Boolean = true
    var javaToCrudShouldGenerateServiceInterface: Boolean = true
    var javaToCrudShouldGenerateService: Boolean = true
    var javaToCurdShouldGenerateJavaMapper: Boolean = true
    var genComment: Boolean = true

    var modelAutoMerge = true
    var xmlAutoMerge = true

    var useActualColumnNames = false
    /**
     * Starts empty and is keyed by plain strings; putting an existing key again replaces the
     * earlier TableGenerateConfig.
     */
    var tableGenerateConfigs: MutableMap<String, TableGenerateConfig> = Maps.newHashMap()
    var mapperFilesFolder: String? = null
    var mapperFilesFolderList = Lists.newArrayList<String>()

    var generatedClassPathList = Lists.newArrayList<String>()
    // mapper annotation.
    var mapperAnnotaion = false
    /**
     * Defaults to the literal string "UNSET" rather than null, so readers get a non-null value
     * before any database is chosen.
     */
    var database = "UNSET"
    var useLomBokOnModel = false
    var modelAddToString = false
    var modelAddEqualHashCode = false
    var javaModelTrimString = false
    /**
     * The suffix defaults to "Mapper" while the three prefixes and the xml suffix default to empty
     * strings.
     */
    var mybatisGeneratorMapperSuffix: String = "Mapper"
    var mybatisMapperPrefix: String = ""
    var mybatisModelPrefix: String = ""
    var mybatisXmlPrefix: String = ""
    var mybatisXmlSuffix: String = ""

    var lastDatabaseCrudChooseModuleName: String? = null

    var useExample = false
    var jpaAnnotation = false
    var useSwagger = false
    var useSwagger3 = false
    var useOpenApi = false
    var updateBatch: Boolean = false
    var updateBatchSelective = false
    var insertOnDuplicateKey: Boolean = false
    var batchInsert: Boolean = false
    var batchInsertOnDuplicate: Boolean = false
    var deleteByPrimaryKeyIn: Boolean = false
    var updateBatchUseMultiQuery: Boolean = false
    var batchInsertSelectiveUseDefaultForNull = false
    var useCommonMapper: Boolean = false
    var commonMapperBaseClass: String = "tk.mybatis.mapper.common.Mapper"
    var userMybatisPlus: Boolean = false
    var useMybatisPlus2: Boolean = false
    var mybatisPlusStaticField = false
    var mybatisplusGenerateUpdateSelective = false
    var mybatisPlusGenerateByPrimaryKey = false
    var addSerializeUid = false
    var generateService = false
    var addSchemaName = false
    var removeIsPrefix = false
    /**
     * The ^ anchor means the default pattern only matches "is_" at the very start of a string;
     * with the empty default replacement, replacing the match in "is_deleted" would yield
     * "deleted".
     */
    var regexString = "^is_"
    var replacement = ""
    var mybatisAnnotationSupport = true
    var moduleNameToPackageAndPathMap: MutableMap<String, UserPackageAndPathInfoByModule> = Maps.newHashMap()
    var noJdbcType = false
    var generateServiceInterface = false
    var lombokAnnotation: String = "@Data"
    var useCustomModelComment = false
    /**
     * The \$ escapes keep Kotlin from interpolating, so the stored text literally contains the
     * placeholders ${DATE} and ${REMARK}.
     */
    var customModelClassComment: String = "/**\n * @Author admin\n * @Date \${DATE}\n * \${REMARK}\n */"
    var customizedLombokAnnotation: Boolean = false
    /**
     * An ordinary string, so the \n is a real line break and the value holds two annotation lines.
     */
    var customizedLombokValue: String = "@lombok.experimental.Accessors(chain = true)\n@lombok.experimental.SuperBuilder"

    var lombokDataAnnotation: Boolean = useLomBokOnModel && lombokAnnotation == "@Data"
    var lombokGetterSetterAnnotation: Boolean = useLomBokOnModel && lombokAnnotation == "@GetterSetter"
    var lombokBuilderAnnotation: Boolean = false
    var lombokAllArgConstructor: Boolean = false
    var lombokNoArgsConstructor: Boolean = false

    var modelSuperClass: String? = null
    var mapperSuperClass: String? = null
    var p3CComment: Boolean = false

    // which of the basic generated methods are enabled
    var insertMethodEnabled = true
    var insertSelectiveMethodEnabled = true
    var selectByPrimaryKeyEnabled = true
    var deleteByPrimayKeyEnabled = true
    var updateByPrimaykeyEnabled = true
    var updateByPrimaryKeySelectiveEnabled = true
    var checkBlobColumn: Boolean = false
    var javaxValidation: Boolean = false

    var javaMethodProfiles: MutableMap<String, String> = Maps.newHashMap()
    var mybatisPlusIdType: String = "INPUT"
    var useJavaMethod: Boolean = false
    var lastUsedJavaMethodProfileName: String = ""

    @ProjectConfig
    var removeTablePreName: String = ""

    var typeAliasPackages: String = ""

    @ProjectConfig
    var baseClassSearchXml: Boolean = false

    //provider Method Properties
    var providerPackageName: String = ""
    var providerMapperPackageName: String = ""
    /**
     * Stores the enum constant's name ("PROJECT") as a String rather than the enum value itself.
     */
    var searchScope = SearchScopeEnum.PROJECT.name
    //test related
    var testcaseAdditionalConfiguration: String = ""
    var supressSqlTagReferenceError = false
    var testCasePlatForm = "Junit4"
    var supportSqlSessionSelect = false
    var sqlSessionQuatifiedName = "org.apache.ibatis.session.SqlSession"

    // controller related
    var generateController = false
    var controllerFolderPath: String = ""
    var controllerTemplateString: String = ""

    // auto inject open
    var autoInjectPrefixAndSuffixForSqlTag = false

    var useCustomizedTypeAnnotation = false

    /**
     * A raw string, so backslashes and quotes are kept verbatim. Each of the five lines pairs a
     * fully qualified Java type, before the first "=", with the annotation text after it.
     */
    var customizedTypeAnnotationValue: String = """java.util.Date=@com.fasterxml.jackson.annotation.JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
java.time.LocalDateTime=@com.fasterxml.jackson.annotation.JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
java.time.LocalDate=@com.fasterxml.jackson.annotation.JsonFormat(pattern = "yyyy-MM-dd")
java.math.BigDecimal=@com.fasterxml.jackson.databind.annotation.JsonSerialize(using = com.fasterxml.jackson.databind.ser.std.ToStringSerializer.class)
java.lang.Long=@com.fasterxml.jackson.databind.annotation.JsonSerialize(using = com.fasterxml.jackson.databind.ser.std.ToStringSerializer.class)"""

    /**
     * Widens clone to public and narrows its return type. The result of CloneUtil's deepClone is
     * cast, so anything that is not a ProjectProfile would throw ClassCastException here.
     */
    public override fun clone(): ProjectProfile {
        return CloneUtil.instance().deepClone(this) as ProjectProfile
    }
}
