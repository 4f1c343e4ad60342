/*
 * Looks up the dialect for the context's database, has its default profile render the whole
 * context into one string, and writes that string as the single entry of a list to the SQL target.
 */
package com.lorveno.codegenerator.classgen

import com.lorveno.codegenerator.classgen.context.FromJavaToCrudGenerateContext
import com.lorveno.codegenerator.codegen.DialectRegistry
import com.lorveno.codegenerator.completion2.FileUtil
import com.lorveno.codegenerator.dialog2.TemplateType
import com.google.common.collect.Lists

object CrudCodeGenerator {

    fun generate(context: FromJavaToCrudGenerateContext) {
        val dialect = DialectRegistry.getDialect(context.database)
        val generate: String = dialect.getDefaultProfile2().generate(context)
        val list = Lists.newArrayList(generate)
        FileUtil.writeFile(context.propMap[TemplateType.SQL], list)
    }

}
