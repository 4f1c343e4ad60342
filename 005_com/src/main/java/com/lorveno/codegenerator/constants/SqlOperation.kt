package com.lorveno.codegenerator.constants

/** The kind of statement a mapper method name asks for. */
enum class SqlOperation {
    /**
     * Each value is one statement kind; COUNT is kept apart from SELECT.
     */
    SELECT, INSERT, UPDATE, DELETE, COUNT
}
