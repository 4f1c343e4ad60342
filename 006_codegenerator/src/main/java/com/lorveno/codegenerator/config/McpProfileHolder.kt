/*
 * Offers four ways to reach the application-wide profile; each one asks SettingsProvider again on
 * every call, so nothing is cached here.
 */
package com.lorveno.codegenerator.config

import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.settings2.SettingsProvider

/**
 * The application-wide profile (the plugin's settings), as kept by [SettingsProvider].
 */
object McpProfileHolder {
    val appProfile: Profile
        get() = SettingsProvider.getProfile()

    @JvmStatic
    fun getProfile(): Profile = SettingsProvider.getProfile()

    @JvmStatic
    fun getSettings(): Profile = SettingsProvider.getProfile()

    /**
     * Typed as nullable, though it returns the same call's result as the other three.
     */
    @JvmStatic
    fun currentProfile(): Profile? = SettingsProvider.getProfile()
}
