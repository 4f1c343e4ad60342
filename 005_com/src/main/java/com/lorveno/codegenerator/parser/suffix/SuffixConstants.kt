package com.lorveno.codegenerator.parser.suffix

import com.lorveno.codegenerator.method.ColumnMappings

/** The lower-cased operator keywords a condition of a method name may end with ("greaterthan", "like" …). */
object SuffixConstants {
    /**
     * Copied once on first use, in the map's key order; later changes to the mappings are not
     * seen.
     */
    val suffixes: List<String> = ColumnMappings.mappings.keys.toList()
}
