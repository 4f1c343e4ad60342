package com.lorveno.codegenerator.dependency

/**
 * The Maven/Gradle scope a dependency belongs to. Only the scopes the plugin actually emits
 * are modelled (compile/runtime/test) - provided/system/import are never generated.
 *
 * 依赖作用域。只建模插件实际生成的三种（compile/runtime/test），provided/system/import 不生成。
 */
enum class DependencyScope {
    COMPILE,
    RUNTIME,
    /**
     * Each constant maps to a Gradle configuration keyword in Dependency and a Maven scope tag in
     * DependencyBuilder and DependencyWriter, so adding one breaks those exhaustive whens.
     */
    TEST
}
