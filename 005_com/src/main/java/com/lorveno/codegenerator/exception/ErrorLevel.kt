package com.lorveno.codegenerator.exception

/** How a generation error is shown to the user. */
enum class ErrorLevel {
    /**
     * Declared from least to most severe.
     */
    INFO, WARNING, ERROR
}
