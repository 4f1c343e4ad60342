/*
 * Plain mutable holder for six string properties: a name, type name, package name, full path,
 * folder path and an extra value. Each accessor stores or returns the field as given, with no
 * checks, so every property is null until its setter is called.
 */
package com.lorveno.codegenerator.config;

public class ColumnSpec {
    private String name;
    private String typeName;
    private String packageName;
    private String fullPath;
    /**
     * Nothing here gives this a fixed format; the accessors pass it through unchanged.
     */
    private String extra;
    private String folderPath;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
