package com.lorveno.codegenerator.access.guard

import com.lorveno.codegenerator.license.LicenseChecker
import com.intellij.openapi.project.Project

/**
 * The licence check in front of the paid jobs: each entry asks [LicenseChecker], which asks the
 * licence server and opens the settings when the licence is not valid.
 */
object ActionGuard {
    /**
     * All four entries make the same call; each one asks LicenseChecker again, as nothing is kept
     * here between calls.
     */
    @JvmStatic
    fun isAllowed(project: Project?): Boolean = LicenseChecker.checkLicense(project)

    @JvmStatic
    fun canRun(project: Project?): Boolean = LicenseChecker.checkLicense(project)

    @JvmStatic
    fun isLicensed(project: Project?): Boolean = LicenseChecker.checkLicense(project)

    @JvmStatic
    fun check(project: Project?): Boolean = LicenseChecker.checkLicense(project)
}
