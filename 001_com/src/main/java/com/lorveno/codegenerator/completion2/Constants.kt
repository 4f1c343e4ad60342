/*
 * Declares a default limit of seven that only this file can see.
 */
package com.lorveno.codegenerator.completion2

private const val DEFAULT_LIMIT = 7
