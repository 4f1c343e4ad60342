package com.lorveno.codegenerator.intention

/**
 * "Generate mybatis sql" on a method name typed in a Kotlin mapper interface, without if-test guards.
 */
class GenerateMybatisSqlIntention : MybatisSqlIntention() {
    /**
     * Conditions are written without <if test> guards around them.
     */
    override fun useIfTest(): Boolean = false
}
