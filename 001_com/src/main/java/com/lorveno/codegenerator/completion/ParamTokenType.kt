package com.lorveno.codegenerator.completion

/**
 * The attribute an OGNL expression stands in, which decides the extra suggestions: test (null and
 * emptiness checks), bind value (a LIKE pattern), foreach collection (iterables first), other.
 */
enum class ParamTokenType {
    IFWHENTEST,
    BIND,
    COLLECTION,
    /**
     * DOLLAR is the last case, any other attribute.
     */
    DOLLAR;
}
