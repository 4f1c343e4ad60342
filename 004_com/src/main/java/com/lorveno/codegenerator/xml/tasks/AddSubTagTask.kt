/*
 * Appends subTag as the last child of parentTag, because the false argument means not first.
 */
package com.lorveno.codegenerator.xml.tasks

import com.intellij.psi.xml.XmlTag

internal class AddSubTagTask(
  private val parentTag: XmlTag,
  private val subTag: XmlTag,
) : Runnable {
  override fun run() {
    parentTag.addSubTag(subTag, false)
  }
}
