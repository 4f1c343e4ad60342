package com.lorveno.codegenerator.mybatissql.config

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.lorveno.codegenerator.myconfigurable.TestConfiguration

/**
 * The plugin's extension point for the database connections a generated mapper test can run on.
 */
interface TestConfigProvider {
    fun listTestConfigurations(project: Project): List<TestConfiguration>

    companion object {
        // @JvmField lets Java read TestConfigProvider.EXTENSION_POINT directly. The name must
        // match the extension point declared in the plugin descriptor.
        @JvmField
        val EXTENSION_POINT: ExtensionPointName<TestConfigProvider> = ExtensionPointName("com.lorveno.codegenerator.testConfigProvider")
    }
}
