/*
 * Declares an empty class; the private constructor blocks instantiation from outside.
 */
package com.lorveno.codegenerator.datasource

class Companion private constructor() {
}
