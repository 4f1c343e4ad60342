package com.lorveno.codegenerator.completion2

/**
 * The separator of a statement's qualified id as SqlSession methods take it ("namespace.id"): the namespace
 * stands before its last occurrence, the statement id after it.
 */
object PlaceholderPatterns {
    /**
     * "a.b.UserMapper.selectById" gives namespace "a.b.UserMapper" and id "selectById".
     */
    const val separator = "."
}
