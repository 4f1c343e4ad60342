package com.lorveno.codegenerator.util.startup

import com.lorveno.codegenerator.freemarker.TemplateEngine

/**
 * Makes sure the shared parts that generation needs are set up: the template engine and its
 * configuration are loaded once, before the first rendering.
 */
object StartupSupport {
    @JvmStatic
    fun ensureInitialized() {
        // Forcing class initialization runs TemplateEngine's static setup now, not at the first
        // render.
        Class.forName(TemplateEngine::class.java.name, true, TemplateEngine::class.java.classLoader)
    }
}
