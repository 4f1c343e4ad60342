/*
 * Holds the options of one code-generation run as plain mutable properties on top of
 * GeneratorSettings. Most fields have a getter and a setter that read and write them directly. A
 * second block adds alias accessors, where two method names reach the same field, and bridges that
 * map caller-facing names onto inherited GeneratorSettings properties. Booleans start false and
 * object fields start null, except prefixText, ignoredPrefix, comment and suffixText, which start
 * as empty strings. No method validates or copies its argument, so a list passed in is the same
 * object later returned.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.util.List;

public class GeneratorConfig extends GeneratorSettings {
    /**
     * The operation switches (enableBatch, enableInsert, enableSelect, enableUpdate, enableDelete,
     * enableCount, enableLimit, enableSelective) all start false. A freshly built config therefore
     * has none of them on until their setters run.
     */
    private boolean enableBatch;
    private String daoPackage;
    private boolean useCustomDao;
    /**
     * tableName, domainName, primaryKey and the package strings have no initializer, so null means
     * the value was never set.
     */
    private String tableName;
    private boolean needSerializable;
    private boolean useAnnotations;
    private boolean enableSelective;
    private boolean useSeparateFiles;
    private boolean showPreview;
    private boolean skipView;
    /**
     * The module name is kept as given and is only read back by getModuleName; nothing in this
     * class derives a path from it.
     */
    private String moduleName;
    private boolean enableInsert;
    /**
     * projectPath, rootDir and templatePath are stored exactly as passed. No separator
     * normalization or existence check happens here.
     */
    private String projectPath;
    private boolean enableUpdate;
    private boolean useBatchInsert;
    /**
     * driverClass, dbUrl, username and password are kept as given. Nothing in this class opens a
     * connection with them or checks their format.
     */
    private String driverClass;
    private boolean useJsr;
    private boolean useTransaction;
    private boolean useComment;
    private boolean useProxy;
    private boolean enableCount;
    /**
     * exampleSuffix and mapperSuffix start null, unlike prefixText and suffixText, which start as
     * empty strings.
     */
    private String exampleSuffix;
    private String username;
    private String schemaName;
    private boolean enableSelect;
    private String xmlFileName;
    private boolean useFilter;
    private String sqlPrefix;
    private boolean useLogging;
    private String rootDir;
    private boolean useDatabaseComment;
    private boolean useStrictMode;
    private boolean enableDelete;
    private boolean overwriteXml;
    private boolean useCompress;
    private String domainName;
    private boolean overwrite;
    /**
     * Starts as an empty string rather than null, so a reader that runs before setPrefixText gets
     * a non-null value.
     */
    private String prefixText = "";
    private String password;
    private String entityPackage;
    private String modelPackage;
    private String mapperPackage;
    private String databaseType;
    private String encoding;
    private boolean useXmlLocale;
    private boolean useSwagger;
    private String primaryKey;
    /**
     * excludedTables and includedTables stay null until set. Each getter returns the very list the
     * setter received, so later changes the caller makes to that list show up here.
     */
    private List<String> excludedTables;
    private List<String> includedTables;
    private boolean useOverride;
    private boolean useCache;
    private boolean useVerbose;
    private boolean useLombok;
    private boolean useGroupBy;
    private boolean useCustomTemplate;
    private String mapperSuffix;
    private boolean useSilent;
    private boolean generateAll;
    /**
     * Like prefixText, starts empty rather than null, and setIgnoredPrefix may still store null.
     */
    private String ignoredPrefix = "";
    private String dbUrl;
    private boolean useFlatten;
    private boolean enableLimit;
    private boolean showHints;
    private boolean useIgnore;
    private String pagePackage;
    private boolean useDebug;
    private boolean useMultiDb;
    private boolean useFluent;
    /**
     * comment and suffixText start as empty strings; their setters store whatever they receive,
     * including null.
     */
    private String comment = "";
    private String suffixText = "";
    private boolean useExample;
    private String templatePath;
    private boolean useStrict;

    public String getIgnoredPrefix() {
        return this.ignoredPrefix;
    }

    public void setIgnoredPrefix(String ignoredPrefix) {
        this.ignoredPrefix = ignoredPrefix;
    }

    /**
     * Returns the stored list object itself, or null if setExcludedTables was never called.
     */
    public List<String> getExcludedTables() {
        return this.excludedTables;
    }

    public void setExcludedTables(List<String> excludedTables) {
        this.excludedTables = excludedTables;
    }

    public void setModelPackage(String modelPackage) {
        this.modelPackage = modelPackage;
    }

    public String getModelPackage() {
        return this.modelPackage;
    }

    public void setMapperPackage(String mapperPackage) {
        this.mapperPackage = mapperPackage;
    }

    public String getMapperPackage() {
        return this.mapperPackage;
    }

    public void setUseExample(boolean useExample) {
        this.useExample = useExample;
    }

    public boolean isUseExample() {
        return this.useExample;
    }

    public void setDaoPackage(String daoPackage) {
        this.daoPackage = daoPackage;
    }

    public String getDaoPackage() {
        return this.daoPackage;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getPrimaryKey() {
        return this.primaryKey;
    }

    public void setEnableCount(boolean enableCount) {
        this.enableCount = enableCount;
    }

    public boolean isEnableCount() {
        return this.enableCount;
    }

    public void setEnableSelective(boolean enableSelective) {
        this.enableSelective = enableSelective;
    }

    public boolean isEnableSelective() {
        return this.enableSelective;
    }

    public void setEnableBatch(boolean enableBatch) {
        this.enableBatch = enableBatch;
    }

    public boolean isEnableBatch() {
        return this.enableBatch;
    }

    public void setEnableLimit(boolean enableLimit) {
        this.enableLimit = enableLimit;
    }

    public boolean isEnableLimit() {
        return this.enableLimit;
    }

    public void setEnableInsert(boolean enableInsert) {
        this.enableInsert = enableInsert;
    }

    public boolean isEnableInsert() {
        return this.enableInsert;
    }

    public void setEnableSelect(boolean enableSelect) {
        this.enableSelect = enableSelect;
    }

    public boolean isEnableSelect() {
        return this.enableSelect;
    }

    public void setUseLombok(boolean useLombok) {
        this.useLombok = useLombok;
    }

    public boolean isUseLombok() {
        return this.useLombok;
    }

    public void setUseSwagger(boolean useSwagger) {
        this.useSwagger = useSwagger;
    }

    public boolean isUseSwagger() {
        return this.useSwagger;
    }

    public void setUseAnnotations(boolean useAnnotations) {
        this.useAnnotations = useAnnotations;
    }

    public boolean isUseAnnotations() {
        return this.useAnnotations;
    }

    public void setUseJsr(boolean useJsr) {
        this.useJsr = useJsr;
    }

    public boolean isUseJsr() {
        return this.useJsr;
    }

    public void setUseFluent(boolean useFluent) {
        this.useFluent = useFluent;
    }

    public boolean isUseFluent() {
        return this.useFluent;
    }

    public void setUseFilter(boolean useFilter) {
        this.useFilter = useFilter;
    }

    public boolean isUseFilter() {
        return this.useFilter;
    }

    public void setXmlFileName(String xmlFileName) {
        this.xmlFileName = xmlFileName;
    }

    public String getXmlFileName() {
        return this.xmlFileName;
    }

    public void setUseXmlLocale(boolean useXmlLocale) {
        this.useXmlLocale = useXmlLocale;
    }

    public boolean isUseXmlLocale() {
        return this.useXmlLocale;
    }

    public void setUseComment(boolean useComment) {
        this.useComment = useComment;
    }

    public boolean isUseComment() {
        return this.useComment;
    }

    public void setSqlPrefix(String sqlPrefix) {
        this.sqlPrefix = sqlPrefix;
    }

    public String getSqlPrefix() {
        return this.sqlPrefix;
    }

    public void setExampleSuffix(String exampleSuffix) {
        this.exampleSuffix = exampleSuffix;
    }

    public String getExampleSuffix() {
        return this.exampleSuffix;
    }

    public void setMapperSuffix(String mapperSuffix) {
        this.mapperSuffix = mapperSuffix;
    }

    public String getMapperSuffix() {
        return this.mapperSuffix;
    }

    public void setSkipView(boolean skipView) {
        this.skipView = skipView;
    }

    public boolean isSkipView() {
        return this.skipView;
    }

    public void setPagePackage(String pagePackage) {
        this.pagePackage = pagePackage;
    }

    public String getPagePackage() {
        return this.pagePackage;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public String getRootDir() {
        return this.rootDir;
    }

    public void setOverwriteXml(boolean overwriteXml) {
        this.overwriteXml = overwriteXml;
    }

    public boolean isOverwriteXml() {
        return this.overwriteXml;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public String getProjectPath() {
        return this.projectPath;
    }

    public void setUseDatabaseComment(boolean useDatabaseComment) {
        this.useDatabaseComment = useDatabaseComment;
    }

    public boolean isUseDatabaseComment() {
        return this.useDatabaseComment;
    }

    public void setUseBatchInsert(boolean useBatchInsert) {
        this.useBatchInsert = useBatchInsert;
    }

    public boolean isUseBatchInsert() {
        return this.useBatchInsert;
    }

    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    public boolean isUseTransaction() {
        return this.useTransaction;
    }

    public void setGenerateAll(boolean generateAll) {
        this.generateAll = generateAll;
    }

    public boolean isGenerateAll() {
        return this.generateAll;
    }

    public boolean isUseCache() {
        return this.useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setUseIgnore(boolean useIgnore) {
        this.useIgnore = useIgnore;
    }

    public boolean isUseIgnore() {
        return this.useIgnore;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public boolean isUseProxy() {
        return this.useProxy;
    }

    public void setUseLogging(boolean useLogging) {
        this.useLogging = useLogging;
    }

    public boolean isUseLogging() {
        return this.useLogging;
    }

    public void setUseCustomTemplate(boolean useCustomTemplate) {
        this.useCustomTemplate = useCustomTemplate;
    }

    public boolean isUseCustomTemplate() {
        return this.useCustomTemplate;
    }

    public void setUseCustomDao(boolean useCustomDao) {
        this.useCustomDao = useCustomDao;
    }

    public boolean isUseCustomDao() {
        return this.useCustomDao;
    }

    public void setUseGroupBy(boolean useGroupBy) {
        this.useGroupBy = useGroupBy;
    }

    public boolean isUseGroupBy() {
        return this.useGroupBy;
    }

    public void setUseMultiDb(boolean useMultiDb) {
        this.useMultiDb = useMultiDb;
    }

    public boolean isUseMultiDb() {
        return this.useMultiDb;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setEntityPackage(String entityPackage) {
        this.entityPackage = entityPackage;
    }

    public String getEntityPackage() {
        return this.entityPackage;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplatePath() {
        return this.templatePath;
    }

    public void setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
    }

    public boolean isUseCompress() {
        return this.useCompress;
    }

    public void setUseFlatten(boolean useFlatten) {
        this.useFlatten = useFlatten;
    }

    public boolean isUseFlatten() {
        return this.useFlatten;
    }

    public void setUseOverride(boolean useOverride) {
        this.useOverride = useOverride;
    }

    public boolean isUseOverride() {
        return this.useOverride;
    }

    public void setUseSeparateFiles(boolean useSeparateFiles) {
        this.useSeparateFiles = useSeparateFiles;
    }

    public boolean isUseSeparateFiles() {
        return this.useSeparateFiles;
    }

    public void setUseStrictMode(boolean useStrictMode) {
        this.useStrictMode = useStrictMode;
    }

    public boolean isUseStrictMode() {
        return this.useStrictMode;
    }

    /**
     * Same contract as getExcludedTables: the set list itself, or null.
     */
    public List<String> getIncludedTables() {
        return this.includedTables;
    }

    public void setIncludedTables(List<String> includedTables) {
        this.includedTables = includedTables;
    }

    public String getDbUrl() {
        return this.dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public boolean isShowHints() {
        return this.showHints;
    }

    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }

    public boolean isShowPreview() {
        return this.showPreview;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public String getPrefixText() {
        return this.prefixText;
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
    }

    public String getSuffixText() {
        return this.suffixText;
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
    }

    public boolean isNeedSerializable() {
        return this.needSerializable;
    }

    public void setNeedSerializable(boolean needSerializable) {
        this.needSerializable = needSerializable;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getDriverClass() {
        return this.driverClass;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isEnableDelete() {
        return this.enableDelete;
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    public boolean isEnableUpdate() {
        return this.enableUpdate;
    }

    public boolean isUseVerbose() {
        return this.useVerbose;
    }

    public void setUseVerbose(boolean useVerbose) {
        this.useVerbose = useVerbose;
    }

    public void setEnableUpdate(boolean enableUpdate) {
        this.enableUpdate = enableUpdate;
    }

    public boolean isUseDebug() {
        return this.useDebug;
    }

    public void setUseDebug(boolean useDebug) {
        this.useDebug = useDebug;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOverwrite() {
        return this.overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean isUseStrict() {
        return this.useStrict;
    }

    public void setUseStrict(boolean useStrict) {
        this.useStrict = useStrict;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isUseSilent() {
        return this.useSilent;
    }

    public void setUseSilent(boolean useSilent) {
        this.useSilent = useSilent;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getDatabaseType() {
        return this.databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    // The options of the 005 generator dialog (MybatisGeneratorConfigPanel collects them, MybatisGeneratorConfigurer
    // reads them, MybatisGeneratorUtils.generateCode takes them as GeneratorSettings): where a value is set under one
    // name and read under another (xmlPackage/xmlMapperPackage, javaModelFolder/javaModelPath …), both names reach one field.
    private boolean trimString;
    /**
     * Read by two getters, getJavaControllerPackage and getControllerPackage, which return this
     * one value.
     */
    private String controllerPackage;
    private boolean useJakartaAnnotation;
    private boolean genComment;
    private boolean useOpenApi;
    private boolean useSwagger3;
    /**
     * serviceOgnlName and serviceInterfaceOgnlName are free-form strings with plain accessors and
     * no default.
     */
    private String serviceOgnlName;
    private String serviceInterfaceOgnlName;
    private boolean customizedLombokAnnotation;
    private String customizedLombokValue;
    private boolean lombokBuilderAnnotation;
    private boolean lombokAllArgConstructor;
    /**
     * batchInsertOnDuplicate is a field of this class. It is separate from the inherited flag that
     * isInsertOnDuplicateKey reads further down, and setting one does not change the other.
     */
    private boolean batchInsertOnDuplicate;
    private boolean deleteByPrimaryKeyIn;
    private boolean updateBatchUseMultiQuery;
    private boolean batchInsertSelectiveUseDefaultForNull;
    /**
     * Read under both getMybatisMapperPrefix and getMapperPrefix, and written only by
     * setMybatisMapperPrefix.
     */
    private String mybatisMapperPrefix;
    private String mybatisXmlPrefix;
    /**
     * Written only through setUseInsertOrUpdateNameWhenMybatisPlus3, whose name differs from the
     * getter isUseInsertOrUpdateAsMethodName.
     */
    private boolean useInsertOrUpdateAsMethodName;
    /**
     * Returned by both getJavaServicePackage and getServicePackageName.
     */
    private String javaServicePackage;
    /**
     * javaServicePath and javaServiceInterfacePath can be set one by one or together through
     * setServiceFolder.
     */
    private String javaServicePath;
    private String javaServiceInterfacePackage;
    private String javaServiceInterfacePath;
    private boolean fieldFill;
    /**
     * Written by setIfTestStringNullAndEmpty and read back by isCheckEmptyForString.
     */
    private boolean ifTestStringNullAndEmpty;
    private boolean javaxValidation;
    private boolean mybatisPlusStaticField;
    private boolean mybatisPlusGenerateUpdateSelective;
    private boolean mybatisPlusGenerateByPrimaryKey;
    private boolean useCustomizedTypeAnnotation;
    private String customizedTypeAnnotationValue;
    /**
     * Returned by both getMethodNameList and getSqlMethodNames as the same list object that was
     * set.
     */
    private List<String> selectedMethodNames;
    private List<String> methodNameForProjectList;
    private String mybatisPlusIdType;
    private boolean generateController;
    /**
     * Written under two setter names, setControllerFolderPath and setControllerFolder; whichever
     * runs last decides the value.
     */
    private String controllerFolderPath;
    private String controllerTemplateString;
    private boolean onlyModel;
    private boolean openTempFolder;
    private String extraFolder;
    private boolean multipleTables;
    private boolean generateControllerAndServiceForMultipleTables;

    /**
     * The getter name differs from the field and from setTrimString, but both reach trimString.
     */
    public boolean isJavaModelTrimString() {
        return trimString;
    }

    public void setTrimString(boolean trimString) {
        this.trimString = trimString;
    }

    /**
     * Alias of getControllerPackage: both return controllerPackage.
     */
    public String getJavaControllerPackage() {
        return controllerPackage;
    }

    public String getControllerPackage() {
        return controllerPackage;
    }

    public void setControllerPackage(String controllerPackage) {
        this.controllerPackage = controllerPackage;
    }

    public boolean isUseJakartaAnnotation() {
        return useJakartaAnnotation;
    }

    public void setUseJakartaAnnotation(boolean useJakartaAnnotation) {
        this.useJakartaAnnotation = useJakartaAnnotation;
    }

    public boolean isGenComment() {
        return genComment;
    }

    public void setGenComment(boolean genComment) {
        this.genComment = genComment;
    }

    public boolean isUseOpenApi() {
        return useOpenApi;
    }

    public void setUseOpenApi(boolean useOpenApi) {
        this.useOpenApi = useOpenApi;
    }

    public boolean isUseSwagger3() {
        return useSwagger3;
    }

    public String getServiceOgnlName() {
        return serviceOgnlName;
    }

    public void setServiceOgnlName(String serviceOgnlName) {
        this.serviceOgnlName = serviceOgnlName;
    }

    public String getServiceInterfaceOgnlName() {
        return serviceInterfaceOgnlName;
    }

    public void setServiceInterfaceOgnlName(String serviceInterfaceOgnlName) {
        this.serviceInterfaceOgnlName = serviceInterfaceOgnlName;
    }

    public boolean isCustomizedLombokAnnotation() {
        return customizedLombokAnnotation;
    }

    public void setCustomizedLombokAnnotation(boolean customizedLombokAnnotation) {
        this.customizedLombokAnnotation = customizedLombokAnnotation;
    }

    public String getCustomizedLombokValue() {
        return customizedLombokValue;
    }

    public void setCustomizedLombokValue(String customizedLombokValue) {
        this.customizedLombokValue = customizedLombokValue;
    }

    public boolean isLombokBuilderAnnotation() {
        return lombokBuilderAnnotation;
    }

    public void setLombokBuilderAnnotation(boolean lombokBuilderAnnotation) {
        this.lombokBuilderAnnotation = lombokBuilderAnnotation;
    }

    public boolean isLombokAllArgConstructor() {
        return lombokAllArgConstructor;
    }

    public void setLombokAllArgConstructor(boolean lombokAllArgConstructor) {
        this.lombokAllArgConstructor = lombokAllArgConstructor;
    }

    public boolean isBatchInsertOnDuplicate() {
        return batchInsertOnDuplicate;
    }

    public void setBatchInsertOnDuplicate(boolean batchInsertOnDuplicate) {
        this.batchInsertOnDuplicate = batchInsertOnDuplicate;
    }

    public boolean isDeleteByPrimaryKeyIn() {
        return deleteByPrimaryKeyIn;
    }

    public void setDeleteByPrimaryKeyIn(boolean deleteByPrimaryKeyIn) {
        this.deleteByPrimaryKeyIn = deleteByPrimaryKeyIn;
    }

    public boolean isUpdateBatchUseMultiQuery() {
        return updateBatchUseMultiQuery;
    }

    public void setUpdateBatchUseMultiQuery(boolean updateBatchUseMultiQuery) {
        this.updateBatchUseMultiQuery = updateBatchUseMultiQuery;
    }

    public boolean isBatchInsertSelectiveUseDefaultForNull() {
        return batchInsertSelectiveUseDefaultForNull;
    }

    public void setBatchInsertSelectiveUseDefaultForNull(boolean batchInsertSelectiveUseDefaultForNull) {
        this.batchInsertSelectiveUseDefaultForNull = batchInsertSelectiveUseDefaultForNull;
    }

    public String getMybatisMapperPrefix() {
        return mybatisMapperPrefix;
    }

    /**
     * Alias of getMybatisMapperPrefix over the same field.
     */
    public String getMapperPrefix() {
        return mybatisMapperPrefix;
    }

    public void setMybatisMapperPrefix(String mybatisMapperPrefix) {
        this.mybatisMapperPrefix = mybatisMapperPrefix;
    }

    public String getMybatisXmlPrefix() {
        return mybatisXmlPrefix;
    }

    public void setMybatisXmlPrefix(String mybatisXmlPrefix) {
        this.mybatisXmlPrefix = mybatisXmlPrefix;
    }

    public boolean isUseInsertOrUpdateAsMethodName() {
        return useInsertOrUpdateAsMethodName;
    }

    /**
     * Pairs with isUseInsertOrUpdateAsMethodName. A caller matching accessor names by pattern must
     * use this exact setter name.
     */
    public void setUseInsertOrUpdateNameWhenMybatisPlus3(boolean useInsertOrUpdateAsMethodName) {
        this.useInsertOrUpdateAsMethodName = useInsertOrUpdateAsMethodName;
    }

    public String getJavaServicePackage() {
        return javaServicePackage;
    }

    /**
     * Alias of getJavaServicePackage.
     */
    public String getServicePackageName() {
        return javaServicePackage;
    }

    public void setJavaServicePackage(String javaServicePackage) {
        this.javaServicePackage = javaServicePackage;
    }

    public String getJavaServicePath() {
        return javaServicePath;
    }

    public void setJavaServicePath(String javaServicePath) {
        this.javaServicePath = javaServicePath;
    }

    public String getJavaServiceInterfacePackage() {
        return javaServiceInterfacePackage;
    }

    /**
     * Alias of getJavaServiceInterfacePackage.
     */
    public String getServiceInterfacePackage() {
        return javaServiceInterfacePackage;
    }

    public void setJavaServiceInterfacePackage(String javaServiceInterfacePackage) {
        this.javaServiceInterfacePackage = javaServiceInterfacePackage;
    }

    public String getJavaServiceInterfacePath() {
        return javaServiceInterfacePath;
    }

    public void setJavaServiceInterfacePath(String javaServiceInterfacePath) {
        this.javaServiceInterfacePath = javaServiceInterfacePath;
    }

    public boolean isFieldFill() {
        return fieldFill;
    }

    public void setFieldFill(boolean fieldFill) {
        this.fieldFill = fieldFill;
    }

    public void setIfTestStringNullAndEmpty(boolean ifTestStringNullAndEmpty) {
        this.ifTestStringNullAndEmpty = ifTestStringNullAndEmpty;
    }

    public boolean isJavaxValidation() {
        return javaxValidation;
    }

    public void setJavaxValidation(boolean javaxValidation) {
        this.javaxValidation = javaxValidation;
    }

    public boolean isMybatisPlusStaticField() {
        return mybatisPlusStaticField;
    }

    public void setMybatisPlusStaticField(boolean mybatisPlusStaticField) {
        this.mybatisPlusStaticField = mybatisPlusStaticField;
    }

    public boolean isMybatisPlusGenerateUpdateSelective() {
        return mybatisPlusGenerateUpdateSelective;
    }

    /**
     * The setter spells 'plus' in lower case, while the getter is
     * isMybatisPlusGenerateUpdateSelective; both touch the same field.
     */
    public void setMybatisplusGenerateUpdateSelective(boolean mybatisPlusGenerateUpdateSelective) {
        this.mybatisPlusGenerateUpdateSelective = mybatisPlusGenerateUpdateSelective;
    }

    public boolean isMybatisPlusGenerateByPrimaryKey() {
        return mybatisPlusGenerateByPrimaryKey;
    }

    public void setMybatisPlusGenerateByPrimaryKey(boolean mybatisPlusGenerateByPrimaryKey) {
        this.mybatisPlusGenerateByPrimaryKey = mybatisPlusGenerateByPrimaryKey;
    }

    /**
     * Has no field of its own and reads the inherited column-renaming flag. setRemoveIsPrefix and
     * setColumnRenamingEnabled therefore change one shared value.
     */
    public boolean isRemoveIsPrefix() {
        return isColumnRenamingEnabled();
    }

    public void setRemoveIsPrefix(boolean removeIsPrefix) {
        setColumnRenamingEnabled(removeIsPrefix);
    }

    public boolean isUseCustomizedTypeAnnotation() {
        return useCustomizedTypeAnnotation;
    }

    public void setUseCustomizedTypeAnnotation(boolean useCustomizedTypeAnnotation) {
        this.useCustomizedTypeAnnotation = useCustomizedTypeAnnotation;
    }

    public String getCustomizedTypeAnnotationValue() {
        return customizedTypeAnnotationValue;
    }

    public void setCustomizedTypeAnnotationValue(String customizedTypeAnnotationValue) {
        this.customizedTypeAnnotationValue = customizedTypeAnnotationValue;
    }

    /**
     * The regex string is the inherited column-renaming search value under another name.
     * setRegexString writes that same property.
     */
    public String getRegexString() {
        return getColumnRenamingSearch();
    }

    public void setRegexString(String regexString) {
        setColumnRenamingSearch(regexString);
    }

    /**
     * The replacement is the inherited column-renaming replace value. A regex set through
     * setRegexString and a replacement set here together make up the one inherited renaming rule.
     */
    public String getReplacement() {
        return getColumnRenamingReplace();
    }

    public void setReplacement(String replacement) {
        setColumnRenamingReplace(replacement);
    }

    /**
     * Same list as getSqlMethodNames; both return selectedMethodNames, or null before
     * setSelectedMethodNames.
     */
    public List<String> getMethodNameList() {
        return selectedMethodNames;
    }

    public List<String> getSqlMethodNames() {
        return selectedMethodNames;
    }

    public void setSelectedMethodNames(List<String> selectedMethodNames) {
        this.selectedMethodNames = selectedMethodNames;
    }

    public void setMethodNameForProjectList(List<String> methodNameForProjectList) {
        this.methodNameForProjectList = methodNameForProjectList;
    }

    public String getMybatisPlusIdType() {
        return mybatisPlusIdType;
    }

    public void setMybatisPlusIdType(String mybatisPlusIdType) {
        this.mybatisPlusIdType = mybatisPlusIdType;
    }

    public boolean isGenerateController() {
        return generateController;
    }

    public void setGenerateController(boolean generateController) {
        this.generateController = generateController;
    }

    public String getControllerFolderPath() {
        return controllerFolderPath;
    }

    public void setControllerFolderPath(String controllerFolderPath) {
        this.controllerFolderPath = controllerFolderPath;
    }

    /**
     * Second writer for controllerFolderPath; it and setControllerFolderPath overwrite each other.
     */
    public void setControllerFolder(String controllerFolderPath) {
        this.controllerFolderPath = controllerFolderPath;
    }

    public String getControllerTemplateString() {
        return controllerTemplateString;
    }

    public void setControllerTemplateString(String controllerTemplateString) {
        this.controllerTemplateString = controllerTemplateString;
    }

    public boolean isOnlyModel() {
        return onlyModel;
    }

    public void setOnlyModel(boolean onlyModel) {
        this.onlyModel = onlyModel;
    }

    public void setOpenTempFolder(boolean openTempFolder) {
        this.openTempFolder = openTempFolder;
    }

    public void setExtraFolder(String extraFolder) {
        this.extraFolder = extraFolder;
    }

    /**
     * Reads ifTestStringNullAndEmpty, the field written by setIfTestStringNullAndEmpty.
     */
    public boolean isCheckEmptyForString() {
        return ifTestStringNullAndEmpty;
    }

    public boolean isMultipleTables() {
        return multipleTables;
    }

    public boolean isGenerateControllerAndServiceForMultipleTables() {
        return generateControllerAndServiceForMultipleTables;
    }

    /**
     * From here to isDeleteByPrimaryKeyEnabled, each is* method only returns an inherited get*
     * boolean. The value lives in GeneratorSettings, so a change there shows up here with no copy
     * to keep in step.
     */
    public boolean isAddSchemaName() {
        return getAddSchemaName();
    }

    public boolean isModelAddToString() {
        return getModelAddToString();
    }

    public boolean isModelAddEqualHashCode() {
        return getModelAddEqualHashCode();
    }

    public boolean isAddSerializeUid() {
        return getAddSerializeUid();
    }

    /**
     * isUpdateBatch and isUpdateBatchSelective read two separate inherited flags, so enabling one
     * leaves the other as it was.
     */
    public boolean isUpdateBatch() {
        return getUpdateBatch();
    }

    /**
     * Reads the inherited batch-insert flag, which is separate from this class's own
     * useBatchInsert field.
     */
    public boolean isBatchInsert() {
        return getBatchInsert();
    }

    public boolean isInsertOnDuplicateKey() {
        return getInsertOnDuplicateKey();
    }

    /**
     * isGenerateService and isGenerateServiceInterface read separate inherited flags, so each can
     * be on without the other.
     */
    public boolean isGenerateService() {
        return getGenerateService();
    }

    public boolean isUseCommonMapper() {
        return getUseCommonMapper();
    }

    public boolean isNoJdbcType() {
        return getNoJdbcType();
    }

    public boolean isGenerateServiceInterface() {
        return getGenerateServiceInterface();
    }

    public boolean isP3CComment() {
        return getP3CComment();
    }

    /**
     * The four method switches below each read their own inherited flag; none depends on the
     * operation switches declared at the top of this class.
     */
    public boolean isInsertMethodEnabled() {
        return getInsertMethodEnabled();
    }

    public boolean isInsertSelectiveMethodEnabled() {
        return getInsertSelectiveMethodEnabled();
    }

    public boolean isSelectByPrimaryKeyEnabled() {
        return getSelectByPrimaryKeyEnabled();
    }

    public boolean isUpdateByPrimaryKeySelectiveEnabled() {
        return getUpdateByPrimaryKeySelectiveEnabled();
    }

    public boolean isUpdateByPrimaryKeyEnabled() {
        return getUpdateByPrimaryKeyEnabled();
    }

    public boolean isCheckBlobColumn() {
        return getCheckBlobColumn();
    }

    /**
     * isUseMybatisPlus2 and isUseMybatisPlus3 read two different inherited flags; nothing here
     * keeps them from both being true.
     */
    public boolean isUseMybatisPlus2() {
        return getUseMybatisPlus2();
    }

    public boolean isLombokDataAnnotation() {
        return getLombokDataAnnotation();
    }

    public boolean isLombokGetterSetterAnnotation() {
        return getLombokGetterSetterAnnotation();
    }

    public boolean isLombokNoArgsConstructor() {
        return getLombokNoArgsConstructor();
    }

    public boolean isUpdateBatchSelective() {
        return getUpdateBatchSelective();
    }

    /**
     * Reads the inherited getUserMybatisPlus, whose name differs from this one.
     */
    public boolean isUseMybatisPlus3() {
        return getUserMybatisPlus();
    }

    /**
     * The inherited accessors are named getMapperAnnotaion and setMapperAnnotaion. This getter and
     * setMapperAnnotation below reach that one property.
     */
    public boolean isMapperAnnotation() {
        return getMapperAnnotaion();
    }

    /**
     * Reads the inherited delete-method flag, which setDeleteByPrimaryKeyEnabled also writes.
     */
    public boolean isDeleteByPrimaryKeyEnabled() {
        return getDeleteMethodEnabled();
    }

    /**
     * Reads the inherited global ignored-columns string, which setGlobalIgnoreColumns writes under
     * this same shorter name.
     */
    public String getGlobalIgnoreColumns() {
        return getGlobalIgnoredColumns();
    }

    /**
     * The model prefix is the inherited model-name prefix, written back through
     * setMybatisModelPrefix.
     */
    public String getMybatisModelPrefix() {
        return getModelNamePrefix();
    }

    /**
     * The mapper suffix is the inherited mapper-name suffix. It is separate from this class's own
     * mapperSuffix field, which getMapperSuffix returns.
     */
    public String getMybatisGeneratorMapperSuffix() {
        return getMapperNameSuffix();
    }

    /**
     * Reads the inherited XML suffix; getCustomMapperSuffix below returns this same value.
     */
    public String getMybatisXmlSuffix() {
        return getXmlSuffix();
    }

    /**
     * The XML suffix in effect for the file name of the mapper XML (the configurer names the XML with it when it is set).
     */
    public String getCustomMapperSuffix() {
        // Chains through getMybatisXmlSuffix, so a subclass overriding that method also changes
        // this result.
        return getMybatisXmlSuffix();
    }

    /**
     * The XML package is the inherited xml-mapper package; setXmlPackage writes it.
     */
    public String getXmlPackage() {
        return getXmlMapperPackage();
    }

    /**
     * The XML folder is the inherited xml-mapper path, the one that setXmlPath and setXmlFolder
     * both write.
     */
    public String getXmlFolder() {
        return getXmlMapperPath();
    }

    /**
     * The Java model folder is the inherited Java model path; setJavaModelFolder writes it.
     */
    public String getJavaModelFolder() {
        return getJavaModelPath();
    }

    /**
     * Writes through the inherited setMapperAnnotaion, which isMapperAnnotation reads back.
     */
    public void setMapperAnnotation(boolean value) {
        setMapperAnnotaion(value);
    }

    public void setDeleteByPrimaryKeyEnabled(boolean value) {
        setDeleteMethodEnabled(value);
    }

    public void setGlobalIgnoreColumns(String value) {
        setGlobalIgnoredColumns(value);
    }

    /**
     * Stores the value as the inherited id column name; no field of this class is touched.
     */
    public void setGeneratedKey(String value) {
        setIdColumnName(value);
    }

    public void setMybatisModelPrefix(String value) {
        setModelNamePrefix(value);
    }

    public void setMybatisGeneratorMapperSuffix(String value) {
        setMapperNameSuffix(value);
    }

    public void setMybatisXmlSuffix(String value) {
        setXmlSuffix(value);
    }

    public void setXmlPackage(String value) {
        setXmlMapperPackage(value);
    }

    /**
     * setXmlPath and setXmlFolder both write the inherited xml-mapper path, so whichever is called
     * last wins.
     */
    public void setXmlPath(String value) {
        setXmlMapperPath(value);
    }

    public void setXmlFolder(String value) {
        setXmlMapperPath(value);
    }

    public void setJavaModelFolder(String value) {
        setJavaModelPath(value);
    }

    /**
     * The client folder becomes the inherited Java mapper path.
     */
    public void setJavaClientFolder(String value) {
        setJavaMapperPath(value);
    }

    /**
     * The service folder of a run: the service classes and their interfaces go there.
     */
    public void setServiceFolder(String serviceFolder) {
        // Both service paths get the same folder. A later call to setJavaServicePath or
        // setJavaServiceInterfacePath can still set them apart.
        this.javaServicePath = serviceFolder;
        this.javaServiceInterfacePath = serviceFolder;
    }
}
