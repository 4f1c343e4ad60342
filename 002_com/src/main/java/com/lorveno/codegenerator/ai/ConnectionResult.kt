/*
 * Outcome of a connection attempt: a fixed success flag with a changeable error message.
 */
package com.lorveno.codegenerator.ai

data class ConnectionResult(
    val success: Boolean,
    var errorMsg: String?
)
