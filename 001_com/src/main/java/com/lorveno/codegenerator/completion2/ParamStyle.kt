/*
 * Declares five parameter-style constants in a fixed order.
 */
package com.lorveno.codegenerator.completion2

enum class ParamStyle {
    COMMON,
    COMMON_NO_OGNL,
    _PARAMETERS,
    PROPRETY,
    PARAM_INDEX;
}
