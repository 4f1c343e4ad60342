/*
 * Unchecked exception for a badly formatted database URL, thrown with or without a message.
 */
package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

class DatabaseUrlFormatException : RuntimeException {

    constructor()

    constructor(message: String) : super(message)


}
