package com.lorveno.codegenerator.buildsetup

import com.intellij.openapi.module.Module

data class ScaffoldOptions(
    val module: Module,
    val framework: OrmFramework,
    val springBootVersion: SpringBootVersion,
    val database: DatabaseType,
    val basePackage: String,
    val schemaName: String,
    val jdbcUrl: String,
    val jdbcUsername: String,
    val jdbcPassword: String,
    val driverClassOverride: String?,
    val useYml: Boolean,
    val useJunit5: Boolean,
    val addDependencies: Boolean,
    val generateExampleCode: Boolean,
    val generateConfig: Boolean,
    val generateSchemaSql: Boolean,
    val generateTest: Boolean
) {
    /**
     * For example, basePackage com.example.demo gives com.example.demo.entity, and the mapper
     * package is com.example.demo.mapper.
     */
    fun getEntityPackage(): String = "$basePackage.entity"
    fun getMapperPackage(): String = "$basePackage.mapper"
    fun getTestPackageName(): String = "test"
    fun getMapperTestName(): String = "TestMapper"
    fun getTestSuffix(): String = "Test"
    /**
     * A null or blank override falls back to the database type's default driver.
     */
    fun getDriverClass(): String = driverClassOverride?.takeIf { it.isNotBlank() } ?: database.getDriverClass()
}
