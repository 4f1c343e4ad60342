/*
 * Unchecked exception, constructible bare or with a message string.
 */
package com.lorveno.codegenerator.dbconfig.model

class GenerateException : RuntimeException {
    constructor()
    constructor(message: String) : super(message)
}
