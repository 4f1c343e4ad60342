/*
 * Picks a module's build system by checking each of its content roots, in order, for a known build
 * file, and returns the first match together with that file.
 */
package com.lorveno.codegenerator.buildsetup

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile

/**
 * Figures out which build system a module uses by looking for a build file
 * in the module's content roots.
 */
object BuildSystemDetector {

    /**
     * Returns UNKNOWN with a null file when no content root holds any of the three build files.
     */
    fun detect(module: Module): BuildSystemInfo {
        val manager = ModuleRootManager.getInstance(module)
        for (root in manager.contentRoots) {
            val info = detectIn(root)
            if (info != null) return info
        }
        return BuildSystemInfo(BuildSystem.UNKNOWN, null)
    }

    private fun detectIn(root: VirtualFile): BuildSystemInfo? {
        // When one root holds several build files, the Gradle Kotlin script wins over the Groovy
        // script, which wins over Maven.
        root.findChild(BuildSystem.GRADLE_KTS.fileName)?.let {
            return BuildSystemInfo(BuildSystem.GRADLE_KTS, it)
        }
        root.findChild(BuildSystem.GRADLE.fileName)?.let {
            return BuildSystemInfo(BuildSystem.GRADLE, it)
        }
        root.findChild(BuildSystem.MAVEN.fileName)?.let {
            return BuildSystemInfo(BuildSystem.MAVEN, it)
        }
        return null
    }
}
