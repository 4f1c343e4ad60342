package com.lorveno.codegenerator.mybatisGenerator;

/**
 * The delimiters that quote an identifier for a database type (a {@code DBType} name such as
 * MySql or PostgreSql): back quotes for MySQL and MariaDB, brackets for SQL Server, double quotes
 * for the others.
 */
public class NameAffix {

    private String prefix;
    private String suffix;

    public NameAffix(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public static NameAffix of(String databaseType) {
        if (databaseType != null) {
            String type = databaseType.toLowerCase();
            if (type.equals("mysql") || type.equals("mariadb")) {
                return new NameAffix("`", "`");
            }
            if (type.equals("sqlserver")) {
                return new NameAffix("[", "]");
            }
        }
        return new NameAffix("\"", "\"");
    }

    public static NameAffix forDatabase(String databaseType) {
        return of(databaseType);
    }

    public static NameAffix forDatabaseType(String databaseType) {
        return of(databaseType);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
