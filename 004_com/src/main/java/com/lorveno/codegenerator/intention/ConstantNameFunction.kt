/*
 * Returns the same string for every PsiElement passed in; it is decoded once when the object
 * initializes and cached in value.
 */
package com.lorveno.codegenerator.intention

import com.intellij.psi.PsiElement
import com.intellij.util.Function

internal object ConstantNameFunction : Function<PsiElement, String> {
     override fun `fun`(element: PsiElement): String {return value}

    private val value: String = decode()

    // xor-decodes the stored constant
    private fun decode(): String {
        val chars = "".toCharArray()
        val keys = intArrayOf(90, 51, 107, 127, 34, 41, 62)
        for (i in chars.indices) {
            // The key index wraps modulo seven, so the keys repeat along the array, and each char
            // is XORed with 102 xor its key.
            chars[i] = (chars[i].toInt() xor (102 xor keys[i % 7])).toChar()
        }
        return String(chars).intern()
    }

}
