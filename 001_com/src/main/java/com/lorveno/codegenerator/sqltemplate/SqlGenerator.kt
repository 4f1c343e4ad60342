/*
 * Common contract: each implementation turns a GeneratorContext into SQL text.
 */
package com.lorveno.codegenerator.sqltemplate

import com.lorveno.codegenerator.dialog2.GeneratorContext

interface SqlGenerator {

    fun generate(context: GeneratorContext): String

}
