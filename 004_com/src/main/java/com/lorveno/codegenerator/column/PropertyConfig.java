/*
 * Mutable settings for generating one Java class from a database table. It holds the column list,
 * the Swagger and Lombok switches, the source table and the target class name, path and package.
 * It also holds an XML file and tag pair, plus flags for using actual column names and for
 * overwriting. Getters and setters only store and return fields, with no checks and no defaults
 * beyond Java's null and false.
 */
package com.lorveno.codegenerator.column;

import java.util.List;

public class PropertyConfig {
    /**
     * setPropertyList keeps the list reference as given, so later changes to that list are seen
     * through getPropertyList.
     */
    private List<ColumnInfo> propertyList;
    private boolean useSwagger;
    private boolean useLombok;
    private String tableName;
    private String javaClassName;
    /**
     * RemoveGeneratedPathTask records this value in the project profile's list of generated class
     * paths.
     */
    private String javaPath;
    private String javaPackage;
    private XmlTagHolder psiHolder;
    private boolean useActualColumnName;
    private boolean overwriteExisting;

    public List<ColumnInfo> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<ColumnInfo> propertyList) {
        this.propertyList = propertyList;
    }

    public boolean isUseSwagger() {
        return useSwagger;
    }

    public void setUseSwagger(boolean useSwagger) {
        this.useSwagger = useSwagger;
    }

    public boolean isUseLombok() {
        return useLombok;
    }

    public void setUseLombok(boolean useLombok) {
        this.useLombok = useLombok;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getJavaClassName() {
        return javaClassName;
    }

    public void setJavaClassName(String javaClassName) {
        this.javaClassName = javaClassName;
    }

    public String getJavaPath() {
        return javaPath;
    }

    public void setJavaPath(String javaPath) {
        this.javaPath = javaPath;
    }

    public String getJavaPackage() {
        return javaPackage;
    }

    public void setJavaPackage(String javaPackage) {
        this.javaPackage = javaPackage;
    }

    public void setPsiHolder(XmlTagHolder psiHolder) {
        this.psiHolder = psiHolder;
    }

    public XmlTagHolder getPsiHolder() {
        return psiHolder;
    }

    public void setUseActualColumnName(boolean useActualColumnName) {
        this.useActualColumnName = useActualColumnName;
    }

    public boolean isUseActualColumnName() {
        return useActualColumnName;
    }

    public void setOverwriteExisting(boolean overwriteExisting) {
        this.overwriteExisting = overwriteExisting;
    }

    public boolean isOverwriteExisting() {
        return overwriteExisting;
    }

}
