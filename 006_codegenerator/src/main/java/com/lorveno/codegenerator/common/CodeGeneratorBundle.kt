/*
 * Looks up the plugin's UI strings by key in one resource bundle; message is a static entry point
 * that fills the given parameters into the string it finds.
 */
package com.lorveno.codegenerator.common

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.CodeGeneratorBundle"

/**
 * The plugin's UI messages, read from messages/CodeGeneratorBundle.properties.
 */
object CodeGeneratorBundle : DynamicBundle(BUNDLE) {
    @JvmStatic
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String {
        return getMessage(key, *params)
    }
}
