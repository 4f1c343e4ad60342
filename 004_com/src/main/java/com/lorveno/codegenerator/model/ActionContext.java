/*
 * A mutable bag of state for one generation action. It holds the IntelliJ project, the mapper
 * interface class with its XML file, the model and example classes, and the table's name, metadata
 * and column types. Every field starts null and is stored and returned by reference through plain
 * setters and getters, with no checks and no copying.
 */
package com.lorveno.codegenerator.model;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;

import java.util.Map;

public class ActionContext {
    private String methodName;
    /**
     * Column metadata for the table, used for escaping column names and mapping them to property
     * names.
     */
    private ColumnFormatter tableMetadata;
    private String tableName;
    /**
     * Stored and returned as the same Map instance, so a change made through any holder is seen by
     * all of them.
     */
    private Map<String, String> columnTypes;
    private String exampleName;
    private String mapperPackage;
    /**
     * The mapper's XML as a PSI XmlFile, kept next to the mapper interface held in mapperClass.
     */
    private XmlFile mapperXml;
    private String daoName;
    private PsiClass modelClass;
    private PsiClass exampleClass;
    /**
     * The project that PSI lookups and writes for this action run against.
     */
    private Project project;
    private PsiClass mapperClass;

    public XmlFile getMapperXml() {
        return this.mapperXml;
    }

    public void setMapperXml(XmlFile mapperXml) {
        this.mapperXml = mapperXml;
    }

    public Project getProject() {
        return this.project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public PsiClass getMapperClass() {
        return this.mapperClass;
    }

    public void setMapperClass(PsiClass mapperClass) {
        this.mapperClass = mapperClass;
    }

    public String getDaoName() {
        return this.daoName;
    }

    public void setDaoName(String daoName) {
        this.daoName = daoName;
    }

    public Map<String, String> getColumnTypes() {
        return this.columnTypes;
    }

    public void setColumnTypes(Map<String, String> columnTypes) {
        this.columnTypes = columnTypes;
    }

    public ActionContext() {
    }

    public String getMapperPackage() {
        return this.mapperPackage;
    }

    public void setMapperPackage(String mapperPackage) {
        this.mapperPackage = mapperPackage;
    }

    public ColumnFormatter getTableMetadata() {
        return this.tableMetadata;
    }

    public void setTableMetadata(ColumnFormatter tableMetadata) {
        this.tableMetadata = tableMetadata;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getExampleName() {
        return this.exampleName;
    }

    public void setExampleName(String exampleName) {
        this.exampleName = exampleName;
    }

    public PsiClass getModelClass() {
        return this.modelClass;
    }

    public void setModelClass(PsiClass modelClass) {
        this.modelClass = modelClass;
    }

    public PsiClass getExampleClass() {
        return this.exampleClass;
    }

    public void setExampleClass(PsiClass exampleClass) {
        this.exampleClass = exampleClass;
    }
}
