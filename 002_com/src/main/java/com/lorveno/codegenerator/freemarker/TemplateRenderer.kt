package com.lorveno.codegenerator.freemarker

/**
 * Renders the plugin's FreeMarker templates by their path under /templates on the class path (for
 * example "genTestCase/testClass.ftl"): the same work as 001's TemplateEngine, which does it.
 */
object TemplateRenderer {

    /**
     * Gives the whole rendered text; nothing is written to disk here.
     */
    @JvmStatic
    fun render(templatePath: String, params: Map<String, Any?>): String = TemplateEngine.render(templatePath, params)
}
