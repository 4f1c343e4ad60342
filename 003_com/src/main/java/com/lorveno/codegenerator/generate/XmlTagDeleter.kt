/*
 * Runnable that deletes the given XML tag from its PSI tree when run.
 */
package com.lorveno.codegenerator.generate

import com.intellij.psi.xml.XmlTag

internal class XmlTagDeleter(private val tag: XmlTag) : Runnable {
    override fun run() {
        tag.delete()
    }
}
