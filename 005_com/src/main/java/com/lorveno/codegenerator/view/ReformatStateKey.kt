package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.formatter.FormattingData
import com.intellij.openapi.util.Key

/**
 * The reformat state the SQL injectors read on a mapper file: the same data as 001
 * `view.ReformatActionComponent.formattingKey`, which 001 `formatter.ReformatHelper` sets (not built
 * yet; when it is, both name this one key).
 */
object ReformatStateKey {
    @JvmField
    val KEY: Key<FormattingData> = Key.create("mybaitsFormatting")
}
