/*
 * Accepts a module only when BuildFlags reports at least one source root path for it.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.module.Module
import java.util.function.Predicate

internal class ModuleSourceFilter internal constructor(private val owner: BuildFlags) : Predicate<Module?> {
    override fun test(module: Module?): Boolean {
        // A null module throws instead of being rejected.
        return hasSourceFolders(module!!)
    }

    fun hasSourceFolders(module: Module): Boolean {
        // The owner passed in at construction is forwarded, so the result depends on that owner.
        val sourceRootPaths = BuildFlags.collectSourceRootPaths(owner, module)
        if (sourceRootPaths.isEmpty()) {
            return false
        } else {
            return true
        }
    }
}
