/*
 * A singleton (MapperParam) -> Boolean filter that accepts only parameters whose style is
 * PARAM_INDEX.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.completion2.MapperParam
import com.lorveno.codegenerator.completion2.ParamStyle

internal object ParamIndexPredicateFirst : (MapperParam) -> Boolean {
    override fun invoke(param: MapperParam): Boolean {
        return param.style == ParamStyle.PARAM_INDEX
    }
}
