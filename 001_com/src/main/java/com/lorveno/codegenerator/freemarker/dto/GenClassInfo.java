/*
 * Holds, as plain mutable properties, the data of one class to generate. Getters return the stored
 * references unchecked, so each field stays null until its setter runs.
 */
package com.lorveno.codegenerator.freemarker.dto;

import java.util.List;
import java.util.Set;

/**
 * A new class to write from newclass.ftl: its name, package, fields, imports and the path of its file.
 */
public class GenClassInfo {
    private String className;
    private String classPackageName;
    private List<NewClassFieldInfo> classFieldInfos;
    /**
     * Being a set, an import added twice is held once.
     */
    private Set<String> importList;
    /**
     * Where the generated file is written.
     */
    private String classFullPath;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassPackageName() {
        return classPackageName;
    }

    public void setClassPackageName(String classPackageName) {
        this.classPackageName = classPackageName;
    }

    public List<NewClassFieldInfo> getClassFieldInfos() {
        return classFieldInfos;
    }

    public void setClassFieldInfos(List<NewClassFieldInfo> classFieldInfos) {
        this.classFieldInfos = classFieldInfos;
    }

    public Set<String> getImportList() {
        return importList;
    }

    public void setImportList(Set<String> importList) {
        this.importList = importList;
    }

    public String getClassFullPath() {
        return classFullPath;
    }

    public void setClassFullPath(String classFullPath) {
        this.classFullPath = classFullPath;
    }
}
