package com.lorveno.codegenerator.method

import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptor

/** What building a method from its name gave: the method and its statement, or why there is none. */
class GenerateResult {
    /**
     * Only ok() sets true; a failure keeps false.
     */
    var success: Boolean? = false
    /**
     * On failure this stays an empty descriptor, never null.
     */
    var methodDescriptor: MethodDescriptor = MethodDescriptor()
    /**
     * Set only by fail(); null on success.
     */
    var message: String? = null

    companion object {
        fun ok(methodDescriptor: MethodDescriptor): GenerateResult {
            val result = GenerateResult()
            result.success = true
            result.methodDescriptor = methodDescriptor
            return result
        }

        fun fail(message: String): GenerateResult {
            val result = GenerateResult()
            result.message = message
            return result
        }
    }
}
