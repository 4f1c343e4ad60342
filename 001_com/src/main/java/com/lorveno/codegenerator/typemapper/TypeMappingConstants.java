/*
 * Holds the name used for the default type mapping entry.
 */
package com.lorveno.codegenerator.typemapper;

public class TypeMappingConstants {
    public static final String DEFAULT_NAME = "Default";
}
