package com.lorveno.codegenerator.util.startup

import com.lorveno.codegenerator.freemarker.TemplateRenderer

/**
 * Makes sure the shared parts that generation needs are set up: the template configuration is
 * built once, before the first rendering.
 */
object StartupSupport {
    @JvmStatic
    fun ensureInitialized() {
        TemplateRenderer.configuration
    }
}
