package com.lorveno.codegenerator.injector

import com.lorveno.codegenerator.injection.InjectionBuffer
import com.lorveno.codegenerator.injection.InjectionRange

/** The start and end of a piece inside its host: 001's InjectionRange under the name the injectors use. */
typealias OffsetRange = InjectionRange

/**
 * One part of an injected SQL statement: a range of a host with the text before and after it (001's
 * InjectionBuffer, whose TestXmlTagAction twin builds the same pieces). Constant fields of an
 * annotation value are added around the pieces of its literals.
 */
class InjectionPiece : InjectionBuffer() {
    /** Text that comes before this piece (constants ahead of the first literal), added to its prefix. */
    var leadingText: String = ""
        set(value) {
            // Each assignment prepends again, so setting it twice puts both values in front; the
            // prefix is not replaced.
            field = value
            prependText(value)
        }

    /** A constant that follows this piece in the annotation value, added to its suffix. */
    fun appendConstant(constant: String) {
        // Constants go after the existing suffix text, in the order of the calls.
        appendText(constant)
    }
}
