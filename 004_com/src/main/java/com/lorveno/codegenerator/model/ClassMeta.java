/*
 * A mutable holder for a class's qualified name and its name; neither is checked, and both start
 * null until set.
 */
package com.lorveno.codegenerator.model;

public class ClassMeta {
    private String qualifiedName;
    private String name;

    public ClassMeta() {
    }

    public String getQualifiedName() {
        return this.qualifiedName;
    }

    public void setQualifiedName(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
