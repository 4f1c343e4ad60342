package com.lorveno.codegenerator.view.completion2

import com.lorveno.codegenerator.injector.SqlFragmentParser
import com.intellij.psi.PsiLanguageInjectionHost

/** A literal of a statement annotation with the parameters of its text, which starts [offset] characters into it. */
class XmlInjectionHostEntry {
    /**
     * Must be set before it is read; reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var host: PsiLanguageInjectionHost
    var text: String = ""
    var tokens: List<SqlFragmentParser.SqlToken> = ArrayList()
    var offset: Int = 0
}
