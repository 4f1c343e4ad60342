package com.lorveno.codegenerator.dependency

import com.lorveno.codegenerator.buildsetup.GenerationContext

/**
 * Builds the dependency list for a [GenerationContext] in a fixed order:
 * framework core -> database JDBC driver -> Spring Boot test starter (only when generateTest).
 *
 * 按固定顺序构建依赖列表：框架核心 -> 数据库 JDBC 驱动 -> Spring Boot 测试 starter
 * （仅 generateTest 时）。
 */
object DependencyBuilder {

    fun buildDependencies(context: GenerationContext): List<Dependency> {
        val result = mutableListOf<Dependency>()

        // The framework artifact always comes first, and its version comes from frameworkVersion
        // through coordinate().
        val coord = context.framework.getStarter(context.bootVersion)
        result += Dependency(coord.group, coord.artifact, coord.version, DependencyScope.COMPILE)
        result += Dependency(
            context.database.jdbcGroup,
            context.database.jdbcArtifact,
            context.database.jdbcVersion,
            DependencyScope.RUNTIME
        )
        // Without generateTest the list always has exactly two entries, the framework and the JDBC
        // driver.
        if (context.generateTest) {
            // spring-boot-starter-test carries no version: managed by the Spring Boot parent pom.
            result += Dependency(
                "org.springframework.boot",
                "spring-boot-starter-test",
                null,
                DependencyScope.TEST
            )
        }
        return result
    }

    /**
     * Render dependencies as the Maven XML block contents (no surrounding <dependencies> tag).
     *
     * 将依赖渲染为 Maven XML 块内容（不含外层 <dependencies> 标签）。
     */
    fun toXml(dependencies: List<Dependency>): String {
        val sb = StringBuilder()
        for (dep in dependencies) {
            sb.append("<dependency>\n")
            sb.append("    <groupId>${dep.group}</groupId>\n")
            sb.append("    <artifactId>${dep.artifact}</artifactId>\n")
            if (dep.version != null) {
                sb.append("    <version>${dep.version}</version>\n")
            }
            // COMPILE writes no <scope> tag because Maven defaults to compile. Only RUNTIME and
            // TEST are spelled out.
            if (dep.scope == DependencyScope.RUNTIME) {
                sb.append("    <scope>runtime</scope>\n")
            }
            if (dep.scope == DependencyScope.TEST) {
                sb.append("    <scope>test</scope>\n")
            }
            sb.append("</dependency>\n")
        }
        // trim removes the final newline, so the caller controls spacing around the block. An
        // empty list yields "".
        return sb.toString().trim()
    }

    /**
     * Render dependencies as Gradle Groovy dependency lines without indentation and
     * without the surrounding "dependencies {" braces.
     *
     * 将依赖渲染为不带缩进的 Gradle Groovy 依赖行，不含外层 "dependencies {" 花括号。
     */
    fun toGradleString(dependencies: List<Dependency>): String =
        dependencies.joinToString("\n") { it.toGradleLine().trim() }
}
