// Stand-in for the IDE's com.intellij.database.Dbms (Database plugin, not served): the kinds of database, compared by identity.
package com.intellij.database;

public final class Dbms {
    public static final Dbms UNKNOWN = new Dbms("UNKNOWN");
    public static final Dbms MYSQL = new Dbms("MYSQL");
    public static final Dbms ORACLE = new Dbms("ORACLE");
    public static final Dbms POSTGRES = new Dbms("POSTGRES");
    public static final Dbms SQLITE = new Dbms("SQLITE");
    public static final Dbms MSSQL = new Dbms("MSSQL");

    private final String name;

    private Dbms(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
