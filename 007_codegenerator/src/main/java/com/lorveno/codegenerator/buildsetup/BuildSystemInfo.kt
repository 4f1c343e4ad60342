package com.lorveno.codegenerator.buildsetup

import com.intellij.openapi.vfs.VirtualFile

/** Detected build system for the module, plus its build file. */
data class BuildSystemInfo(
    val buildSystem: BuildSystem,
    /** Build file of the detected build system; may be null. */
    val buildFile: VirtualFile?,
)
