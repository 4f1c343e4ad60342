/*
 * Maps a PsiTypeEntry to the length of its element's name as a singleton ToIntFunction; a
 * five-character name yields 5.
 */
package com.lorveno.codegenerator.completion3

import com.lorveno.codegenerator.model.PsiTypeEntry

import java.util.function.ToIntFunction

internal object NameLengthFunction : ToIntFunction<PsiTypeEntry> {
    override fun applyAsInt(mapToInt: PsiTypeEntry): Int {
        return mapToInt.element().name.length
    }
}
