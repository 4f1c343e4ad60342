/*
 * Accepts only classes whose parent is the file itself, meaning top-level classes.
 */
package com.lorveno.codegenerator.generate

import com.intellij.ide.util.ClassFilter
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile

object TopLevelClassFilter2 : ClassFilter {
  override fun isAccepted(pc: PsiClass): Boolean {
      // Interfaces pass only when StringTable.names() is non-null; otherwise they are rejected.
      return if(StringTable.names()!=null){
        pc.parent is PsiFile
      } else{
      pc.parent is PsiFile && !pc.isInterface
      }
    }
}
