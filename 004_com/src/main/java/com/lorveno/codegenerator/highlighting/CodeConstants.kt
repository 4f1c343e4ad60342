package com.lorveno.codegenerator.highlighting

import com.intellij.lang.Language

/** The codegen language: the text of mapper statements with its `#{name, jdbcType=…}` parameters. */
object CodeConstants : Language("CodeGen") {
    /**
     * Both fields refer to this object, so they are always equal.
     */
    @JvmField
    val LANGUAGE: Language = this

    /** The language the file element type of [GeneratorParserDefinition] belongs to. */
    @JvmField
    val FILE_TYPE: Language = this
}
