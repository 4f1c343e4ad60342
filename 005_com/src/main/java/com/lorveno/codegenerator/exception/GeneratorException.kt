package com.lorveno.codegenerator.exception

/**
 * Stops a generation. With showMessage the caller shows the message at its level; without a message
 * (the user cancelled a dialog) the generation ends silently.
 */
class GeneratorException(message: String? = null, val showMessage: Boolean = false, val level: ErrorLevel = ErrorLevel.ERROR) :
        RuntimeException(message)
