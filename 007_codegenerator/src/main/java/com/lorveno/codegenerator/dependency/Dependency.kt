package com.lorveno.codegenerator.dependency

/**
 * One Maven coordinate plus the scope it should be declared with. [version] is null when the
 * version is managed by a Spring Boot parent pom (spring-boot-starter-test) - in Maven that
 * means no <version> tag, in Gradle a bare "group:artifact" with no "x.y.z" suffix.
 *
 * 一个 Maven 坐标及其作用域。version 为 null 表示由 Spring Boot parent 管理版本
 * （如 spring-boot-starter-test）—— Maven 不写 <version>，Gradle 不写 ":版本号" 后缀。
 */
data class Dependency(
    val group: String,
    val artifact: String,
    val version: String?,
    val scope: DependencyScope
) {
    /**
     * Render as a Gradle Groovy dependency line.
     *
     * 渲染为 Gradle Groovy 的依赖行。
     */
    fun toGradleLine(): String {
        // COMPILE maps to "implementation", so Maven emits no <scope> tag for it and relies on
        // Maven's default compile scope.
        val keyword = when (scope) {
            DependencyScope.COMPILE -> "implementation"
            DependencyScope.RUNTIME -> "runtimeOnly"
            DependencyScope.TEST -> "testImplementation"
        }
        // A null version drops the third segment, so "g:a" stays resolvable through the managed
        // version instead of ending in ":null".
        val coord = if (version != null) "$group:$artifact:$version" else "$group:$artifact"
        // 4-space indent + keyword + single quote.
        // 4 空格缩进 + 关键字 + 单引号。
        return "    $keyword '$coord'"
    }

    /**
     * Render as a Gradle Kotlin DSL line (build.gradle.kts). Same indentation as
     * [toGradleLine] but with Kotlin-style double quotes around the coordinate.
     *
     * 渲染为 Gradle Kotlin DSL 行（build.gradle.kts）。缩进同 toGradleLine，但坐标用 Kotlin 风格双引号。
     */
    fun toKotlinDslLine(): String {
        val keyword = when (scope) {
            DependencyScope.COMPILE -> "implementation"
            DependencyScope.RUNTIME -> "runtimeOnly"
            DependencyScope.TEST -> "testImplementation"
        }
        val coord = if (version != null) "$group:$artifact:$version" else "$group:$artifact"
        // Same 4-space indent as toGradleLine, so callers that trim get identical text from both
        // forms.
        return "    $keyword(\"$coord\")"
    }

}
