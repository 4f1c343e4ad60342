// Stand-in for the IDE's class com.intellij.database.model.ObjectKind (Database plugin, not served): kinds of database objects.
package com.intellij.database.model;

public final class ObjectKind {
    public static final ObjectKind SCHEMA = new ObjectKind("schema");
    public static final ObjectKind COLUMN = new ObjectKind("column");
    public static final ObjectKind SEQUENCE = new ObjectKind("sequence");
    public static final ObjectKind TABLE = new ObjectKind("table");
    public static final ObjectKind VIEW = new ObjectKind("view");

    private final String name;

    private ObjectKind(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
