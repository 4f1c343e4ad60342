/*
 * A singleton (MapperParam) -> Boolean filter that runs the same PARAM_INDEX test as
 * ParamIndexPredicateFirst.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.completion2.MapperParam
import com.lorveno.codegenerator.completion2.ParamStyle

internal object ParamIndexPredicateSecond : (MapperParam) -> Boolean {
    override fun invoke(param: MapperParam): Boolean {
        return param.style == ParamStyle.PARAM_INDEX
    }
}
