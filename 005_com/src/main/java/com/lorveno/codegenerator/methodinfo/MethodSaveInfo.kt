package com.lorveno.codegenerator.methodinfo

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

/** A save-like method (insert/save/add/create with one entity parameter), its entity class and the class declaring it. */
class MethodSaveInfo(val method: PsiMethod, val entityClass: PsiClass, val baseMapperClass: PsiClass?)
