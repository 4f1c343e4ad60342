package com.lorveno.codegenerator.freemarker

import freemarker.template.Configuration
import java.io.StringWriter

/**
 * Renders the plugin's FreeMarker templates, read from the class path by their path (for example
 * "genTestCase/testClass.ftl").
 */
object TemplateRenderer {
    internal val configuration: Configuration by lazy {
        Configuration(Configuration.VERSION_2_3_33).apply {
            setClassForTemplateLoading(TemplateRenderer::class.java, "/")
            defaultEncoding = "UTF-8"
        }
    }

    @JvmStatic
    fun render(templatePath: String, params: Map<String, Any?>): String {
        val writer = StringWriter()
        configuration.getTemplate(templatePath).process(params, writer)
        return writer.toString()
    }
}
