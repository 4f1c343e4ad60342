/*
 * Returns the first class of the Kotlin file that contains an element; isAvailable always reports
 * false.
 */
package com.lorveno.codegenerator.generate

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement

import org.jetbrains.kotlin.psi.KtFile

class KotlinFileClassFinder : ClassLocator{

  override fun isAvailable(): Boolean {
    return false
  }

  override fun findClass(element: PsiElement): PsiClass? {
    // Either a non-null StringTable.names() or a KtFile container selects the file's first class;
    // otherwise null.
    if (StringTable.names()!=null || element.containingFile is KtFile) {
      return (element.containingFile as KtFile).classes[0];
    }
    return null
  }
}
