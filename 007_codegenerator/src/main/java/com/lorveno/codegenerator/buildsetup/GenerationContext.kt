package com.lorveno.codegenerator.buildsetup

import com.intellij.openapi.module.Module

/**
 * The choices of the "Add MyBatis Support" dialog that the scaffold is generated from.
 */
data class GenerationContext(
    val module: Module,
    val framework: OrmFramework,
    val bootVersion: SpringBootVersion,
    val database: DatabaseType,
    val basePackage: String,
    val schemaName: String,
    val jdbcUrl: String,
    val username: String,
    val password: String,
    /** Driver class of the IDE data source the url came from; null for manual configuration. */
    val selectedDataSourceId: String?,
    val useYaml: Boolean,
    val useJunit5: Boolean,
    val includeDependencies: Boolean,
    val generateMapper: Boolean,
    val generateAppConfig: Boolean,
    val generateTestSql: Boolean,
    val generateTest: Boolean
) {
    /**
     * For example, basePackage com.example.demo gives com.example.demo.entity, and the mapper
     * package is com.example.demo.mapper. The test and the application class go to the base
     * package, where Spring Boot's test finds the application.
     */
    val entityPackage: String get() = "$basePackage.entity"
    /**
     * These values are derived on every read, so a copy() with another basePackage moves the
     * entity, mapper and test packages along with it.
     */
    val mapperPackage: String get() = "$basePackage.mapper"
    val testPackage: String get() = basePackage

    /**
     * The scaffold names are fixed: table test, entity Test, mapper TestMapper. No choice in the
     * dialog changes them.
     */
    val tableName: String get() = "test"
    val entityName: String get() = "Test"
    val mapperName: String get() = "TestMapper"

    /**
     * A null or blank data source driver falls back to the database type's default driver.
     */
    val driverClass: String get() = selectedDataSourceId?.takeIf { it.isNotBlank() } ?: database.driverClass
}
