package com.lorveno.codegenerator.dialog2;

/**
 * One column of the table written from a Java class, as the class-to-CRUD dialog's column table gives it
 * to the DDL generators (columndefault.DdlGenerator): its name, type and length, whether it is unique,
 * nullable, an identity column, has its default value and its own index, and its comment.
 */
public record ColumnDefinition(String name, String type, String length, Boolean unique, boolean nullable,
                               boolean autoIncrement, Boolean useDefault, String defaultValue, Boolean hasIndex,
                               String comment) {
}
