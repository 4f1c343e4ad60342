/*
 * Carries a connection attempt's outcome: success flag plus error message text.
 */
package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

data class ConnectResult(val isSuccess: Boolean, val errorMessage: String)
