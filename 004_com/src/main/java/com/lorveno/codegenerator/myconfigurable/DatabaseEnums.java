package com.lorveno.codegenerator.myconfigurable;

/**
 * The databases a profile can name; each name is the key under which the dialects, type mappers
 * and delimiters of this plugin are registered.
 */
public enum DatabaseEnums {
    /**
     * The names are lookup keys, so renaming a constant breaks the lookup of everything registered
     * under it.
     */
    MySql,
    Oracle,
    PostgreSQL,
    SqlServer,
    Sqlite
}
