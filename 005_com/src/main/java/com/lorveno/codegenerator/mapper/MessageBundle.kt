/*
 * Turns a key into a UI text, filling its {0}-style placeholders with the parameters.
 */
package com.lorveno.codegenerator.mapper

import java.text.MessageFormat
import java.util.ResourceBundle

/**
 * The plugin's UI texts, read from messages/MybatisMessages.properties.
 */
object MessageBundle {
    private const val BUNDLE = "messages.MybatisMessages"

    @JvmStatic
    fun message(key: String, vararg params: Any): String {
        // An unknown key throws MissingResourceException rather than giving null.
        return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), *params)
    }
}
