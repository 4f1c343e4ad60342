/*
 * Cannot be instantiated, because its private constructor always throws
 * UnsupportedOperationException.
 */
package com.lorveno.codegenerator.completion3

class BoxedTypeResolver private constructor() {
    init {
        throw UnsupportedOperationException()
    }

    companion object
}
