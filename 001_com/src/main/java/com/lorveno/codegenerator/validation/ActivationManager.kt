package com.lorveno.codegenerator.validation

import com.lorveno.codegenerator.license.LicenseChecker
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.intellij.openapi.project.Project

/**
 * The licence gate of the paid jobs: whether this installation holds a key the licence server
 * accepted. The check itself is 004's LicenseChecker; the stored state is the profile's valid flag.
 */
object ActivationManager {

    /** The stored activation state. */
    class Status(@JvmField val activated: Boolean)

    /**
     * Asks LicenseChecker on every call; nothing is cached here.
     */
    @JvmStatic
    fun isActivated(project: Project?): Boolean = LicenseChecker.checkLicense(project)

    /**
     * Gives the same answer as isActivated.
     */
    @JvmStatic
    fun checkActivated(project: Project?): Boolean = isActivated(project)

    /**
     * Reads only the stored flag and makes no check, so it can differ from isActivated.
     */
    @JvmStatic
    fun getStatus(): Status = Status(SettingsProvider.getProfile().valid)

    /** The name the licence server knows this plugin by. */
    @JvmStatic
    fun getPluginCode(): String = "mybatisCodeHelperPro"
}
