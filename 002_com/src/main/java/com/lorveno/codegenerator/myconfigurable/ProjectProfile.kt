/*
 * Holds one project's code-generation settings as mutable properties with defaults: target
 * packages and paths, which mapper, service and controller artifacts to emit, and naming, Lombok,
 * Swagger, MyBatis-Plus and Flex switches. Callers read and write the fields directly; nothing
 * here checks their values or links one field to another. clone delegates to JsonCloner's
 * deepClone for the copy. Two Lombok flags are computed only once, in the init block at the end,
 * from the values the other fields hold at that moment.
 */
package com.lorveno.codegenerator.myconfigurable

import com.lorveno.codegenerator.ai.JsonCloner
import com.lorveno.codegenerator.typemapper.DollarMapper
import com.google.common.collect.Lists
import com.google.common.collect.Maps

class ProjectProfile : DomainObject(), Cloneable {
    var methodNameForProjectList: List<String> = ArrayList()
    var javaModelPackage: String? = null
    var notifyDialect: Boolean = true
    var dontAddTableFieldAnnotation: Boolean = false
    var javaMapperPackage: String? = null
    var dollarMappers: List<DollarMapper> = ArrayList()
    var xmlMapperPackage: String? = null

    var fieldFill = false
    var javaModelPath: String? = null
    var javaMapperPath: String? = null
    var xmlMapperPath: String? = null
    var supportIncludeWithBinds = false
    var javaControllerPackage = "com.controller"
    var serviceOgnlName = ""
    var serviceInterfaceOgnlName = ""

    var globalIgnoreColumns = ""
    var useInsertOrUpdateAsMethodNameWhenMybatisPlus3 = false

    // special for javaToCrud function.
    var genJavaMapperPath: String? = null
    var genMapperXmlPath: String? = null
    var genServiceInterfacePath: String? = null
    var genServicePath: String? = null
    var genSqlFilePath: String? = null
    var javaToCurdShouldGenerateSql = true
    var useJakataAnnotation = false
    var javaToCurdShouldGenerateMapperXml = true
    var javaToCrudShouldGenerateServiceInterface = true
    var javaToCrudShouldGenerateService = true
    var javaToCurdShouldGenerateJavaMapper = true
    var genComment = true
    var modelAutoMerge = true
    var xmlAutoMerge = true
    var useActualColumnNames = false

    /**
     * Settings per table, keyed by a String; mutable, so entries can be added after construction.
     */
    var tableGenerateConfigs: MutableMap<String, TableGenerateConfig> = Maps.newHashMap()
    var mapperFilesFolder: String? = null
    var mapperFilesFolderList = Lists.newArrayList<String>()
    var generatedClassPathList = Lists.newArrayList<String>()
    var mapperAnnotaion = false
    var useLomBokOnModel = false
    var modelAddToString = false
    var modelAddEqualHashCode = false
    var javaModelTrimString = false
    var mybatisGeneratorMapperSuffix = "Mapper"
    var mybatisMapperPrefix = ""
    var mybatisModelPrefix = ""
    var mybatisXmlPrefix = ""
    var mybatisXmlSuffix = ""
    var lastDatabaseCrudChooseModuleName: String? = null
    var useExample = false
    var jpaAnnotation = false
    var useSwagger = false
    var useSwagger3 = false
    var useOpenApi = false
    var updateBatch = false
    var updateBatchSelective = false
    var insertOnDuplicateKey = false
    var batchInsert = false
    var batchInsertOnDuplicate = false
    var deleteByPrimaryKeyIn = false
    var updateBatchUseMultiQuery = false
    var batchInsertSelectiveUseDefaultForNull = false
    var useCommonMapper = false
    var commonMapperBaseClass = "tk.mybatis.mapper.common.Mapper"
    var userMybatisPlus = false
    var useMybatisPlus2 = false
    var mybatisPlusStaticField = false
    var mybatisplusGenerateUpdateSelective = false
    var mybatisPlusGenerateByPrimaryKey = false
    var addSerializeUid = false
    var generateService = false
    var addSchemaName = false
    var removeIsPrefix = false
    /**
     * The default pattern matches a leading "is_", and the default replacement is the empty
     * string.
     */
    var regexString = "^is_"
    var replacement = ""
    var mybatisAnnotationSupport = true
    /**
     * Both the map and its values are mutable, and a key may map to null.
     */
    var moduleNameToPackageAndPathMap: MutableMap<String, UserPackageAndPathInfoByModule?> = Maps.newHashMap()
    var noJdbcType = false
    var generateServiceInterface = false
    var lombokAnnotation = "@Data"

    var useCustomModelComment = false
    /**
     * The backslash before each dollar sign stops Kotlin templating, so ${DATE} and ${REMARK} stay
     * in the default text as literal placeholders.
     */
    var customModelClassComment = "/**\n * @Author admin\n * @Date \${DATE}\n * \${REMARK}\n */"
    var customizedLombokAnnotation = false
    /**
     * The default holds two annotations separated by a newline, one per line.
     */
    var customizedLombokValue = "@lombok.experimental.Accessors(chain = true)\n@lombok.experimental.SuperBuilder"

    var lombokDataAnnotation: Boolean = false
    var lombokGetterSetterAnnotation: Boolean = false

    var lombokBuilderAnnotation = false
    var lombokAllArgConstructor = false
    var lombokNoArgsConstructor = false
    var modelSuperClass: String? = null
    var mapperSuperClass: String? = null
    var p3CComment = false

    // enable / disable java mapper.
    var insertMethodEnabled = true
    var insertSelectiveMethodEnabled = true
    var selectByPrimaryKeyEnabled = true
    var deleteByPrimayKeyEnabled = true
    var updateByPrimaykeyEnabled = true
    var updateByPrimaryKeySelectiveEnabled = true
    var checkBlobColumn = false
    var javaxValidation = false

    var javaMethodProfiles: MutableMap<String, String> = Maps.newHashMap()
    var mybatisPlusIdType = "INPUT"

    var useJavaMethod = false

    // for java method record last used name.
    var lastUsedJavaMethodProfileName = ""

    var database = "UNSET"

    @ProjectConfig
    var removeTablePreName = ""

    // for mybatisType aliases
    var typeAliasPackages = ""

    @ProjectConfig
    var baseClassSearchXml = false

    // for mybatisSQLProvider.
    var providerPackageName = ""
    var providerMapperPackageName = ""

    /**
     * Holds the enum constant's name as a String rather than the enum itself, so the stored value
     * is the text "PROJECT".
     */
    var searchScope = SearchScopeEnum.PROJECT.name

    var testcaseAdditionalConfiguration = ""
    var supressSqlTagReferenceError = false

    // for generate the testcase.
    var testCasePlatForm = "Junit4"

    // sql session factory.
    var supportSqlSessionSelect = false
    var sqlSessionQuatifiedName = "org.apache.ibatis.session.SqlSession"

    // for controller.
    var generateController = false
    var controllerFolderPath = ""
    var controllerTemplateString = ""
    /**
     * LinkedHashMap keeps entries in insertion order; keys and values are both nullable.
     */
    var serviceTemplatePaths: MutableMap<String?, String?> = LinkedHashMap()

    var autoInjectPrefixAndSuffixForSqlTag = false

    // using customized annotation for specify type.
    var useCustomizedTypeAnnotation = false
    /**
     * Each newline-separated line is a fully qualified Java type, an equals sign, then the
     * annotation text for that type; the last line has no trailing newline.
     */
    var customizedTypeAnnotationValue = "java.util.Date=@com.fasterxml.jackson.annotation.JsonFormat(pattern = \"yyyy-MM-dd HH:mm:ss\")\n" +
            "java.time.LocalDateTime=@com.fasterxml.jackson.annotation.JsonFormat(pattern = \"yyyy-MM-dd HH:mm:ss\")\n" +
            "java.time.LocalDate=@com.fasterxml.jackson.annotation.JsonFormat(pattern = \"yyyy-MM-dd\")\n" +
            "java.math.BigDecimal=@com.fasterxml.jackson.databind.annotation.JsonSerialize(using = com.fasterxml.jackson.databind.ser.std.ToStringSerializer.class)\n" +
            "java.lang.Long=@com.fasterxml.jackson.databind.annotation.JsonSerialize(using = com.fasterxml.jackson.databind.ser.std.ToStringSerializer.class)"


    // entity default setting.
    var idNames = "id"
    var idAutoIncrement = true

    /**
     * Each line is a Java type, a space, then a column definition; the Date and LocalDateTime
     * lines end with a trailing space, and the LocalDate line ends with a space but no newline.
     */
    var javaTypeToDabaseTypes = "java.lang.Integer int(11) not null default 0\n" +
            "java.lang.Long bigint(15) not null default 0\n" +
            "java.lang.Short smallint(5) not null default 0\n" +
            "java.lang.Byte tinyint(3) not null default 0\n" +
            "java.lang.Float float(10,2) not null default 0.0\n" +
            "java.lang.Double double(16,4) not null default 0.0\n" +
            "java.math.BigDecimal decimal(13,4) not null default 0\n" +
            "java.lang.Boolean tinyint(1) not null default 0\n" +
            "java.lang.String varchar(255) not null default ''\n" +
            "java.util.Date datetime \n" +
            "java.time.LocalDateTime datetime \n" +
            "java.time.LocalDate date "
    /**
     * Each line is a column name followed by its column definition, for example create_time with a
     * current_timestamp default.
     */
    var specifyFieldMapping = "create_time datetime default current_timestamp\n" +
            "update_time datetime default current_timestamp on update current_timestamp\n" +
            "deleted tinyint(1) not null default 0"
    var multiDatabase = "MySql"
    var useParentClsField = false
    var ignoreFieldNames = "serialVersionUID"

    // Mybatis flex support.
    var mybatisFlexEnabled = false
    var mybatisFlexKeyType = "Auto"
    var mybatisFlexActiveRecord = false

    /**
     * The cast with as throws ClassCastException if deepClone returns something other than a
     * ProjectProfile, so a copy is never silently of another type.
     */
    public override fun clone(): ProjectProfile {
        return JsonCloner.getInstance().deepClone(this) as ProjectProfile
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they appear, so this block
     * sees every default above. With the defaults, useLomBokOnModel is false, so both flags come
     * out false. These flags are not recomputed when useLomBokOnModel or lombokAnnotation change
     * later, so they keep their constructed values unless set directly.
     */
    init {
        lombokDataAnnotation = this.useLomBokOnModel && this.lombokAnnotation == "@Data"
        // True only when Lombok is on and lombokAnnotation is exactly "@GetterSetter"; with the
        // default "@Data" the flag on the line above is the one that can become true.
        lombokGetterSetterAnnotation = this.useLomBokOnModel && this.lombokAnnotation == "@GetterSetter"
    }
}
