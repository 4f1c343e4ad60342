package com.lorveno.codegenerator.startup

import com.lorveno.codegenerator.license.LicenseChecker
import com.intellij.openapi.project.Project

/**
 * The licence check in front of this part's jobs: each entry asks [LicenseChecker], which asks the
 * licence server and opens the settings when the licence is not valid.
 */
object ProfileRegistry {
    /**
     * All three entries give the same answer from the same check; nothing here keeps a result
     * between calls.
     */
    @JvmStatic
    fun isActive(project: Project?): Boolean = LicenseChecker.checkLicense(project)

    @JvmStatic
    fun canUse(project: Project?): Boolean = LicenseChecker.checkLicense(project)

    @JvmStatic
    fun isEnabled(project: Project?): Boolean = LicenseChecker.checkLicense(project)
}
