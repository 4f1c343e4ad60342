package com.lorveno.codegenerator.scaffold

import com.lorveno.codegenerator.buildsetup.DatabaseType
import com.lorveno.codegenerator.buildsetup.OrmFramework as Framework
import com.lorveno.codegenerator.buildsetup.SpringBootVersion
import com.intellij.openapi.module.Module

/**
 * User selections for generating a project scaffold.
 */
data class ScaffoldOptions(
    val module: Module,
    val framework: Framework,
    val springBootVersion: SpringBootVersion,
    val database: DatabaseType,
    val basePackage: String,
    val schemaName: String,
    val jdbcUrl: String,
    val jdbcUsername: String,
    val jdbcPassword: String,
    /** Optional fully-qualified driver class override; when null/blank, the database default is used. */
    val driverClassOverride: String?,
    val useYml: Boolean,
    val useJunit5: Boolean,
    val addDependencies: Boolean,
    val generateExampleCode: Boolean,
    val generateConfig: Boolean,
    val generateSchemaSql: Boolean,
    val generateTest: Boolean,
) {
    /**
     * Derived on every read, e.g. basePackage "com.demo" gives "com.demo.entity" and
     * "com.demo.mapper".
     */
    val entityPackage: String get() = "$basePackage.entity"
    val mapperPackage: String get() = "$basePackage.mapper"

    /** The JDBC driver class: the override when set, else the database default. */
    val effectiveDriverClass: String
        get() = driverClassOverride?.takeIf { it.isNotBlank() } ?: database.driverClass

    fun getTestClassPrefix(): String = testClassPrefix

    fun getTestPackageName(): String = testPackageName

    fun getTestMapperClassName(): String = testMapperClassName

    /**
     * Body properties with fixed values, so they never take part in the data class equals,
     * hashCode, toString or copy.
     */
    private val testClassPrefix = "Test"
    private val testPackageName = "test"
    private val testMapperClassName = "TestMapper"
}
