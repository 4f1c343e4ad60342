/*
 * Lists the supported mapper frameworks. Each one pairs a display name with whether XML mapper
 * files are needed and an optional base mapper class name. Each constant resolves its Spring Boot
 * starter through its own getStarter override. Every override uses an exhaustive when, so adding a
 * SpringBootVersion entry fails to compile until every constant handles it.
 */
package com.lorveno.codegenerator.buildsetup

/**
 * ORM / mapper framework to wire into the project, with its Spring Boot starter
 * coordinate for each Spring Boot version.
 */
enum class OrmFramework(
    val displayName: String,
    val needsXml: Boolean,
    val baseMapperFqn: String?,
) {
    /**
     * Plain MyBatis is the only entry with needsXml true and no base mapper class.
     */
    MYBATIS("MyBatis", true, null) {
        override fun getStarter(version: SpringBootVersion): FrameworkCoordinate = when (version) {
            SpringBootVersion.BOOT3 -> FrameworkCoordinate("org.mybatis.spring.boot", "mybatis-spring-boot-starter", "3.0.3")
            SpringBootVersion.BOOT2 -> FrameworkCoordinate("org.mybatis.spring.boot", "mybatis-spring-boot-starter", "2.3.2")
        }
    },
    MYBATIS_PLUS("MyBatis-Plus", false, "com.baomidou.mybatisplus.core.mapper.BaseMapper") {
        override fun getStarter(version: SpringBootVersion): FrameworkCoordinate = when (version) {
            // The version stays at 3.5.7 for both Boot lines, and only the artifact name changes
            // for Boot 3.
            SpringBootVersion.BOOT3 -> FrameworkCoordinate("com.baomidou", "mybatis-plus-spring-boot3-starter", "3.5.7")
            SpringBootVersion.BOOT2 -> FrameworkCoordinate("com.baomidou", "mybatis-plus-boot-starter", "3.5.7")
        }
    },
    MYBATIS_FLEX("MyBatis-Flex", false, "com.mybatisflex.core.BaseMapper") {
        override fun getStarter(version: SpringBootVersion): FrameworkCoordinate = when (version) {
            SpringBootVersion.BOOT3 -> FrameworkCoordinate("com.mybatisflex", "mybatis-flex-spring-boot3-starter", "1.9.7")
            SpringBootVersion.BOOT2 -> FrameworkCoordinate("com.mybatisflex", "mybatis-flex-spring-boot-starter", "1.9.7")
        }
    };

    abstract fun getStarter(version: SpringBootVersion): FrameworkCoordinate

    /**
     * Matching is exact and case-sensitive, so "mybatis-plus" returns MYBATIS, not MYBATIS_PLUS.
     */
    companion object {
        /** Falls back to MYBATIS when no framework has the given display name. */
        fun findByDisplayName(name: String): OrmFramework =
            entries.firstOrNull { it.displayName == name } ?: MYBATIS
    }
}
