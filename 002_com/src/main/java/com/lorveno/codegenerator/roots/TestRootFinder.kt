/*
 * Asks the module's root manager for roots of one kind. Both calls return only roots marked as
 * test, never main roots.
 */
package com.lorveno.codegenerator.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.jps.model.java.JavaResourceRootType
import org.jetbrains.jps.model.java.JavaSourceRootType

/**
 * The test source and test resource roots of a module.
 */
object TestRootFinder {
    /**
     * Gives an empty list when the module has no root marked as test sources.
     */
    @JvmStatic
    fun findTestSourceRoots(module: Module): List<VirtualFile> =
        ModuleRootManager.getInstance(module).getSourceRoots(JavaSourceRootType.TEST_SOURCE)

    /**
     * Resource roots are a separate root type, so a test resources folder is not among the test
     * source roots.
     */
    @JvmStatic
    fun findTestResourceRoots(module: Module): List<VirtualFile> =
        ModuleRootManager.getInstance(module).getSourceRoots(JavaResourceRootType.TEST_RESOURCE)
}
