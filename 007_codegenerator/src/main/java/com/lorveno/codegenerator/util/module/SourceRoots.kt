package com.lorveno.codegenerator.util.module

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.jps.model.java.JavaResourceRootType
import org.jetbrains.jps.model.java.JavaSourceRootType

/**
 * The source roots of a module by kind, in the order the module declares them.
 */
object SourceRoots {

    /**
     * Only roots of this kind are returned. A module without one gives an empty list.
     */
    fun mainJavaRoot(module: Module): List<VirtualFile> =
        ModuleRootManager.getInstance(module).getSourceRoots(JavaSourceRootType.SOURCE)

    fun mainResourcesRoot(module: Module): List<VirtualFile> =
        ModuleRootManager.getInstance(module).getSourceRoots(JavaResourceRootType.RESOURCE)

    /**
     * Test roots are a separate kind and never appear in mainJavaRoot or collect.
     */
    fun testJavaRoot(module: Module): List<VirtualFile> =
        ModuleRootManager.getInstance(module).getSourceRoots(JavaSourceRootType.TEST_SOURCE)

    /** The module's main java roots, where its packages start. */
    fun collect(module: Module): List<VirtualFile> = mainJavaRoot(module)
}
