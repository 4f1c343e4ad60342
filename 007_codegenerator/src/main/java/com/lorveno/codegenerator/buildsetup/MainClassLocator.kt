/*
 * Answers questions about a module's Spring Boot setup by querying IntelliJ's Java PSI index:
 * whether SpringApplication resolves and which generation it is, whether JUnit 5 is available, and
 * which class carries @SpringBootApplication. detectBasePackage first uses
 * findMainApplicationClass, and if that gives nothing it walks each source root's directory tree.
 * The object holds no state, so its functions can be called in any order.
 */
package com.lorveno.codegenerator.buildsetup

import com.lorveno.codegenerator.util.module.SourceRoots
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch

/**
 * 主启动类定位与基础包目录推断。
 *
 * 推断优先级：
 * 1. 在模块范围内找到 `@SpringBootApplication` 注解的类，取它的包作为基础包。
 * 2. 上一层没找到时，从源码根向下走"单子目录链"（例如 com/example/demo 单独一层往下
 *    没有其它包时），得到 com.example.demo 作为兜底。
 * 3. 都不行时用硬编码默认值 `com.example.demo`。
 */
object MainClassLocator {

    private const val SPRING_BOOT_APPLICATION_ANNOTATION = "org.springframework.boot.autoconfigure.SpringBootApplication"

    const val DEFAULT_BASE_PACKAGE = "com.example.demo"

    fun detectSpringBootVersion(module: Module): SpringBootVersion? {
        val project = module.project
        val psiFacade = JavaPsiFacade.getInstance(project)
        // The true flag also includes test sources, so a library visible only to tests still
        // counts.
        val scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, true)
        psiFacade.findClass("org.springframework.boot.SpringApplication", scope)
            ?: return null
        // RuntimeHints marks Boot 3. If SpringApplication resolves but this class does not, the
        // result is BOOT2.
        val boot3Class = psiFacade.findClass("org.springframework.aot.hint.RuntimeHints", scope)
        return if (boot3Class != null) {
            SpringBootVersion.BOOT3
        } else {
            SpringBootVersion.BOOT2
        }
    }

    fun hasJUnit5(module: Module): Boolean {
        val project = module.project
        val psiFacade = JavaPsiFacade.getInstance(project)
        val scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, true)
        return psiFacade.findClass("org.junit.jupiter.api.Test", scope) != null
    }

    fun findMainApplicationClass(module: Module): PsiClass? {
        val project = module.project
        val psiFacade = JavaPsiFacade.getInstance(project)

        // The annotation is resolved project-wide because it comes from a library. The search
        // below is limited to the module's own sources. Without the annotation class, the result
        // is null.
        val annotationClass = psiFacade.findClass(
            SPRING_BOOT_APPLICATION_ANNOTATION,
            GlobalSearchScope.allScope(project)
        ) ?: return null

        val moduleScope = GlobalSearchScope.moduleScope(module)
        // If several classes are annotated, the one returned depends on search order.
        return AnnotatedElementsSearch.searchPsiClasses(annotationClass, moduleScope)
            .findAll()
            .firstOrNull()
    }

    /**
     * 推断模块的基础包名。
     *
     * 优先级：
     * 1. `@SpringBootApplication` 启动类所在包；
     * 2. 源码根向下走"单子目录链"展开得到的包；
     * 3. 都没有时用 {@link #DEFAULT_BASE_PACKAGE} 兜底。
     */
    fun detectBasePackage(module: Module): String {
        // A class in the default package has no dot and is skipped. For com.acme.App this returns
        // com.acme.
        findMainApplicationClass(module)?.qualifiedName
            ?.takeIf { it.contains('.') }
            ?.let { return it.substringBeforeLast('.') }

        // 启动类缺失时，沿着单子目录链推断包路径。
        // 例如 src/main/java/com/example/demo 这条源码根下面只有唯一一路 com / example / demo，
        // 运行到 demo 再往下才有 mapper 和 entity 两个目录，此时就认为 com.example.demo 是项目根包。
        SourceRoots.collect(module).forEach { sourceRoot ->
            findSingleChildPackagePath(sourceRoot)?.let { return it }
        }
        return DEFAULT_BASE_PACKAGE
    }

    /**
     * Descends while a level has exactly one non-hidden subdirectory and ignores files. A root
     * whose only path is com/acme, with two subdirectories under acme, gives com.acme. A root with
     * zero or several subdirectories gives null.
     */
    private fun findSingleChildPackagePath(sourceRoot: VirtualFile): String? {
        val parts = ArrayList<String>()
        var current = sourceRoot
        while (true) {
            val children = current.children.filter { it.isDirectory && !it.name.startsWith(".") }
            if (children.size != 1) break
            parts.add(children[0].name)
            current = children[0]
        }
        return if (parts.isEmpty()) null else parts.joinToString(".")
    }
}
