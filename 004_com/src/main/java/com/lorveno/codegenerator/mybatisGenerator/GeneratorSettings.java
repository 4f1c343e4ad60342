/*
 * Holds one table's code-generation options as plain fields: output packages and paths, name
 * prefixes and suffixes, and the switches for which mapper methods to emit. It also holds the
 * Lombok and MyBatis-Plus flags, column exclusions and column renaming. Every member is a field
 * with a setter and a getter, with no validation, defaults or derived values. Unset booleans read
 * false, and unset strings and lists read null. Most boolean getters use the get prefix; only the
 * column-renaming flag uses is.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so every value arrives through a setter, and
 * values stay independent of each other.
 */
public class GeneratorSettings {
    /**
     * Nothing here ties this name to columnNames; the two are set separately and can disagree.
     */
    private String tableName;
    private String javaModelPackage;
    /**
     * The path and the package of the model are separate fields; neither is derived from the
     * other, so both must be set.
     */
    private String javaModelPath;
    /**
     * The boolean options are primitives, so a new instance has all of them off until a setter
     * turns them on.
     */
    private boolean generateJavaModel;
    private String xmlMapperPackage;
    /**
     * The XML mapper and the Java mapper keep separate packages and paths, so they can be written
     * to different locations.
     */
    private String xmlMapperPath;
    private String javaMapperPackage;
    private String javaMapperPath;
    /**
     * Each flag from here to updateBatch is read on its own; this class never turns one on or off
     * because of another.
     */
    private boolean addSchemaName;
    private boolean generateExample;
    private boolean overwriteXml;
    private boolean useSwagger;
    private boolean modelAddToString;
    private boolean modelAddEqualHashCode;
    private boolean addSerializeUid;
    /**
     * The batch-update switch and its selective form are two separate flags, so either can be
     * enabled without the other.
     */
    private boolean updateBatch;
    private boolean updateBatchSelective;
    private boolean batchInsert;
    private boolean insertOnDuplicateKey;
    private boolean generateService;
    private boolean useCommonMapper;
    /**
     * This base class is kept even when useCommonMapper is false; the class never clears one when
     * the other changes.
     */
    private String commonMapperBaseClass;
    /**
     * The fields userMybatisPlus and useMybatisPlus2 are separate, so both can be true at once;
     * nothing here makes them exclusive.
     */
    private boolean userMybatisPlus;
    private boolean mapperAnnotaion;
    /**
     * Unset name suffixes and prefixes are null, not empty strings.
     */
    private String modelNameSuffix;
    private String mapperNameSuffix;
    private String exampleNameSuffix;
    private boolean noJdbcType;
    /**
     * Stored exactly as given; no separator or case rule is applied here.
     */
    private String primaryKeySuffix;
    private String xmlSuffix;
    private boolean generateServiceInterface;
    /**
     * The model and mapper superclass names are free strings; no check is made that the named
     * classes exist.
     */
    private String modelSuperClass;
    private String mapperSuperClass;
    /**
     * Its accessors are named setP3CComment and getP3CComment, so a java.beans reader sees the
     * property p3CComment, with an uppercase C, not the field name p3cComment.
     */
    private boolean p3cComment;
    /**
     * The method-enable flags are independent of each other; updateByPrimaryKeyEnabled belongs
     * with them but is declared further down.
     */
    private boolean insertMethodEnabled;
    private boolean insertSelectiveMethodEnabled;
    private boolean deleteMethodEnabled;
    private boolean selectByPrimaryKeyEnabled;
    private boolean selectByExampleEnabled;
    private boolean updateByPrimaryKeySelectiveEnabled;
    private boolean updateByExampleEnabled;
    /**
     * The blob-column check is a flag like the rest and has no effect inside this class.
     */
    private boolean checkBlobColumn;
    private boolean useMybatisPlus2;
    /**
     * The master Lombok flag and the five annotation flags below are stored separately; turning
     * lombokEnabled off leaves the others unchanged.
     */
    private boolean lombokEnabled;
    /**
     * The sequence id and sequence column are separate strings, and either can be set without the
     * other.
     */
    private String sequenceId;
    private String sequenceColumn;
    /**
     * Its accessors are named setLombokDataAnnotation and getLombokDataAnnotation, so the bean
     * property is lombokDataAnnotation, not lombokData; the same renaming applies to
     * lombokGetterSetter.
     */
    private boolean lombokData;
    private boolean lombokGetterSetter;
    private boolean lombokToString;
    private boolean lombokEqualsHashCode;
    private boolean lombokNoArgsConstructor;
    //忽略列名
    private List<String> ignoredColumnNames;
    //排除字段
    private List<String> excludedColumns;
    /**
     * The module name is stored alongside the paths, but no path is built from it here.
     */
    private String moduleName;
    private boolean updateByPrimaryKeyEnabled;
    /**
     * Stored as a single name, so only one id column can be recorded.
     */
    private String idColumnName;
    // the columns of the table being generated (GeneratorDialog sets them table by table)
    private List<String> columnNames;
    private String modelNamePrefix;
    /**
     * Unlike the two column lists above, this is one unparsed string; any splitting of it happens
     * outside this class.
     */
    private String globalIgnoredColumns;
    /**
     * The on/off switch and the search and replace texts are stored separately; the texts are kept
     * as given and are never checked or compiled here.
     */
    private boolean columnRenamingEnabled;
    private String columnRenamingSearch;
    private String columnRenamingReplace;
    /**
     * Returns the stored list itself, so changes made through the returned list change this
     * object's state.
     */
    public List<String> getColumnNames() {
        return columnNames;
    }

    /**
     * Keeps the caller's list by reference, without copying it, so later changes by the caller
     * show through getColumnNames.
     */
    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public List<String> getIgnoredColumnNames() {
        return ignoredColumnNames;
    }

    /**
     * Stores the reference as given; passing null makes the getter return null.
     */
    public void setIgnoredColumnNames(List<String> ignoredColumnNames) {
        this.ignoredColumnNames = ignoredColumnNames;
    }
    public void setJavaModelPackage(String javaModelPackage) {
        this.javaModelPackage = javaModelPackage;
    }

    public String getJavaModelPackage() {
        return javaModelPackage;
    }

    public void setJavaModelPath(String javaModelPath) {
        this.javaModelPath = javaModelPath;
    }

    public String getJavaModelPath() {
        return javaModelPath;
    }

    public void setGenerateJavaModel(boolean generateJavaModel) {
        this.generateJavaModel = generateJavaModel;
    }

    public boolean getGenerateJavaModel() {
        return generateJavaModel;
    }

    public void setXmlMapperPackage(String xmlMapperPackage) {
        this.xmlMapperPackage = xmlMapperPackage;
    }

    public String getXmlMapperPackage() {
        return xmlMapperPackage;
    }

    public void setXmlMapperPath(String xmlMapperPath) {
        this.xmlMapperPath = xmlMapperPath;
    }

    public String getXmlMapperPath() {
        return xmlMapperPath;
    }

    public void setJavaMapperPackage(String javaMapperPackage) {
        this.javaMapperPackage = javaMapperPackage;
    }

    public String getJavaMapperPackage() {
        return javaMapperPackage;
    }

    public void setJavaMapperPath(String javaMapperPath) {
        this.javaMapperPath = javaMapperPath;
    }

    public String getJavaMapperPath() {
        return javaMapperPath;
    }

    public void setAddSchemaName(boolean addSchemaName) {
        this.addSchemaName = addSchemaName;
    }

    public boolean getAddSchemaName() {
        return addSchemaName;
    }

    public void setGenerateExample(boolean generateExample) {
        this.generateExample = generateExample;
    }

    public boolean getGenerateExample() {
        return generateExample;
    }

    public void setOverwriteXml(boolean overwriteXml) {
        this.overwriteXml = overwriteXml;
    }

    public boolean getOverwriteXml() {
        return overwriteXml;
    }

    public void setUseSwagger(boolean useSwagger) {
        this.useSwagger = useSwagger;
    }

    public boolean getUseSwagger() {
        return useSwagger;
    }

    public void setModelAddToString(boolean modelAddToString) {
        this.modelAddToString = modelAddToString;
    }

    public boolean getModelAddToString() {
        return modelAddToString;
    }

    public void setModelAddEqualHashCode(boolean modelAddEqualHashCode) {
        this.modelAddEqualHashCode = modelAddEqualHashCode;
    }

    public boolean getModelAddEqualHashCode() {
        return modelAddEqualHashCode;
    }

    public void setAddSerializeUid(boolean addSerializeUid) {
        this.addSerializeUid = addSerializeUid;
    }

    public boolean getAddSerializeUid() {
        return addSerializeUid;
    }

    public void setUpdateBatch(boolean updateBatch) {
        this.updateBatch = updateBatch;
    }

    public boolean getUpdateBatch() {
        return updateBatch;
    }

    public void setBatchInsert(boolean batchInsert) {
        this.batchInsert = batchInsert;
    }

    public boolean getBatchInsert() {
        return batchInsert;
    }

    public void setInsertOnDuplicateKey(boolean insertOnDuplicateKey) {
        this.insertOnDuplicateKey = insertOnDuplicateKey;
    }

    public boolean getInsertOnDuplicateKey() {
        return insertOnDuplicateKey;
    }

    public void setGenerateService(boolean generateService) {
        this.generateService = generateService;
    }

    public boolean getGenerateService() {
        return generateService;
    }

    public void setUseCommonMapper(boolean useCommonMapper) {
        this.useCommonMapper = useCommonMapper;
    }

    public boolean getUseCommonMapper() {
        return useCommonMapper;
    }

    public void setCommonMapperBaseClass(String commonMapperBaseClass) {
        this.commonMapperBaseClass = commonMapperBaseClass;
    }

    public String getCommonMapperBaseClass() {
        return commonMapperBaseClass;
    }

    public void setUserMybatisPlus(boolean userMybatisPlus) {
        this.userMybatisPlus = userMybatisPlus;
    }

    public boolean getUserMybatisPlus() {
        return userMybatisPlus;
    }

    public void setMapperAnnotaion(boolean mapperAnnotaion) {
        this.mapperAnnotaion = mapperAnnotaion;
    }

    public boolean getMapperAnnotaion() {
        return mapperAnnotaion;
    }

    public void setModelNameSuffix(String modelNameSuffix) {
        this.modelNameSuffix = modelNameSuffix;
    }

    public String getModelNameSuffix() {
        return modelNameSuffix;
    }

    public void setMapperNameSuffix(String mapperNameSuffix) {
        this.mapperNameSuffix = mapperNameSuffix;
    }

    public String getMapperNameSuffix() {
        return mapperNameSuffix;
    }

    public void setExampleNameSuffix(String exampleNameSuffix) {
        this.exampleNameSuffix = exampleNameSuffix;
    }

    public String getExampleNameSuffix() {
        return exampleNameSuffix;
    }

    public void setNoJdbcType(boolean noJdbcType) {
        this.noJdbcType = noJdbcType;
    }

    public boolean getNoJdbcType() {
        return noJdbcType;
    }

    public void setPrimaryKeySuffix(String primaryKeySuffix) {
        this.primaryKeySuffix = primaryKeySuffix;
    }

    public String getPrimaryKeySuffix() {
        return primaryKeySuffix;
    }

    public void setXmlSuffix(String xmlSuffix) {
        this.xmlSuffix = xmlSuffix;
    }

    public String getXmlSuffix() {
        return xmlSuffix;
    }

    public void setGenerateServiceInterface(boolean generateServiceInterface) {
        this.generateServiceInterface = generateServiceInterface;
    }

    public boolean getGenerateServiceInterface() {
        return generateServiceInterface;
    }

    public void setModelSuperClass(String modelSuperClass) {
        this.modelSuperClass = modelSuperClass;
    }

    public String getModelSuperClass() {
        return modelSuperClass;
    }

    public void setMapperSuperClass(String mapperSuperClass) {
        this.mapperSuperClass = mapperSuperClass;
    }

    public String getMapperSuperClass() {
        return mapperSuperClass;
    }

    /**
     * A java.beans reader lowercases the P because the second character, 3, is not uppercase,
     * which gives the property name p3CComment.
     */
    public void setP3CComment(boolean p3cComment) {
        this.p3cComment = p3cComment;
    }

    public boolean getP3CComment() {
        return p3cComment;
    }

    public void setInsertMethodEnabled(boolean insertMethodEnabled) {
        this.insertMethodEnabled = insertMethodEnabled;
    }

    public boolean getInsertMethodEnabled() {
        return insertMethodEnabled;
    }

    public void setInsertSelectiveMethodEnabled(boolean insertSelectiveMethodEnabled) {
        this.insertSelectiveMethodEnabled = insertSelectiveMethodEnabled;
    }

    public boolean getInsertSelectiveMethodEnabled() {
        return insertSelectiveMethodEnabled;
    }

    public void setDeleteMethodEnabled(boolean deleteMethodEnabled) {
        this.deleteMethodEnabled = deleteMethodEnabled;
    }

    public boolean getDeleteMethodEnabled() {
        return deleteMethodEnabled;
    }

    /**
     * The getter comes before its setter here, unlike the surrounding pairs, but the pair behaves
     * the same way.
     */
    public boolean getUpdateBatchSelective() {
        return updateBatchSelective;
    }

    public void setUpdateBatchSelective(boolean updateBatchSelective) {
        this.updateBatchSelective = updateBatchSelective;
    }

    public void setSelectByPrimaryKeyEnabled(boolean selectByPrimaryKeyEnabled) {
        this.selectByPrimaryKeyEnabled = selectByPrimaryKeyEnabled;
    }

    public boolean getSelectByPrimaryKeyEnabled() {
        return selectByPrimaryKeyEnabled;
    }

    public void setSelectByExampleEnabled(boolean selectByExampleEnabled) {
        this.selectByExampleEnabled = selectByExampleEnabled;
    }

    public boolean getSelectByExampleEnabled() {
        return selectByExampleEnabled;
    }

    public void setUpdateByPrimaryKeySelectiveEnabled(boolean updateByPrimaryKeySelectiveEnabled) {
        this.updateByPrimaryKeySelectiveEnabled = updateByPrimaryKeySelectiveEnabled;
    }

    public boolean getUpdateByPrimaryKeySelectiveEnabled() {
        return updateByPrimaryKeySelectiveEnabled;
    }

    public void setUpdateByExampleEnabled(boolean updateByExampleEnabled) {
        this.updateByExampleEnabled = updateByExampleEnabled;
    }

    public boolean getUpdateByExampleEnabled() {
        return updateByExampleEnabled;
    }

    public void setCheckBlobColumn(boolean checkBlobColumn) {
        this.checkBlobColumn = checkBlobColumn;
    }

    public boolean getCheckBlobColumn() {
        return checkBlobColumn;
    }

    public void setUseMybatisPlus2(boolean useMybatisPlus2) {
        this.useMybatisPlus2 = useMybatisPlus2;
    }

    public boolean getUseMybatisPlus2() {
        return useMybatisPlus2;
    }

    public void setLombokEnabled(boolean lombokEnabled) {
        this.lombokEnabled = lombokEnabled;
    }

    public boolean getLombokEnabled() {
        return lombokEnabled;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceColumn(String sequenceColumn) {
        this.sequenceColumn = sequenceColumn;
    }

    public String getSequenceColumn() {
        return sequenceColumn;
    }

    /**
     * This writes lombokData; the setter's name and the field's name differ, so a reflective copy
     * that matches by field name will not find it.
     */
    public void setLombokDataAnnotation(boolean lombokData) {
        this.lombokData = lombokData;
    }

    public boolean getLombokDataAnnotation() {
        return this.lombokData;
    }

    public void setLombokGetterSetterAnnotation(boolean lombokGetterSetter) {
        this.lombokGetterSetter = lombokGetterSetter;
    }

    public boolean getLombokGetterSetterAnnotation() {
        return this.lombokGetterSetter;
    }

    public void setLombokToString(boolean lombokToString) {
        this.lombokToString = lombokToString;
    }

    public boolean getLombokToString() {
        return this.lombokToString;
    }

    public void setLombokEqualsHashCode(boolean lombokEqualsHashCode) {
        this.lombokEqualsHashCode = lombokEqualsHashCode;
    }

    public boolean getLombokEqualsHashCode() {
        return this.lombokEqualsHashCode;
    }

    public void setLombokNoArgsConstructor(boolean lombokNoArgsConstructor) {
        this.lombokNoArgsConstructor = lombokNoArgsConstructor;
    }

    public boolean getLombokNoArgsConstructor() {
        return this.lombokNoArgsConstructor;
    }

    /**
     * Returns the stored list itself; a null list stays null, and no empty list is put in its
     * place.
     */
    public List<String> getExcludedColumns() {
        return excludedColumns;
    }

    public void setExcludedColumns(List<String> excludedColumns) {
        this.excludedColumns = excludedColumns;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean getUpdateByPrimaryKeyEnabled() {
        return updateByPrimaryKeyEnabled;
    }

    /**
     * This flag sits apart from the other method-enable flags but works the same way, defaulting
     * to false.
     */
    public void setUpdateByPrimaryKeyEnabled(boolean updateByPrimaryKeyEnabled) {
        this.updateByPrimaryKeyEnabled = updateByPrimaryKeyEnabled;
    }

    public String getIdColumnName() {
        return idColumnName;
    }

    public void setIdColumnName(String idColumnName) {
        this.idColumnName = idColumnName;
    }

    public String getModelNamePrefix() {
        return modelNamePrefix;
    }

    public void setModelNamePrefix(String modelNamePrefix) {
        this.modelNamePrefix = modelNamePrefix;
    }

    public String getGlobalIgnoredColumns() {
        return globalIgnoredColumns;
    }

    /**
     * The whole string is stored as given, with no splitting or trimming.
     */
    public void setGlobalIgnoredColumns(String globalIgnoredColumns) {
        this.globalIgnoredColumns = globalIgnoredColumns;
    }

    /**
     * This is the only boolean read through an is getter; for a primitive boolean, java.beans
     * accepts either prefix, so the property name is columnRenamingEnabled.
     */
    public boolean isColumnRenamingEnabled() {
        return columnRenamingEnabled;
    }

    public void setColumnRenamingEnabled(boolean columnRenamingEnabled) {
        this.columnRenamingEnabled = columnRenamingEnabled;
    }

    public String getColumnRenamingSearch() {
        return columnRenamingSearch;
    }

    public void setColumnRenamingSearch(String columnRenamingSearch) {
        this.columnRenamingSearch = columnRenamingSearch;
    }

    public String getColumnRenamingReplace() {
        return columnRenamingReplace;
    }

    /**
     * The replacement text is kept separately from the search text, so the two can be set in
     * either order.
     */
    public void setColumnRenamingReplace(String columnRenamingReplace) {
        this.columnRenamingReplace = columnRenamingReplace;
    }
}
