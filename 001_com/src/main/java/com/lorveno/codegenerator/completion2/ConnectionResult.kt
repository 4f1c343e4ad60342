/*
 * Success flag paired with a nullable error message that can be reassigned.
 */
package com.lorveno.codegenerator.completion2

data class ConnectionResult(val success:Boolean, var errorMsg: String?)
