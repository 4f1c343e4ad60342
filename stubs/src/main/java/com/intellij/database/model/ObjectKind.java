// Stand-in for the IDE's class com.intellij.database.model.ObjectKind (Database plugin, not served): kinds of database objects.
package com.intellij.database.model;

public final class ObjectKind {
    public static final ObjectKind SEQUENCE = new ObjectKind("sequence");

    private final String name;

    private ObjectKind(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
